/*
 * Mutable holder for the data of one ad as filled in by parsers: titles, app details, button text,
 * detail images, VIP and push texts, promotion ids, award and card texts, four URLs, action and
 * layout scales, size, and a list of branch ads. Most members are plain getters and setters that
 * store the value as given. setDetailImageUrls instead copies into a list the object owns, and
 * setVipLogo returns the object so calls can chain. toString gathers most fields into a multi-line
 * log string.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import java.util.ArrayList;
import java.util.List;

public class PreAD {

    /**
     * webviewTitle and title are separate; toString prints title but not webviewTitle.
     */
    private String webviewTitle;
    private String title;
    private String appIcon;
    private String appName;
    /**
     * appleId and packageName are two separate strings; toString prints packageName but not
     * appleId.
     */
    private String appleId;
    private String packageName;
    /**
     * deeplink and playSource start as empty strings, not null, so their getters return empty text
     * until set; passing null to a setter does make the getter return null.
     */
    private String deeplink = "";
    private String background;
    private String buttonTitle;
    private String appDescription;
    /**
     * Starts at 0 and is printed in toString; no value is checked against a set of allowed styles.
     */
    private int interactiveStyle = 0;
    private boolean needAdBadge;
    private String detailImageStyle;
    /**
     * Null until setDetailImageUrls is first called; after that the object keeps and reuses one
     * ArrayList.
     */
    private List<String> detailImageUrls;
    private String detailPage;
    private String vipTitle;
    private String vipShortTitle;
    private String vipLogo;
    /**
     * Starts false; the push title, image URL and tip position are stored whether or not this flag
     * is set, and nothing here checks them against it.
     */
    private boolean needPushToMobile;
    private String pushImageUrl;
    private String pushTitle;
    private String promotionId;
    /**
     * An int, not a boolean, stored and printed as given.
     */
    private int needSubscribeButton;
    private String promotionChannelId;
    private String promotionSubtype;
    private String pushTipPosition;
    /**
     * Starts false; its setter is named setIsAdPlayError while its getter is isAdPlayError.
     */
    private boolean isAdPlayError;
    /**
     * Starts false, is read through isAutoOpenLandingPage and does not appear in toString.
     */
    private boolean autoOpenLandingPage;
    private String playSource = "";
    /**
     * Starts at -1, so getAdType returns -1 until setAdType runs, which keeps an unset type apart
     * from a type set to 0.
     */
    private int adType = -1;
    private String adUrl;
    private String appQipuId;
    /**
     * Sound is off by default; isEnableSound returns false until setEnableSound(true) is called.
     */
    private boolean enableSound = false;
    /**
     * Starts at 0 with no -1 marker, so an unset slot type and one set to 0 look the same.
     */
    private int slotType;
    private String tips;
    private String overlayImgUrl;
    private String awardTitle;
    private String awardDetailPage;
    /**
     * awardIcon and awardCardIcon have accessors but are not printed by toString, while
     * awardTitle, awardDetailPage and awardCardTitle are.
     */
    private String awardIcon;

    private String awardCardTitle;
    private String awardCardIcon;
    /**
     * Four separate URL strings, none derived from another; their accessors put a lowercase letter
     * after get or set, as in getgUrl, and toString prints none of them.
     */
    private String gUrl;
    private String bUrl;
    private String cUrl;
    private String jUrl;
    private int actionType;
    private String actionImageUrl;
    /**
     * Layout values stored as given; none is checked against a range or computed from width and
     * height.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    private int width;
    private int height;

    /**
     * Stored by reference: setBranchAds keeps the caller's list and getBranchAds returns that same
     * list, so changes on either side are shared.
     */
    private List<BranchAd> branchAds;

    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }

    public int getNeedSubscribeButton() {
        return needSubscribeButton;
    }

    public void setNeedSubscribeButton(int needSubscribeButton) {
        this.needSubscribeButton = needSubscribeButton;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public String getWebviewTitle() {
        return webviewTitle;
    }

    public void setWebviewTitle(String webviewTitle) {
        this.webviewTitle = webviewTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public boolean isAdPlayError() {
        return isAdPlayError;
    }

    public void setIsAdPlayError(boolean isAdPlayError) {
        this.isAdPlayError = isAdPlayError;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getInteractiveStyle() {
        return interactiveStyle;
    }

    public void setInteractiveStyle(int interactiveStyle) {
        this.interactiveStyle = interactiveStyle;
    }

    public String getDetailImageStyle() {
        return detailImageStyle;
    }

    public void setDetailImageStyle(String detailImageStyle) {
        this.detailImageStyle = detailImageStyle;
    }

    /**
     * Returns the internal list itself, not a copy, so a caller that adds or clears items changes
     * this ad; it is null while the setter has never run.
     */
    public List<String> getDetailImageUrls() {
        return detailImageUrls;
    }

    /**
     * Copies the given items into a list owned by this object, so later changes to the argument do
     * not reach it. The first call makes a new ArrayList; later calls clear and refill it, so a
     * list taken from the getter earlier sees the new content. Example: setting [a, b] and then
     * [c] leaves [c]. Passing the list the getter returned empties it, because clear runs before
     * addAll reads that same list. A null argument makes addAll throw NullPointerException after
     * any old items are cleared.
     */
    public void setDetailImageUrls(List<String> detailImageUrls) {
        if (this.detailImageUrls == null) {
            this.detailImageUrls = new ArrayList<>();
        }else {
            this.detailImageUrls.clear();
        }
        this.detailImageUrls.addAll(detailImageUrls);
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    public String getVipShortTitle() {
        return vipShortTitle;
    }

    public void setVipShortTitle(String vipShortTitle) {
        this.vipShortTitle = vipShortTitle;
    }

    public String getVipLogo() {
        return vipLogo;
    }

    /**
     * Unlike the other setters this one returns the object, so the result can take a further call
     * in the same expression.
     */
    public PreAD setVipLogo(String vipLogo) {
        this.vipLogo = vipLogo;
        return this;
    }

    public boolean isNeedPushToMobile() {
        return needPushToMobile;
    }

    public void setNeedPushToMobile(boolean needPushToMobile) {
        this.needPushToMobile = needPushToMobile;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionChannelId() {
        return promotionChannelId;
    }

    public void setPromotionChannelId(String promotionChannelId) {
        this.promotionChannelId = promotionChannelId;
    }

    public String getPromotionSubtype() {
        return promotionSubtype;
    }

    public void setPromotionSubtype(String promotionSubtype) {
        this.promotionSubtype = promotionSubtype;
    }

    public String getPushTipPosition() {
        return pushTipPosition;
    }

    public void setPushTipPosition(String pushTipPosition) {
        this.pushTipPosition = pushTipPosition;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionImageUrl() {
        return actionImageUrl;
    }

    public void setActionImageUrl(String actionImageUrl) {
        this.actionImageUrl = actionImageUrl;
    }

    public double getxScale() {
        return xScale;
    }

    public void setxScale(double xScale) {
        this.xScale = xScale;
    }

    public double getyScale() {
        return yScale;
    }

    public void setyScale(double yScale) {
        this.yScale = yScale;
    }

    public int getActionType() {
        return actionType;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public List<BranchAd> getBranchAds() {
        return branchAds;
    }

    public void setBranchAds(List<BranchAd> branchAds) {
        this.branchAds = branchAds;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public String getOverlayImgUrl() {
        return overlayImgUrl;
    }

    public void setOverlayImgUrl(String overlayImgUrl) {
        this.overlayImgUrl = overlayImgUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAppQipuId() {
        return appQipuId;
    }

    public void setAppQipuId(String appQipuId) {
        this.appQipuId = appQipuId;
    }

    public boolean isAutoOpenLandingPage() {
        return this.autoOpenLandingPage;
    }

    public void setAutoOpenLandingPage(boolean autoOpenLandingPage) {
        this.autoOpenLandingPage = autoOpenLandingPage;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public String getAwardCardTitle() {
        return awardCardTitle;
    }

    public void setAwardCardTitle(String awardCardTitle) {
        this.awardCardTitle = awardCardTitle;
    }

    public String getAwardCardIcon() {
        return awardCardIcon;
    }

    public void setAwardCardIcon(String awardCardIcon) {
        this.awardCardIcon = awardCardIcon;
    }

    public String getgUrl() {
        return gUrl;
    }

    public void setgUrl(String gUrl) {
        this.gUrl = gUrl;
    }

    public String getbUrl() {
        return bUrl;
    }

    public void setbUrl(String bUrl) {
        this.bUrl = bUrl;
    }

    public String getcUrl() {
        return cUrl;
    }

    public void setcUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public String getjUrl() {
        return jUrl;
    }

    public void setjUrl(String jUrl) {
        this.jUrl = jUrl;
    }

    @Override
    public String toString() {
        // Newline-plus-space breaks follow detailPage, needSubscribeButton and awardDetailPage, so
        // a log shows four lines. Lists print through their own toString, so detailImageUrls and
        // branchAds appear as bracketed items, each BranchAd in its labelled format, and a null
        // list as null. Some fields are left out, for example webviewTitle, appleId, playSource,
        // autoOpenLandingPage and the award icons.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appName= ").append(this.appName).append(", ");
        stringBuilder.append("title=").append(this.title).append(" ,");
        stringBuilder.append("packageName= ").append(this.packageName).append(" ,");
        stringBuilder.append("buttonTitle= ").append(this.buttonTitle).append(" ,");
        stringBuilder.append("appDescription= ").append(this.appDescription).append(" ,");
        stringBuilder.append("appIcon= ").append(this.appIcon).append(" ,");
        stringBuilder.append("interactiveStyle= ").append(this.interactiveStyle).append(" ,");
        stringBuilder.append("needAdBadg= ").append(this.needAdBadge).append(" ,");
        stringBuilder.append("detailImageStyle= ").append(this.detailImageStyle).append(" ,");
        stringBuilder.append("detailImageUrls= ").append(this.detailImageUrls).append(" ,");
        stringBuilder.append("detailPage= ").append(this.detailPage).append(" \n ");
        stringBuilder.append(" ,vipTitle= ").append(this.vipTitle);
        stringBuilder.append(" ,vipShortTitle= ").append(this.vipShortTitle);
        stringBuilder.append(" ,vipLogo= ").append(this.vipLogo);
        stringBuilder.append(" ,needPushToMobile= ").append(this.needPushToMobile);
        stringBuilder.append(" ,pushTitle= ").append(this.pushTitle);
        stringBuilder.append(" ,pushImageUrl= ").append(this.pushImageUrl);
        stringBuilder.append(" ,pushTipPosition= ").append(this.pushTipPosition);
        stringBuilder.append(" ,promotionId= ").append(this.promotionId);
        stringBuilder.append(" ,promotionChannelId= ").append(this.promotionChannelId);
        stringBuilder.append(" ,promotionSubtype= ").append(this.promotionSubtype);
        stringBuilder.append(" ,needSubscribeButton= ").append(this.needSubscribeButton);
        stringBuilder.append(" \n ");
        stringBuilder.append(" ,adType= ").append(this.adType);
        stringBuilder.append(" ,slotType= ").append(this.slotType);
        stringBuilder.append(" ,adUrl=").append(this.adUrl);
        stringBuilder.append(" ,appQipuId=").append(this.appQipuId);
        stringBuilder.append(" ,tips= ").append(this.tips);
        stringBuilder.append(" ,isAdPlayError=").append(this.isAdPlayError);
        stringBuilder.append(" ,enableSound= ").append(this.enableSound);
        stringBuilder.append(" ,deeplink= ").append(this.deeplink);
        stringBuilder.append(" ,background= ").append(this.background);
        stringBuilder.append(" ,awardTitle=").append(this.awardTitle).append(", ");
        stringBuilder.append("awardCardTitle=").append(this.awardCardTitle).append(", ");
        stringBuilder.append("awardDetailPage=").append(this.awardDetailPage);
        stringBuilder.append(" \n ");
        stringBuilder.append(", actionType: ").append(this.actionType).append(", ");
        stringBuilder.append("actionImageUrl: ").append(this.actionImageUrl).append(", ");
        stringBuilder.append("xScale: ").append(this.xScale).append(", ");
        stringBuilder.append("yScale: ").append(this.yScale).append(", ");
        stringBuilder.append("maxWidthScale: ").append(this.maxWidthScale).append(", ");
        stringBuilder.append("maxHeightScale: ").append(this.maxHeightScale).append(", ");
        stringBuilder.append("width: ").append(this.width).append(", ");
        stringBuilder.append("height: ").append(this.height);
        stringBuilder.append(", branAds: " ).append(this.branchAds);
        stringBuilder.append(", overlayImgUrl:" ).append(this.overlayImgUrl);

        return stringBuilder.toString();
    }

}
