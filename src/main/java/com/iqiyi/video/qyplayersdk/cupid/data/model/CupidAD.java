/*
 * Holds one ad's settings as a mutable bean: identifiers, slot and timing values, click-through
 * targets, display switches and a creative payload whose type is the parameter T. Callers fill it
 * through setters, except that setFeedbackCategoryDatas appends to a list the constructor creates,
 * and the click-area flags object exists from construction on with no setter. equals and hashCode
 * compare a chosen subset of fields. toString prints extra groups only for certain deliverType,
 * templateType and clickThroughType values, and compareTo sorts ads by startTime alone.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

/**
 * Natural ordering looks at startTime alone while equals checks dozens of fields, so compareTo
 * returning 0 does not imply equals; a sorted set or map keyed by ads keeps one ad per startTime.
 */
public class CupidAD<T> implements Comparable<CupidAD<T>> {
    private int adCategory;
    private CupidClickThroughType adClickType;
    private String adExtrasInfo;
    private int adId;
    private boolean acceleratable;
    private String appQipuId;
    private int autoOpenIsInnerH5;
    private int autoOpenType;
    private String autoOpenUrl;
    private int cacheCreative;
    private String cardId;
    private int clickThroughType;
    private String clickThroughUrl;//点击链接
    /**
     * Creative payload whose concrete type is fixed by T; equals, hashCode and toString all defer
     * to T's own implementations of those methods.
     */
    private T creativeObject;
    private int deliverType;
    private double displayProportion;
    private String dspLogo;
    private int halfOverlaySwitch;
    private String dspName;
    private int totalSlotDuration;
    private int totalSkippableTime;
    private int totalNumberOfAds;
    private int dspType;
    private int duration;
    private int halfPauseShow;
    private boolean hasSkipRoll;
    private boolean isTargetAd;
    private int guideShowDuration;
    private int isShowCard;
    private long key;
    private int limitAutoOpen;
    private int maxviewDuration;
    private double maxviewProportion;
    private boolean needDialog;
    private boolean needHideOtherAds;
    private int orderChargeType;// 广告计费类型
    private int orderItemType;// 广告项类型
    /**
     * Not read by equals, hashCode or toString, so it never affects comparison or log output.
     */
    private CupidConstants$OutsideAdType outsideAdType;
    private PassportWorker qr;
    private int showDuration;
    private int showInterval;
    private int skippableTime;// 可跳过时长
    private int slotId;
    /**
     * The sole sort key used by compareTo; the explicit 0 matches the default an int field would
     * get anyway.
     */
    private int startTime = 0;
    private int templateType;
    private String tunnel;
    private String toast;
    private int type;
    private int videoType;
    /**
     * Assigned only in the constructor, so it is never null from inside this class;
     * setFeedbackCategoryDatas and any caller holding the list from getFeedbackDatas mutate this
     * same list.
     */
    private ArrayList<NegativeFeedbackCategoryData> feedbackCategoryDatas;

    /**
     * These three deprecated flags are set both here and in the constructor and take no part in
     * equals or hashCode. toString prints them only for deliverType 6 ads whose click type is
     * direct download.
     */
    @Deprecated
    private boolean enableDownloadForDownloadTypeAd = true;
    @Deprecated
    private boolean enableWebviewForDownloadTypeAd = false;
    @Deprecated
    private boolean forceQuitFullScreenForDownloadAd = false;
    private int detailPageType = 0;
    /**
     * Created in the constructor and never replaced, since no setter exists; callers change its
     * contents through the object getClickAreaEvent returns.
     */
    private CupidAdActionFlags clickAreaEvent;

    public CupidAdActionFlags getClickAreaEvent() {
        return clickAreaEvent;
    }

    /**
     * Repeats the field initializers and sets halfOverlaySwitch to 1, the one int field here whose
     * starting value differs from 0; the remaining reference fields other than the list and flags
     * object stay null until set.
     */
    public CupidAD() {
        this.feedbackCategoryDatas = new ArrayList<>();
        this.clickAreaEvent = new CupidAdActionFlags();
        this.guideShowDuration = 0;
        this.isShowCard = 0;
        this.enableDownloadForDownloadTypeAd = true;
        this.enableWebviewForDownloadTypeAd = false;
        this.forceQuitFullScreenForDownloadAd = false;
        this.detailPageType = 0;
        this.halfOverlaySwitch = 1;
    }

