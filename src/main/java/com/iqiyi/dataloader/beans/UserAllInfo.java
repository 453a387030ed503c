/*
 * Combines two sections. ScoreInfoBean has the same six level and score fields as
 * UserInfoBean.DataBean. MonthlyMemberInfoBean has VipBean's membership fields except isPayedFun,
 * but its uid is a String rather than a long.
 */
package com.iqiyi.dataloader.beans;

/**
 * Json for Beans
 * UserAllInfo
 */

public class UserAllInfo {

    public ScoreInfoBean scoreInfo;
    public MonthlyMemberInfoBean monthlyMemberInfo;

    public static class ScoreInfoBean {

        public int level;
        public String level_name;
        public int next_level;
        public int next_level_score;
        public int fuli;
        public int score;
    }

    public static class MonthlyMemberInfoBean {

        public String uid;
        public int isMonthlyMember;
        public int isDevice;
        public long monthlyMemberEndTime;
    }
}
