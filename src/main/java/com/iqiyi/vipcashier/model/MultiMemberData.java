/*
 * Multi-membership query result filled by MultiMemberDataParser: code, msg, an expiry rule tip, a
 * flat VIP type list and an auto-renew list.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MultiMemberData extends PayBaseModel
{

    public List<AutoRenewInfo> autoRenewList;
    public String code;
    public String msg;
    public String vipExpireRuleTip;
    public List<VipTypeInfo> vipTypeGroupList;

    public MultiMemberData()
    {
    }

    public static class AutoRenewInfo
    {

        public String productName;
        public String doPayTime;
    }


    /**
     * Serves both as a group header, with only groupName set, and as a member entry, with the
     * other four fields set.
     */
    public static class VipTypeInfo
    {

        public String groupName;
        public String startTime;
        public String expireTime;
        public String vipTypeName;
        public String iconUrl;
    }

}
