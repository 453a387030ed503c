/*
 * Response envelope whose data carries a click event made of description and value text.
 */
package com.iqiyi.dataloader.beans;

public class GetGiftResultBean {

    public String code;
    public Data data;
    public String msg;

    public static class Data {
        public ClickEvent clickEvent;

    }

    /**
     * ClickEvent is an inner, non-static class, so building one directly needs an enclosing
     * GetGiftResultBean instance.
     */
    public class ClickEvent{

        public String desc;
        public String value;
    }
}
