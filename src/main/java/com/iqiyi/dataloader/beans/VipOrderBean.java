/*
 * Response envelope whose data section holds only the partner order number, as a long.
 */
package com.iqiyi.dataloader.beans;

/**
 * Json for Beans
 * VipOrderBean
 */

public class VipOrderBean {

    public Data data;
    public String code;
    public String msg;
    public static class Data {

        public long partner_order_no;
    }
}
