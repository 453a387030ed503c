/*
 * Holds the pay result page's data as nested plain classes. The top holds the answer's code and
 * message and four parts: the order, the float layer, the bottom layer and the resources. None of
 * the classes has logic, and any part that is never assigned stays null.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The VIP pay result page as VipPayResultParser reads it: the paid order, the float layer shown
 * over the page (welcome, privilege, red packet) and the bottom layer (privileges, activity
 * modules, welfare).
 */
public class VipPayResultData extends PayBaseModel {
    public String code;
    public String message;
    /**
     * Each m-prefixed part is null until assigned, so a reader must check it before walking into
     * it.
     */
    public OrderInfo mOrderInfo;
    public FloatLayer mFloatLayer;
    public BottomLayer mBottomLayer;
    /**
     * Resources declares no fields, so an instance carries no data beyond being present.
     */
    public Resources mResources;

    public static class OrderInfo {
        public int id;
        public String vipType;
        public String vipTypeName;
        public String amount;
        public String unit;
        /**
         * The renewal state is a boolean while its amount is kept as text, so "not renewing" shows
         * in isAutoRenew, not in autoRenewAmount.
         */
        public boolean isAutoRenew;
        public String autoRenewAmount;
        /**
         * The gift fields (amount, unit, type name) describe the gift part of the order alongside
         * isHaveGift.
         */
        public boolean isHaveGift;
        public String giftAmount;
        public String giftUnit;
        public String giftVipTypeName;
        public String deadline;
        /** What the user paid, in fen; 0 when the answer does not say. */
        public int realFee;
    }

    /**
     * Its three parts are independent references, so any of welcome, privilege and red packet can
     * be present without the others.
     */
    public static class FloatLayer {
        public WelcomeInfo welcomeInfo;
        public FloatPrivilege privilege;
        public RedPacket redPacket;
    }

    public static class WelcomeInfo {
        public String mainTitle;
        public String childTitle;
        public String hrefText;
        public String href;
        public String backgroundPicUrl;
    }

    /**
     * The button fields (text, param type, param) and statisticsNo recur in Privilege and
     * ActivityItem, so their taps can be handled through a single path.
     */
    public static class FloatPrivilege {
        public String pictureUrl;
        public String title;
        public String buttonText;
        public String buttonParamType;
        public String buttonParam;
        public String statisticsNo;
    }

    public static class RedPacket {
        public String title;
        public String description;
        public String buttonText;
        public String pictureUrl;
        public String shareUrl;
        public String shareIcon;
        public String shareTitle;
        public String shareDesc;
    }

    /**
     * Both lists stay null when never assigned, which a reader must tell apart from an empty list.
     */
    public static class BottomLayer {
        public List<Privilege> privilegeList;
        public List<ActivityModule> activityModuleList;
        public Welfare welfare;
    }

    public static class Privilege {
        public String bigPictureUrl;
        public String smallPictureUrl;
        public String remindTitle;
        public String promotionTitle;
        public String productTitle;
        public String buttonText;
        public String buttonParamType;
        public String buttonParam;
        public String statisticsNo;
    }

    public static class ActivityModule {
        public String name;
        public List<ActivityItem> activityList;
    }

    /**
     * Shared by ActivityModule and Welfare, so a change here affects both lists.
     */
    public static class ActivityItem {
        public String mainTitle;
        public String childTitle;
        public String buttonText;
        public String buttonParamType;
        public String buttonParam;
        public String pictureUrl;
        public String statisticsNo;
    }

    /**
     * Besides its items, the welfare part carries a titled link (rightText, rightUrl) next to its
     * name.
     */
    public static class Welfare {
        public String name;
        public String rightUrl;
        public String rightText;
        public List<ActivityItem> activityList;
    }

    /** The page's background pictures; the parser reads them but keeps none. */
    public static class Resources {
    }
}
