/*
 * Models auto-renew management data: a response code and message, one AutoRenewVip per VIP type,
 * covers, product recommendations and page Location entries. AutoRenewRuleFragment treats code
 * "A00000" as success and picks the entry of autoRenewVipList whose vipType equals its current
 * type. AutoRenewVip and the nested paytype, gift and gift-card classes are Serializable, so a
 * record can be passed in a Bundle and read back with getSerializable, while CoverInfo and
 * ProductRecommendInfo are not.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.vipcashier.model.Location;

import java.io.Serializable;
import java.util.List;

/**
 * 自动续费管理页实体
 */
public class AutoRenewData extends PayBaseModel {

    public List<AutoRenewVip> autoRenewVipList;
    public String code;
    public String msg;

    /**
     * Stays 0 unless something assigns it.
     */
    public int selectTabIndex = 0;

    public List<CoverInfo> coverInfos;
    public List<ProductRecommendInfo> productRecommendInfoList;

    public Location autoRenewServiceAgreementLocation;
    public Location helpAndFeedbackLocation;
    public Location managementPageBottomLogoLocation;
    public Location servicePromiseTitleLocation;
    public List<Location> servicePromiseGroupLocationList;

    /**
     * One VIP type's auto-renew record; sortKey exposes the sort field as its Sortable key.
     */
    public static class AutoRenewVip implements PayBaseModel.Sortable, Serializable {


        public String dutFailMsg;
        public String promotionText;
        public String doPayTime;
        public String dataUpdateTime;

        /**
         * RenewGiftArea and its GiftCard items are Serializable, matching this record.
         */
        public RenewGiftArea renewGiftArea;

        /**
         * The key AutoRenewRuleFragment matches against its autoRenewType on refresh.
         */
        public String vipType;
        public String status;
        public String actPeriodPriceInfo;//活动进行中 包月
        public String actPeriodDesc;//活动进行中 同意自动续费详情
        public String actPeriodDetail;//活动进行中  活动日期
        public String allDutTypeDutTimeTips;//多个扣费方式下次扣费信息
        /**
         * Each entry becomes a delete row on the rule page, with the first one tagged as default.
         */
        public List<HavePaytype> havePaytypeList;//支持的会员也自动续费的可用付费方式
        public String pid;//商品pid
        public String price;//商品价格
        public String productName;
        public String receiveRuleTips;//自动领取规则说明
        public String giftName;//自动领取礼包名称
        public String giftUrl;//自动领取礼包详情链接
        public String ruleTips;//规则说明
        public String monthly;//自动开启的包月时长
        public String amount;//自动续费的月价
        public String deadline;
        public String originalDutPrice;//下次续费价格
        public int sort;

        /**
         * On the rule page each entry becomes an add row, and a non-empty list shows the notice;
         * on the first load this list is used only when ruleType is 0.
         */
        public List<AddPaytype> addPaytypeList;//未绑定的可用非桥接活动的支付方式
        public List<ExclusiveGiftInfo> exclusiveGiftInfoList;
        public boolean hideCancelBtn = false;//非服务端数据，用来保存该记录是否需要隐藏“取消连续按钮”
        public boolean isIosPaytype;//非服务端数据，该记录是否是ios连续包

        public Location exclusiveRightsTitleLocation;
        public List<Location> exclusiveRightsGroupLocationList;
        //VIP专属权益区域的底色图
        public List<Location> exclusiveRightsDarkGroupLocationList;

        //自动续费产品权益块的跳转地址
        public Location autoRenewProductLocation;

        //会员类型文字的区域的文字
        public String vipTypeName;
        public Location vipTypeLocation;


        @Override
        public int sortKey() {
            return sort;
        }
    }

    /** A cover of the page; its fields by the names AutoRenewDataParser fills (a..k in its order). */
    public static class CoverInfo {
        public int coverType;
        public String coverCode;
        public boolean selected;
        public String coverTitle;
        public int sortOrder;
        public String coverImageUrl;
        public String coverLinkUrl;
        public String coverText;
        public String coverSubText;
        public String coverTips;
        public String coverDesc;
    }

    /**
     * Plain value holder; unlike the AutoRenewVip parts it is not Serializable.
     */
    public static class ProductRecommendInfo {
        public String extraInfo;
        public String productName;
        public String linkType;
        public String interfaceCode;
        public String serviceCode;
        public String productDesc;
        public String promotionText;
        public String productIcon;
        public String darkProductIcon;
        public String productId;
        public String originalPrice;
        public String buttonText;
        public String buttonUrl;
        public String price;
        public String vipType;
        public String source;
        public String trackId;
        public String tag;
        public String subtitle;
        public String iconUrl;
    }

    /**
     * Serializable because AutoRenewVip holds a list of these.
     */
    public static class ExclusiveGiftInfo implements Serializable {
        public String vipCashierType;
        public String productAmount;


        public String giftImgUrl;
        public String replaceText;
        public String buttonText;
        public String buttonUrl;
        public String promotionText;
        public String description;
        public String strategyCode;
        public String coverCode;
        public String fc;
        public String fv;
        public String autoRenew;

        public String linkType;
        public String interfaceCode;
    }

    //支持的会员也自动续费的可用付费方式
    public static class HavePaytype implements Serializable {
        /**
         * The rule page maps values 1 to 6 to icons; other values leave the default icon.
         */
        public int tipkey;
        public String tipvalue;
        /**
         * Used as the delete key on the rule page; a click acts only when it is above 0.
         */
        public int firstDutKey;
        public String methodTips;
        public String cancelTips;
        public String dutTimeTips;
    }

    //未绑定的可用非桥接活动的支付方式
    public static class AddPaytype implements Serializable {
        /**
         * openUrl, tipkey and pullUpMode are passed together to VipInnerJump.jumpToAddPaytype when
         * the add button is tapped.
         */
        public String openUrl;
        public int tipkey;
        public String tipvalue;
        public int pullUpMode;
    }

    /**
     * 领取优惠券
     */
    public static class GiftCard implements Serializable {
        // 代金券Url
        public String imgUrl;
        // 代金券标题文本
        public String title;
        // 代金券价格
        public String promotionText;
        // 按钮点击url
        public String detailUrl;

        // 按钮状态文本
        public String detailTips;
        public String detailLinkType;

        public int detailDisplayMode;
    }

    /**
     * 领取会员优惠券区域
     */
    public static class RenewGiftArea implements Serializable {
        // 标题
        public String title;
        // 描述
        public String description;
        // 列表
        public List<GiftCard> giftCardList;
    }
}
