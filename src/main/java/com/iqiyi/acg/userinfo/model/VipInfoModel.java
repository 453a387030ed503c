/*
 * Carries a user's VIP flags, membership end time and a nested member-info bean, with getters and
 * setters for the nested part. toString gives a compact JSON summary of the top-level flags only,
 * renames two of them and leaves the nested bean out.
 */
package com.iqiyi.acg.userinfo.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoModel extends AcgSerializeBean{
    public long uid;
    public int isPayedFun;
    public int isMonthlyMember;
    public int isDevice;
    public long monthlyMemberEndTime;
    /**
     * Private, unlike the other top-level fields, so callers reach it through getMemberInfo and
     * setMemberInfo; it stays null until set.
     */
    private MemberInfoBean memberInfo;

    public static class MemberInfoBean extends AcgSerializeBean{

        private int autoRenew;
        private int isMember;
        private int paidSign;
        private int status;
        private int surplus;
        /**
         * Gson reads and writes this field under the JSON key uid, while the Java field keeps the
         * name uidX.
         */
        @SerializedName("uid")
        private long uidX;
        private int yearExpire;

        public int getAutoRenew() {
            return autoRenew;
        }

        public int getIsMember() {
            return isMember;
        }

        public int getPaidSign() {
            return paidSign;
        }

        public int getStatus() {
            return status;
        }

        public int getSurplus() {
            return surplus;
        }


        public long getUidX() {
            return uidX;
        }

        public int getYearExpire() {
            return yearExpire;
        }


        public void setAutoRenew(int autoRenew) {
            this.autoRenew = autoRenew;
        }

        public void setIsMember(int isMember) {
            this.isMember = isMember;
        }

        public void setPaidSign(int paidSign) {
            this.paidSign = paidSign;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }


        public void setUidX(long uidX) {
            this.uidX = uidX;
        }

        public void setYearExpire(int yearExpire) {
            this.yearExpire = yearExpire;
        }
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Puts five top-level fields into an org.json object, with isMonthlyMember under isVip and
     * isPayedFun under isPayed. For example, uid 42 with isMonthlyMember 1 gives text containing
     * "isVip":1 and "uid":42. A JSONException is swallowed, so the text then holds only the keys
     * put before it.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("isVip", isMonthlyMember);
            object.put("isPayed", isPayedFun);
            object.put("monthlyMemberEndTime", monthlyMemberEndTime);
            object.put("uid", uid);
            object.put("isDevice", isDevice);
        } catch (JSONException e) {
        }

        return object.toString();
    }



}
