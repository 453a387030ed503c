/*
 * Generic ad record that holds scheduling, click-through and DSP values plus a creative payload of
 * type T. Callers fill it through setters and read it through getters, and nothing is validated.
 * compareTo orders ads by the raw startTime, so sorting a list puts the earliest start first.
 * Because startTime units differ between ad kinds, the ordering is meaningful only among ads that
 * use the same unit. The int constants run consecutively from 4096 to 4109, and this class never
 * reads them itself.
 */
package org.velreren.android.corejar.model.cupid;

import com.norvabex.cupid.constant.CupidClickThroughType;

/**
 * 闪屏广告实体类
 */
public class CupidAD<T> implements Comparable<CupidAD<T>> {
    /**
     * Values are plain distinct ints, so they are matched by equality. Reusing a value for a new
     * constant would make two categories indistinguishable.
     */
    public static final int PLAYER_TAB_CUPID_AD = 4096;
    public static final int PLAYER_TAB_CATEGORY_CUPID_AD = 4097;
    public static final int PLAYER_TAB_CATEGORY_MOVIE_TICKETS = 4098;
    public static final int PLAYER_TAB_CATEGORY_READ = 4099;
    public static final int PLAYER_TAB_CATEGORY_IS_HOW = 4100;
    public static final int PLAYER_TAB_CATEGORY_BANNER_AD = 4101;
    public static final int PLAYER_TAB_CATEGORY_RENDER_AD = 4102;
    public static final int PLAYER_CATEGORY_PRE_OR_MID_AD = 4103;
    public static final int PLAYER_CATEGORY_PAUSE_AD = 4104;
    public static final int PLAYER_CATEGORY_CORNER_AD = 4105;
    public static final int PLAYER_CATEGORY_VIEW_POINT_AD = 4106;
    public static final int PLAYER_CATEGORY_COMMON_OVERLAY_AD = 4107;
    public static final int PLAYER_TAB_CUPID_AD_DEFAULT_SLOT_ID = 4108;
    public static final int PAGE_FOCUS_AD = 4109;

    /**
     * 投放类型
     */
    private int type;
    /**
     * 广告id
     */
    private int adId;
    /**
     * 组id
     */
    private long key;
    /**
     * 成品广告的开始时间，片头广告/开机广告时的单位为ms，动态贴片广告的单位为s,批贴是ss.q
     */
    private int startTime;

    /**
     * 模板类型
     */
    private int templateType;

    /**
     * 播放结束点时间
     */
    private int skippableTime;
    /**
     * 可跳过时间，编辑在线添加广告从开始时间开始算，一般为3秒
     */
    private int duration;

    /**是否需要隐藏其它广告*/
    private boolean needHideOtherAds;
    /**
     * 点击链接描述
     */
    private int clickThroughType;
    //点击跳转目标页面类型
    private CupidClickThroughType adClickType;
    //app下载管理页面qipuid
    private String appQipuId;
    /**
     * 点击关联的链接地址
     */
    private String clickThroughUrl;
    /**
     * These four fields have no documentation and are read and written only through their
     * accessors. slotId and deliverType default to 0.
     */
    private String dspLogo;
    private String tunnel;
    private int slotId;
    private int deliverType;
    /**
     * dsp类型，用于区分封面广告，上关联广
     */
    private int dspType;

    /**广告分类*/
    private int adCategory;



    /**
     * The creative payload, whose type is chosen by the caller through T. toString prints it with
     * its own toString, or "null" when unset.
     */
    private T creativeObject;

    public int getAdCategory() {
        return adCategory;
    }

    public CupidClickThroughType getAdClickType() {
        return adClickType;
    }

    public int getAdId() {
        return adId;
    }

    public String getAppQipuId() {
        return appQipuId;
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

    public String getDspLogo() {
        return dspLogo;
    }

    public int getDspType() {
        return dspType;
    }

    public int getDuration() {
        return duration;
    }

    public long getKey() {
        return key;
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

    public String getTunnel() {
        return tunnel;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedHideOtherAds() {
        return needHideOtherAds;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public void setAdClickType(CupidClickThroughType adClickType) {
        this.adClickType = adClickType;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAppQipuId(String appQipuId) {
        this.appQipuId = appQipuId;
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

    public void setDspLogo(String dspLogo) {
        this.dspLogo = dspLogo;
    }

    public void setDspType(int dspType) {
        this.dspType = dspType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setNeedHideOtherAds(boolean needHideOtherAds) {
        this.needHideOtherAds = needHideOtherAds;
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

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves out type, key, appQipuId, slotId and adCategory.
     */
    @Override
    public String toString() {
        return "CupidAD{" +
                "templateType=" + templateType +
                ", startTime=" + startTime +
                ", adId=" + adId +
                ", duration=" + duration +
                ", clickThroughType=" + clickThroughType +
                ", clickThroughUrl='" + clickThroughUrl + '\'' +
                ", skippableTime=" + skippableTime +
                ", dspType=" + dspType +
                ", dspLogo='" + dspLogo + '\'' +
                ", needHideOtherAds=" + needHideOtherAds +
                ", tunnel='" + tunnel + '\'' +
                ", deliverType=" + deliverType +
                ", creativeObject=" + creativeObject +
                ", adClickType=" + adClickType +
                '}';
    }

    /**
     * Throws NullPointerException when ad is null. Two different ads with equal startTime compare
     * as 0, and since equals is not overridden, a sorted set or map keyed on this ordering keeps
     * only one of them.
     */
    @Override
    public int compareTo(CupidAD<T> ad) {
        return compare(getStartTime(), ad.getStartTime());
    }

    /**
     * A three-way comparison rather than x - y, which would overflow. For example, x =
     * Integer.MIN_VALUE and y = 1 would give a positive difference, yet this returns -1.
     */
    private int compare(int x, int y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }
}
