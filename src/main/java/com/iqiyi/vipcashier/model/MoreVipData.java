/*
 * Model of the membership-types response: code and message, a list of superscript icons, and a
 * list of per-membership entries with display text, redirect link and product codes.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MoreVipData extends PayBaseModel {

    public String code;
    public String message;
    public List<SuperScripts> superList;
    public String openedVipTypeCount;
    public List<VipTypeInfo> vipTypeInfoList;

    public static class SuperScripts extends PayBaseModel{
        public String icon;
    }

    /**
     * Field names differ from the JSON keys: url comes from redirectUrl, type from urlLocationType
     * and pid from productCode.
     */
    public static class VipTypeInfo extends PayBaseModel{
        public String icon;
        public String text;
        public String name;
        public String isVip;
        public String url;
        public String type;
        public String vipType;
        public String pid;
        public String serviceCode;
    }

}
