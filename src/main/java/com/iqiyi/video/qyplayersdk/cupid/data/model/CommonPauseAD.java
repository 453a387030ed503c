/*
 * Holds one pause ad's settings as plain mutable fields, each with a getter returning the stored
 * value and a setter storing its argument unchecked, so calls can come in any order and nothing is
 * derived. Besides the ad's own creative, sizes and links, it carries a second size set under act*
 * names and a flattened overlay* set whose names mirror CommonOverlayAD's geometry fields; no
 * CommonOverlayAD object is held. Unset fields keep Java's defaults (null, 0, 0.0, false), and
 * because equals, hashCode and toString are not overridden, equality is by identity.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * An ad shown while the video is paused: its creative, size and scale, the app or page it opens, its action, award, audio and overlay parts, and its mute title.
 */
public class CommonPauseAD {
    /**
     * The creative address is named url here, while CommonOverlayAD and ContentAD call theirs
     * creativeUrl, so code that handles several ad types must pick the getter per type.
     */
    private String url;
    private int renderType;
    private int width;
    private int height;
    /**
     * Scales are doubles kept beside the int width and height; nothing here ties them together or
     * bounds them.
     */
    private double widthScale;
    private double heightScale;
    private boolean needAdBadge;
    private String appName;
    private String apkName;
    private String appIcon;
    private String playSource;
    private String deeplink;
    private String detailPage;
    private String audioUrl;
    private boolean showMuteButton;
    /**
     * An int that starts at 0 and has no lower bound, so a negative count is stored as given.
     */
    private int playCount;
    private String awardIcon;
    private String awardTitle;
    private boolean innerH5;
    private String awardDetailPage;
    private String actUrl;
    /**
     * A second size set for the act part: scales as doubles, sizes and actDuration as ints, each
     * independent of the main width, height and scales above.
     */
    private double actWidthScale;
    private double actHeightScale;
    private int actWidth;
    private int actHeight;
    private int actDuration;
    private String title;
    private String subtitle;
    private String buttonTitle;
    private String muteTitle;
    /**
     * muteTitleSwitch and bannerSwitch are ints, not booleans, so any number is kept; the class
     * attaches no meaning to particular values.
     */
    private int muteTitleSwitch;
    private int bannerSwitch;
    private String liveIcon;
    private String liveIconAnimation;
    /**
     * An int defaulting to 0, stored without a range check.
     */
    private int interTouchTime;
    /**
     * Text, so an id is kept exactly as given, with no parsing.
     */
    private String actTvId;
    private int actType;
    /**
     * The overlay* fields repeat the geometry names of CommonOverlayAD (url, render type, x and y
     * scale, max width and height scale, width, height, closable) with a prefix, so an overlay
     * carried by a pause ad lives in these fields rather than in a CommonOverlayAD object.
     */
    private String overlayUrl;
    private int overlayRenderType;
    /**
     * overlayDuration and overlayActDuration are ints separate from actDuration; setting one
     * leaves the others unchanged.
     */
    private int overlayDuration;
    private int overlayActDuration;
    private double overlayXScale;
    private double overlayYScale;
    private double overlayMaxWidthScale;
    private double overlayMaxHeightScale;
    private int overlayWidth;
    private int overlayHeight;
    /**
     * Text, where CommonOverlayAD's closeable is a boolean; an unset value is null rather than
     * false.
     */
    private String overlayClosable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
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

