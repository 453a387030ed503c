/*
 * Holds one overlay ad's settings as plain mutable fields, each with a getter that returns the
 * stored value as is and a setter that stores its argument with no check or conversion. Nothing is
 * computed here, no method calls another, and the calls can come in any order. A field never set
 * keeps Java's default (null, 0, 0.0 or false), so a reader can't tell an unset number or flag
 * from an explicit zero or false. Since equals, hashCode and toString are not overridden, two
 * objects holding the same values compare unequal. Every field of ContentAD appears here under the
 * same name and type.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * An overlay ad over the video: its creative, size and place on the screen, the app or page it opens, its action, award and audio parts, and how it closes.
 */
public class CommonOverlayAD {
    private String creativeUrl;
    /**
     * A boolean here, while CommonPauseAD keeps its overlay's close setting (overlayClosable) as a
     * String, so moving the value between the two types needs a conversion by the caller.
     */
    private boolean closeable;
    /**
     * The four scales are doubles with no range enforced; nothing in this class relates them to
     * width and height, so any bounding of the size by maxWidthScale or maxHeightScale is left to
     * the code that reads them.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * Whole-number sizes kept beside the double scales; zero or negative values are stored
     * unchanged.
     */
    private int width;
    private int height;
    private boolean needAdBadge;
    private String appName;
    private String apkName;
    private String appIcon;
    private String showStatus;
    private String playSource;
    private String deeplink;
    private int renderType;
    private int lpShowArea;
    /**
     * transparency, lucency and lpLucency are three separate doubles: setting one leaves the
     * others as they were, and none is clamped, so a value below 0 or above 1 is kept as given.
     */
    private double transparency;
    private boolean innerH5;
    private String detailPage;
    private String awardDetailPage;
    private String title;
    private String subtitle;
    private String buttonTitle;
    private String awardIcon;
    private String awardTitle;
    private double lucency;
    private double lpLucency;
    private String liveIcon;
    private String liveIconAnimation;
    private String actUrl;
    /**
     * actType, actAngle, wrigglePost and the two actPoints fields are ints with no allowed set
     * checked here; an unset one reads 0.
     */
    private int actType;
    private int actAngle;
    private String actLandScapeUrl;
    private int wrigglePost;
    private int actPointsLandScape;
    private int actPointsPortrait;
    /**
     * audioUrl, audioDuration and audioBgmVol are all text, so a reader that needs a number for
     * the duration or volume must parse it and handle null or non-numeric strings itself.
     */
    private String audioUrl;
    private String audioDuration;
    private String audioBgmVol;
    /**
     * Text, unlike lpShowArea, which is an int; the two are stored independently.
     */
    private String lpShowType;

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    /**
     * Returns false until setCloseable(true) has run, because that is the boolean default.
     */
    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    /**
     * With upper-case accessor names over a lower-case field, java.beans.Introspector names this
     * property "XScale" (a name starting with two capitals keeps them), not "xScale", so a mapper
     * that works from bean properties and one that works from field names may not agree.
     */
    public double getXScale() {
        return xScale;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    /**
     * Same naming as getXScale: the bean property is "YScale".
     */
    public double getYScale() {
        return yScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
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

    /**
     * Reads false for an object whose badge flag was never set; the setter is the only way to turn
     * it on.
     */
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

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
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

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getLpShowArea() {
        return lpShowArea;
    }

    public void setLpShowArea(int lpShowArea) {
        this.lpShowArea = lpShowArea;
    }

    public double getTransparency() {
        return transparency;
    }

    public void setTransparency(double transparency) {
        this.transparency = transparency;
    }

    /**
     * Defaults to false; detailPage and awardDetailPage are stored independently of this flag.
     */
    public boolean isInnerH5() {
        return innerH5;
    }

    public void setInnerH5(boolean innerH5) {
        this.innerH5 = innerH5;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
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

    public double getLucency() {
        return lucency;
    }

    public void setLucency(double lucency) {
        this.lucency = lucency;
    }

    public double getLpLucency() {
        return lpLucency;
    }

    public void setLpLucency(double lpLucency) {
        this.lpLucency = lpLucency;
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

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public int getActAngle() {
        return actAngle;
    }

    public void setActAngle(int actAngle) {
        this.actAngle = actAngle;
    }

    public String getActLandScapeUrl() {
        return actLandScapeUrl;
    }

    public void setActLandScapeUrl(String actLandScapeUrl) {
        this.actLandScapeUrl = actLandScapeUrl;
    }

    public int getWrigglePost() {
        return wrigglePost;
    }

    public void setWrigglePost(int wrigglePost) {
        this.wrigglePost = wrigglePost;
    }

    public int getActPointsLandScape() {
        return actPointsLandScape;
    }

    public void setActPointsLandScape(int actPointsLandScape) {
        this.actPointsLandScape = actPointsLandScape;
    }

    public int getActPointsPortrait() {
        return actPointsPortrait;
    }

    public void setActPointsPortrait(int actPointsPortrait) {
        this.actPointsPortrait = actPointsPortrait;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioBgmVol() {
        return audioBgmVol;
    }

    public void setAudioBgmVol(String audioBgmVol) {
        this.audioBgmVol = audioBgmVol;
    }

    public String getLpShowType() {
        return lpShowType;
    }

    public void setLpShowType(String lpShowType) {
        this.lpShowType = lpShowType;
    }
}
