/*
 * Maps between numeric task codes and enum constants. Each constant stores its code from the
 * constructor, the instance getTaskType() returns it, and the static getTaskType(int) maps a code
 * back through a hand-written switch. The codes fall in three bands: 0–18, 1000–1004, and
 * 2000–2005.
 */
package com.iqiyi.acg.componentmodel.task;

public enum TaskType{
    /**
     * No switch case returns this constant directly; it is only the fallback for any code without
     * its own case.
     */
    TASK_NULL(-1),
    TASK_CONTINUE(0),
    TASK_SIGN(1), //签到
    TASK_READ_10(2), //连续阅读10章
    TASK_READ_30(3), //阅读30分钟
    TASK_COLLECT(4), //收藏一部作品
    TASK_SHARE(5), //分享一次
    TASK_BUY(6),
    TASK_PAY_GIFT(7),
    TASK_OPEN_VIP(8), //开通vip
    TASK_AGREE(9),
    TASK_FIRST_LOGIN(10), // 当天第一次登录
    TASK_ONCE_FOCUS(11), // 关注话题
    TASK_ONCE_COLLECT(12), // 收藏任意作品
    TASK_ALL_FREE_7(13), // 7天免费
    TASK_FUN_GIFT(14),
    TASK_COMMUNITY_COMMENT(15), // 评论社区动态
    TASK_COMMUNITY_PUBLISH(16),
    TASK_COMMUNITY_5_LIKES(17), // 5次性点赞
    TASK_ONCE_READ_17_MIN(18), // 阅读17分钟

    /**
     * The codes jump from 18 to 1000, and from 1004 to 2000. Codes in the gaps, such as 19 or
     * 1500, have no constant and look up as TASK_NULL.
     */
    TASK_SHARE_FEED(1000), //分享动态到第三方
    TASK_LIKE_5_FEEDS(1001), //赞5条动态
    TASK_FOLLOW_3_USERS(1002), //关注3人
    TASK_LOGIN_APP(1003), //当天第一次登录
    TASK_SEND_FEED(1004), //发送动态

    //深度任务
    TASK_DEEP_SEQUENCE_LIST(2000),
    TASK_DEEP_LOGIN(2001),
    TASK_DEEP_COLLECT(2002), //首次收藏一本漫画
    TASK_DEEP_SUB(2003), //订阅一本漫画
    TASK_DEEP_READ_10(2004), //阅读10章漫画
    TASK_DEEP_END(2005),
    ;

    /**
     * The numeric code, fixed by the constructor. It is unrelated to ordinal(), which for
     * TASK_SHARE_FEED is 20 rather than 1000.
     */
    private int taskType;

    TaskType(int type){
        this.taskType = type;
    }

    public int getTaskType(){
        return this.taskType;
    }

    /**
     * Codes 1000 to 1004 map to TASK_SHARE_FEED through TASK_SEND_FEED.
     * Passing -1 gives TASK_NULL, through the default branch.
     */
    public static TaskType getTaskType(int type) {
        // Each case must match the value passed to that constant's constructor. A new constant
        // without a case here makes its own code look up as TASK_NULL. Round trip:
        // getTaskType(2004) returns TASK_DEEP_READ_10, and its getTaskType() returns 2004.
        switch (type) {
            case 0:
                return TASK_CONTINUE;
            case 1:
                return TASK_SIGN;
            case 2:
                return TASK_READ_10;
            case 3:
                return TASK_READ_30;
            case 4:
                return TASK_COLLECT;
            case 5:
                return TASK_SHARE;
            case 6:
                return TASK_BUY;
            case 7:
                return TASK_PAY_GIFT;
            case 8:
                return TASK_OPEN_VIP;
            case 9:
                return TASK_AGREE;
            case 10:
                return TASK_FIRST_LOGIN;
            case 11:
                return TASK_ONCE_FOCUS;
            case 12:
                return TASK_ONCE_COLLECT;
            case 13:
                return TASK_ALL_FREE_7;
            case 14:
                return TASK_FUN_GIFT;
            case 15:
                return TASK_COMMUNITY_COMMENT;
            case 16:
                return TASK_COMMUNITY_PUBLISH;
            case 17:
                return TASK_COMMUNITY_5_LIKES;
            case 18:
                return TASK_ONCE_READ_17_MIN;
            case 1000:
                return TASK_SHARE_FEED;
            case 1001:
                return TASK_LIKE_5_FEEDS;
            case 1002:
                return TASK_FOLLOW_3_USERS;
            case 1003:
                return TASK_LOGIN_APP;
            case 1004:
                return TASK_SEND_FEED;

            case 2000:
                return TASK_DEEP_SEQUENCE_LIST;
            case 2001:
                return TASK_DEEP_LOGIN;
            case 2002:
                return TASK_DEEP_COLLECT;
            case 2003:
                return TASK_DEEP_SUB;
            case 2004:
                return TASK_DEEP_READ_10;
            case 2005:
                return TASK_DEEP_END;
            default:
                return TASK_NULL;
        }
    }
}
