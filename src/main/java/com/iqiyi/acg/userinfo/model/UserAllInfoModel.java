/*
 * Groups the logged-in user's monthly membership record and score/level record, each as a nested
 * serializable bean; only the membership bean defines its own equality.
 */
package com.iqiyi.acg.userinfo.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * 用户基本数据信息，包括等级、月会员墙、会员标识等，登陆态数据
 */

public class UserAllInfoModel extends AcgSerializeBean{
    public MonthlyMemberInfoBean monthlyMemberInfo;
    public ScoreInfoBean scoreInfo;

    /**
     * Declared without static, so each instance belongs to an enclosing UserAllInfoModel.
     */
    public class ScoreInfoBean extends AcgSerializeBean{
        public int score;
        public int level;
        public String level_name = "";
        public int next_level_score;
        public int next_level;
        public int fuli;
    }

    public class MonthlyMemberInfoBean extends AcgSerializeBean{
        public long uid;
        public int  isDevice;
        public int isMonthlyMember; //是否有月会员信息
        public int hasGeneralAuth; //是否普会通行证
        public String generalAuthEndTime = ""; //普会到期时间
        public long monthlyMemberEndTime; //月会员到期时间

        /**
         * Returns true at once for the same reference. Otherwise the other object must be exactly
         * this class, since subclasses fail the getClass check. Its five numeric fields must
         * match, and both generalAuthEndTime strings must be null or equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || MonthlyMemberInfoBean.class != o.getClass()) return false;

            MonthlyMemberInfoBean that = (MonthlyMemberInfoBean) o;

            if (uid != that.uid) return false;
            if (isDevice != that.isDevice) return false;
            if (isMonthlyMember != that.isMonthlyMember) return false;
            if (hasGeneralAuth != that.hasGeneralAuth) return false;
            if (monthlyMemberEndTime != that.monthlyMemberEndTime) return false;
            return generalAuthEndTime != null ? generalAuthEndTime.equals(that.generalAuthEndTime) : that.generalAuthEndTime == null;

        }
    }
}