    public double getWidthScale() {
        return widthScale;
    }

    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    public double getHeightScale() {
        return heightScale;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Returns false until the setter turns it on, the boolean default.
     */
    public boolean isShowMuteButton() {
        return showMuteButton;
    }

    public void setShowMuteButton(boolean showMuteButton) {
        this.showMuteButton = showMuteButton;
    }

    /**
     * Returns the raw stored count; nothing here counts plays or changes the value.
     */
    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public boolean isInnerH5() {
        return innerH5;
    }

    public void setInnerH5(boolean innerH5) {
        this.innerH5 = innerH5;
    }

    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public double getActWidthScale() {
        return actWidthScale;
    }

    public void setActWidthScale(double actWidthScale) {
        this.actWidthScale = actWidthScale;
    }

    public double getActHeightScale() {
        return actHeightScale;
    }

    public void setActHeightScale(double actHeightScale) {
        this.actHeightScale = actHeightScale;
    }

    public int getActWidth() {
        return actWidth;
    }

    public void setActWidth(int actWidth) {
        this.actWidth = actWidth;
    }

    public int getActHeight() {
        return actHeight;
    }

    public void setActHeight(int actHeight) {
        this.actHeight = actHeight;
    }

    public int getActDuration() {
        return actDuration;
    }

    public void setActDuration(int actDuration) {
        this.actDuration = actDuration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getMuteTitle() {
        return muteTitle;
    }

    public void setMuteTitle(String muteTitle) {
        this.muteTitle = muteTitle;
    }

    /**
     * Returns the stored int as is; callers compare the number themselves.
     */
    public int getMuteTitleSwitch() {
        return muteTitleSwitch;
    }

    public void setMuteTitleSwitch(int muteTitleSwitch) {
        this.muteTitleSwitch = muteTitleSwitch;
    }

    public int getBannerSwitch() {
        return bannerSwitch;
    }

    public void setBannerSwitch(int bannerSwitch) {
        this.bannerSwitch = bannerSwitch;
    }

    public String getLiveIcon() {
        return liveIcon;
    }

    public void setLiveIcon(String liveIcon) {
        this.liveIcon = liveIcon;
    }

    public String getLiveIconAnimation() {
        return liveIconAnimation;
    }

    public void setLiveIconAnimation(String liveIconAnimation) {
        this.liveIconAnimation = liveIconAnimation;
    }

    public int getInterTouchTime() {
        return interTouchTime;
    }

    public void setInterTouchTime(int interTouchTime) {
        this.interTouchTime = interTouchTime;
    }

    public String getActTvId() {
        return actTvId;
    }

    public void setActTvId(String actTvId) {
        this.actTvId = actTvId;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public void setOverlayUrl(String overlayUrl) {
        this.overlayUrl = overlayUrl;
    }

    public int getOverlayRenderType() {
        return overlayRenderType;
    }

    public void setOverlayRenderType(int overlayRenderType) {
        this.overlayRenderType = overlayRenderType;
    }

    public int getOverlayDuration() {
        return overlayDuration;
    }

    public void setOverlayDuration(int overlayDuration) {
        this.overlayDuration = overlayDuration;
    }

    public int getOverlayActDuration() {
        return overlayActDuration;
    }

    public void setOverlayActDuration(int overlayActDuration) {
        this.overlayActDuration = overlayActDuration;
    }

    public double getOverlayXScale() {
        return overlayXScale;
    }

    public void setOverlayXScale(double overlayXScale) {
        this.overlayXScale = overlayXScale;
    }

    public double getOverlayYScale() {
        return overlayYScale;
    }

    public void setOverlayYScale(double overlayYScale) {
        this.overlayYScale = overlayYScale;
    }

    public double getOverlayMaxWidthScale() {
        return overlayMaxWidthScale;
    }

    public void setOverlayMaxWidthScale(double overlayMaxWidthScale) {
        this.overlayMaxWidthScale = overlayMaxWidthScale;
    }

    public double getOverlayMaxHeightScale() {
        return overlayMaxHeightScale;
    }

    public void setOverlayMaxHeightScale(double overlayMaxHeightScale) {
        this.overlayMaxHeightScale = overlayMaxHeightScale;
    }

    public int getOverlayWidth() {
        return overlayWidth;
    }

    public void setOverlayWidth(int overlayWidth) {
        this.overlayWidth = overlayWidth;
    }

    public int getOverlayHeight() {
        return overlayHeight;
    }

    public void setOverlayHeight(int overlayHeight) {
        this.overlayHeight = overlayHeight;
    }

    /**
     * Returns the text as stored, or null if never set; turning it into a yes or no is left to the
     * caller.
     */
    public String getOverlayClosable() {
        return overlayClosable;
    }

    public void setOverlayClosable(String overlayClosable) {
        this.overlayClosable = overlayClosable;
    }
}
