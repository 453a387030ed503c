/*
 * Maps between the task code strings and the enum constants. Each constant stores its code from
 * the constructor, getChannelCode returns it, and getTaskType goes the other way, returning
 * TASK_NULL for any unrecognised string.
 */
package com.iqiyi.acg.componentmodel.task;

public enum ChannelCode {

    TASK_NULL("")
    , TASK_LIKE_5_FEEDS("LIKE_5_FEEDS")
    , TASK_ADOPT_BUD("ADOPT_BUD")
    , TASK_SEND_FEED("SEND_FEED")
    , TASK_COMMENT("COMMENT")
    , TASK_READ_8_MIN("READ_8_MIN")
    , TASK_READ_30_MIN("READ_30_MIN")
    , TASK_SHARE("SHARE")
    , TASK_COLLECT("COLLECT")
    , TASK_HELP_GROW("HELP_GROW")
    , TASK_HELP_AWARD("HELP_AWARD");

    private String channelCode;

    ChannelCode(String code) {
        this.channelCode = code;
    }

    /**
     * Matching is exact and case-sensitive, so for example "share" falls through to TASK_NULL. A
     * null argument throws NullPointerException from the string switch.
     */
    public static ChannelCode getTaskType(String type) {
        switch (type) {
            case "LIKE_5_FEEDS":
                return TASK_LIKE_5_FEEDS;
            case "ADOPT_BUD":
                return TASK_ADOPT_BUD;
            case "SEND_FEED":
                return TASK_SEND_FEED;
            case "COMMENT":
                return TASK_COMMENT;
            case "READ_8_MIN":
                return TASK_READ_8_MIN;
            case "READ_30_MIN":
                return TASK_READ_30_MIN;
            case "SHARE":
                return TASK_SHARE;
            case "COLLECT":
                return TASK_COLLECT;
            case "HELP_GROW":
                return TASK_HELP_GROW;
            case "HELP_AWARD":
                return TASK_HELP_AWARD;
        }
        return TASK_NULL;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