    /**
     * Fields are checked one by one and the first mismatch returns false. Among those left out are
     * the auto-open settings, toast, outsideAdType, the maxview values, acceleratable, isTargetAd,
     * totalSlotDuration, orderChargeType, cacheCreative, detailPageType and the deprecated flags,
     * so ads differing only there count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a plain CupidAD; because of
        // erasure, ads with different T still pass it and are told apart by creativeObject.
        if (o == null || CupidAD.class != o.getClass()) return false;

        CupidAD cupidAD = (CupidAD) o;

        if (templateType != cupidAD.templateType) return false;
        if (startTime != cupidAD.startTime) return false;
        if (adId != cupidAD.adId) return false;
        if (duration != cupidAD.duration) return false;
        if (clickThroughType != cupidAD.clickThroughType) return false;
        if (skippableTime != cupidAD.skippableTime) return false;
        if (dspType != cupidAD.dspType) return false;
        if (videoType != cupidAD.videoType) return false;
        if (needHideOtherAds != cupidAD.needHideOtherAds) return false;
        if (deliverType != cupidAD.deliverType) return false;
        if (type != cupidAD.type) return false;
        if (adCategory != cupidAD.adCategory) return false;
        if (slotId != cupidAD.slotId) return false;
        if (key != cupidAD.key) return false;
        if(isShowCard != cupidAD.isShowCard) return false;
        if(guideShowDuration != cupidAD.guideShowDuration) return false;
        if (clickThroughUrl != null ? !clickThroughUrl.equals(cupidAD.clickThroughUrl) : cupidAD.clickThroughUrl != null)
            return false;
        if (dspLogo != null ? !dspLogo.equals(cupidAD.dspLogo) : cupidAD.dspLogo != null)
            return false;
        if (tunnel != null ? !tunnel.equals(cupidAD.tunnel) : cupidAD.tunnel != null)
            return false;
        if (appQipuId != null ? !appQipuId.equals(cupidAD.appQipuId) : cupidAD.appQipuId != null)
            return false;
        if (qr != null ? !qr.equals(cupidAD.qr) : cupidAD.qr != null)
            return false;
        // ArrayList.equals compares elements pairwise in order, and NegativeFeedbackCategoryData
        // does not override equals, so this matches only when both lists hold the very same
        // category objects in the same order, or both are empty.
        if (feedbackCategoryDatas != null ? !feedbackCategoryDatas.equals(cupidAD.feedbackCategoryDatas) : cupidAD.feedbackCategoryDatas != null)
            return false;
        if (creativeObject != null ? !creativeObject.equals(cupidAD.creativeObject) : cupidAD.creativeObject != null)
            return false;

        if(showInterval != cupidAD.showInterval) return false;

        if(showDuration != cupidAD.showDuration) return false;

        if(!StringUtils.isEqual(cardId, cupidAD.cardId)) {
            return false;
        }

        if (this.orderItemType != ((CupidAD) o).orderItemType) {
            return false;
        }

        // Primitive != treats 0.0 and -0.0 as equal and a NaN as unequal to another ad's NaN;
        // comparing an ad with itself still succeeds through the identity check at the top.
        if (this.displayProportion != ((CupidAD) o).displayProportion) {
            return false;
        }
        if (this.needDialog != ((CupidAD) o).needDialog) {
            return false;
        }
        if (!StringUtils.isEqual(this.dspName, ((CupidAD) o).dspName)) {
            return false;
        }
        if (!StringUtils.isEqual(this.adExtrasInfo, ((CupidAD) o).adExtrasInfo)) {
            return false;
        }
        if (this.hasSkipRoll != ((CupidAD) o).hasSkipRoll) {
            return false;
        }
        if (this.totalSkippableTime != ((CupidAD) o).totalSkippableTime) {
            return false;
        }
        if (this.totalNumberOfAds != ((CupidAD) o).totalNumberOfAds) {
            return false;
        }
        // adClickType is an enum, so reference comparison is enough and null matches only null.
        if (this.adClickType != ((CupidAD) o).adClickType) {
            return false;
        }

        return true;
    }

    public int getAdCategory() {
        return adCategory;
    }

    public CupidClickThroughType getAdClickType() {
        return this.adClickType;
    }

    public String getAdExtrasInfo() {
        return this.adExtrasInfo;
    }

    public int getAdId() {
        return adId;
    }

    public String getAppQipuId() {
        return appQipuId;
    }

    public int getAutoOpenIsInnerH5() {
        return autoOpenIsInnerH5;
    }

    public int getAutoOpenType() {
        return autoOpenType;
    }

    public String getAutoOpenUrl() {
        return autoOpenUrl;
    }

    public int getCacheCreative() {
        return cacheCreative;
    }

    public String getCardId() {
        return this.cardId;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public T getCreativeObject() {
        return creativeObject;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public int getDetailPageType() {
        return this.detailPageType;
    }

    public double getDisplayProportion() {
        return displayProportion;
    }

    public String getDspLogo() {
        return dspLogo;
    }

    public String getDspName() {
        return dspName;
    }

    public int getDspType() {
        return dspType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this ad's equals
     * and hashCode results.
     */
    public ArrayList<NegativeFeedbackCategoryData> getFeedbackDatas() {
        return feedbackCategoryDatas;
    }

