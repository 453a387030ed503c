/*
 * Groups a monthly plan's auto-renew status, a time-prompt text and three lists of
 * icon/title/subtitle entries; only WelfareItem also carries a url. There is no parsing here, so
 * each field stays null until something assigns it.
 */
package com.iqiyi.paywidget.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyRights extends PayBaseModel {

    public MonthlyStatus autoRenew;

    public TimePrompt mTimePrompt;

    public List<RightItem> mRightList;
    public List<WelfareItem> mWelfareList;
    public List<ServiceItem> mServiceList;

    public static class TimePrompt {
        public String text;
    }

    public static class RightItem {
        public String icon;
        public String title;
        public String subtitle;
    }

    public static class WelfareItem {
        public String icon;
        public String title;
        public String subtitle;
        public String url;
    }

    public static class ServiceItem {
        public String icon;
        public String title;
        public String subtitle;
    }
}
