/*
 * Pairs an int event code with a ParamsBean that holds a ulink string.
 */
package com.iqiyi.dataloader.beans;

/**
 * 消息历史业务层对应实体类
 */

public class EventBean {
    private int event;
    private ParamsBean params;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public ParamsBean getParams() {
        return params;
    }

    /**
     * params stays null until set, so reading getParams().getUlink() needs a null check first.
     */
    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        private String ulink;

        public String getUlink() {
            return ulink;
        }

        public void setUlink(String ulink) {
            this.ulink = ulink;
        }
    }
}