    public int getGuideShowDuration() {
        return this.guideShowDuration;
    }

    public int getHalfOverlaySwitch() {
        return halfOverlaySwitch;
    }

    public int getHalfPauseShow() {
        return halfPauseShow;
    }

    public int getIsShowCard() {
        return this.isShowCard;
    }

    public long getKey() {
        return this.key;
    }

    public int getLimitAutoOpen() {
        return limitAutoOpen;
    }

    public int getMaxviewDuration() {
        return maxviewDuration;
    }

    public double getMaxviewProportion() {
        return maxviewProportion;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public int getOrderItemType() {
        return this.orderItemType;
    }

    public CupidConstants$OutsideAdType getOutsideAdType() {
        return outsideAdType;
    }

    public PassportWorker getQr() {
        return qr;
    }

    public int getShowDuration() {
        return this.showDuration;
    }

    public int getShowInterval() {
        return this.showInterval;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getToast() {
        return toast;
    }

    public int getTotalNumberOfAds() {
        return this.totalNumberOfAds;
    }

    public int getTotalSkippableTime() {
        return this.totalSkippableTime;
    }

    public int getTotalSlotDuration() {
        return this.totalSlotDuration;
    }

    public String getTunnel() {
        return tunnel;
    }

    public int getType() {
        return type;
    }

    public int getVideoType() {
        return this.videoType;
    }

    /**
     * Mixes only fields that equals also compares, so equal ads hash alike as long as T and the
     * other referenced types keep their own equals and hashCode consistent. It leaves out cardId,
     * displayProportion, needDialog, dspName, adExtrasInfo, hasSkipRoll, totalSkippableTime and
     * totalNumberOfAds. Changing a hashed field, including appending feedback categories, after
     * the ad is stored in a HashSet or HashMap leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        int result = templateType;
        result = 31 * result + startTime;
        result = 31 * result + adId;
        result = 31 * result + duration;
        result = 31 * result + clickThroughType;
        result = 31 * result + (clickThroughUrl != null ? clickThroughUrl.hashCode() : 0);
        result = 31 * result + skippableTime;
        result = 31 * result + dspType;
        result = 31 * result + (dspLogo != null ? dspLogo.hashCode() : 0);
        result = 31 * result + (needHideOtherAds ? 1 : 0);
        result = 31 * result + (tunnel != null ? tunnel.hashCode() : 0);
        result = 31 * result + deliverType;
        result = 31 * result + (appQipuId != null ? appQipuId.hashCode() : 0);
        result = 31 * result + (qr != null ? qr.hashCode() : 0);
        result = 31 * result + (creativeObject != null ? creativeObject.hashCode() : 0);
        result = 31 * result + (adClickType != null ? adClickType.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + adCategory;
        result = 31 * result + slotId;
        result = 31 * result + isShowCard;
        result = 31 * result + videoType;
        result = 31 * result + guideShowDuration;
        result = 31 * result + (feedbackCategoryDatas != null ? feedbackCategoryDatas.hashCode() : 0);
        // Folds the long into an int by XORing its high and low 32-bit halves; e.g. key 4294967297
        // (2^32 + 1) has halves 1 and 1 and contributes 0.
        result = 31 * result + (int) (key ^ (key >>> 32));
        result = 31 * result + showDuration;
        result = 31 * result + showInterval;
        result = 31 * result + orderItemType;
        return result;
    }

    public boolean isAcceleratable() {
        return acceleratable;
    }

    @Deprecated
    public boolean isEnableDownloadForDownloadTypeAd() {
        return this.enableDownloadForDownloadTypeAd;
    }

    @Deprecated
    public boolean isEnableWebviewForDownloadTypeAd() {
        return this.enableWebviewForDownloadTypeAd;
    }

    @Deprecated
    public boolean isForceQuitFullScreenForDownloadAd() {
        return this.forceQuitFullScreenForDownloadAd;
    }

    public boolean isHasSkipRoll() {
        return hasSkipRoll;
    }

    public boolean isNeedDialog() {
        return needDialog;
    }

    public boolean isNeedHideOtherAds() {
        return needHideOtherAds;
    }

    public boolean isTargetAd() {
        return isTargetAd;
    }

    public void setAcceleratable(boolean acceleratable) {
        this.acceleratable = acceleratable;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public void setAdClickType(CupidClickThroughType adClickType) {
        this.adClickType = adClickType;
    }

    public void setAdExtrasInfo(String adExtrasInfo) {
        this.adExtrasInfo = adExtrasInfo;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAppQipuId(String appQipuId) {
        this.appQipuId = appQipuId;
    }

    public void setAutoOpenIsInnerH5(int autoOpenIsInnerH5) {
        this.autoOpenIsInnerH5 = autoOpenIsInnerH5;
    }

    public void setAutoOpenType(int autoOpenType) {
        this.autoOpenType = autoOpenType;
    }

    public void setAutoOpenUrl(String autoOpenUrl) {
        this.autoOpenUrl = autoOpenUrl;
    }

    /**
     * Unlike the other setters this returns the ad for chaining, but as the raw CupidAD type, so a
     * chained call loses the T parameter.
     */
    public CupidAD setCacheCreative(int cacheCreative) {
        this.cacheCreative = cacheCreative;
        return this;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setClickThroughType(int clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public void setCreativeObject(T creativeObject) {
        this.creativeObject = creativeObject;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public void setDetailPageType(int detailPageType) {
        this.detailPageType = detailPageType;
    }

    public void setDisplayProportion(double displayProportion) {
        this.displayProportion = displayProportion;
    }

    public void setDspLogo(String dspLogo) {
        this.dspLogo = dspLogo;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public void setDspType(int dspType) {
        this.dspType = dspType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Deprecated
    public void setEnableDownloadForDownloadTypeAd(boolean enableDownloadForDownloadTypeAd) {
        this.enableDownloadForDownloadTypeAd = enableDownloadForDownloadTypeAd;
    }

    @Deprecated
    public void setEnableWebviewForDownloadTypeAd(boolean enableWebviewForDownloadTypeAd) {
        this.enableWebviewForDownloadTypeAd = enableWebviewForDownloadTypeAd;
    }

    // Appends to the existing list rather than replacing it
    public void setFeedbackCategoryDatas(ArrayList<NegativeFeedbackCategoryData> list) {
        // A null argument is ignored, and passing the same list twice stores its entries twice;
        // entries can be removed only through the list getFeedbackDatas returns.
        if (list != null) {
            this.feedbackCategoryDatas.addAll(list);
        }
    }

    @Deprecated
    public void setForceQuitFullScreenForDownloadAd(boolean forceQuitFullScreenForDownloadAd) {
        this.forceQuitFullScreenForDownloadAd = forceQuitFullScreenForDownloadAd;
    }

    public void setGuideShowDuration(int guideShowDuration) {
        this.guideShowDuration = guideShowDuration;
    }

    public void setHalfOverlaySwitch(int halfOverlaySwitch) {
        this.halfOverlaySwitch = halfOverlaySwitch;
    }

    public void setHalfPauseShow(int halfPauseShow) {
        this.halfPauseShow = halfPauseShow;
    }

    public void setHasSkipRoll(boolean hasSkipRoll) {
        this.hasSkipRoll = hasSkipRoll;
    }

    public void setIsShowCard(int isShowCard) {
        this.isShowCard = isShowCard;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setLimitAutoOpen(int limitAutoOpen) {
        this.limitAutoOpen = limitAutoOpen;
    }

    public void setMaxviewDuration(int maxviewDuration) {
        this.maxviewDuration = maxviewDuration;
    }

    public void setMaxviewProportion(double maxviewProportion) {
        this.maxviewProportion = maxviewProportion;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public void setNeedHideOtherAds(boolean needHideOtherAds) {
        this.needHideOtherAds = needHideOtherAds;
    }

    public void setOrderChargeType(int orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }

    public void setOutsideAdType(CupidConstants$OutsideAdType outsideAdType) {
        this.outsideAdType = outsideAdType;
    }

    public void setQr(PassportWorker qr) {
        this.qr = qr;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public void setSkippableTime(int skippableTime) {
        this.skippableTime = skippableTime;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTargetAd(boolean targetAd) {
        // isTargetAd is read only by isTargetAd(); it is not compared, hashed or printed.
        isTargetAd = targetAd;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setTotalNumberOfAds(int availbleAdCount) {
        this.totalNumberOfAds = availbleAdCount;
    }

    public void setTotalSkippableTime(int totalSkippableTime) {
        this.totalSkippableTime = totalSkippableTime;
    }

    public void setTotalSlotDuration(int totalSlotDuration) {
        this.totalSlotDuration = totalSlotDuration;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Always prints id, delivery, click, order, template, duration and the hide flag, then adds
     * further groups only when deliverType, templateType or clickThroughType hold the specific
     * values checked below.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("");
        sb.append("CupidAD{");
        sb.append("adId:").append(adId);
        sb.append(",deliverType:").append(deliverType);
        sb.append(",clickType:").append(clickThroughType);
        sb.append(",clickUrl:").append(clickThroughUrl);
        sb.append(",itemType:").append(orderItemType);
        sb.append(",chargeType:").append(orderChargeType);

        sb.append(",templateType:").append(templateType);
        sb.append(",duration:").append(duration);
        sb.append(",hideOtherAd:").append(this.needHideOtherAds);
        // For deliverType 6 the skip and slot totals are printed; the deprecated download flags
        // and detailPageType are added only if the click type is also direct download.
        if (deliverType == 6) {
            sb.append(",hasSkipRoll:").append(hasSkipRoll);
            sb.append(",skippableTime:").append(skippableTime);
            sb.append(",totalSlotDuration:").append(totalSlotDuration);
            sb.append(",totalSkippableTime:").append(totalSkippableTime);
            sb.append(",totalNumberOfAds:").append(totalNumberOfAds);
            sb.append(",isShowCard:").append(isShowCard);

            if(clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                sb.append(",enableDownload:").append(this.enableDownloadForDownloadTypeAd);
                sb.append(",enableWebview:").append(this.enableWebviewForDownloadTypeAd);
                sb.append(",forceQuitFull:").append(this.forceQuitFullScreenForDownloadAd);
                sb.append(",detailPageType:").append(this.detailPageType);
            }

        }
        if (deliverType == 4 || deliverType == 11 || deliverType == 9 || deliverType == 12) {
            sb.append(",acceleratable").append(acceleratable);
        }

        if(templateType == 32) {
            sb.append(",showInterval:").append(this.showInterval);
            sb.append(",showDuration:").append(this.showDuration);
        }

        if(clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            sb.append(",needDialog:").append(this.needDialog);
        }

        // StringBuilder.append(Object) goes through String.valueOf, so a null creative prints as
        // null and otherwise T's toString decides the text.
        sb.append("[CreativeObject]:").append(creativeObject);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Orders ascending by startTime only; e.g. an ad starting at 10 sorts before one at 30 because
     * compare(10, 30) returns -1, and ties return 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(CupidAD<T> other) {
        return compare(this.getStartTime(), other.getStartTime());
    }

    /**
     * Uses comparisons rather than lhs - rhs so extreme values cannot overflow: with lhs
     * Integer.MIN_VALUE and rhs 1, subtraction would wrap to a positive number and flip the order.
     */
    private int compare(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
    }

    public static final int TYPE_LANDING_PAGE = 1;      // 落地页
    public static final int TYPE_DETAIL_IMAGE_PAGE = 2; // 详情页
}
