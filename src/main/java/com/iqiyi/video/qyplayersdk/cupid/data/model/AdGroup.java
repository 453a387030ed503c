/*
 * Holds the settings of one ad creative as plain mutable fields: a URL, render type, width and
 * height with scale factors, a detail page, mute and play-count options, and app and award text.
 * Parsers fill it through the setters, and toString turns the core fields into one comma-separated
 * line for logs, adding the mute and play-count fields just for render type 1. No method checks or
 * converts a value; each setter stores what it is given, null included.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class AdGroup {
    private int renderType;
    private String url;
    private String detailPage;
    private int height;
    private int width;
    private String packageName;
    private boolean showMute;
    private int playCount;
    /**
     * Starts true, so an object whose setNeedAdBadge is never called still reports a badge as
     * needed; the other primitive fields start at zero or false.
     */
    private boolean needAdBadge = true;
    /**
     * Stored as given, with no check that they lie in any range or agree with width and height.
     */
    private double widthScale;
    private double heightScale;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String s) {
        this.url = s;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    /**
     * Writes showMute, which toString prints for render type 1; it is a different field from
     * showMuteButton, so setShowMuteButton and isShowMuteButton neither change nor read it.
     */
    public void setShowMute(boolean ifShowMute) {
        this.showMute = ifShowMute;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    @Override
    public String toString() {
        // Appends the fields in a fixed order; a null String field is written as the text null
        // rather than failing, as StringBuilder.append does for null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("url:").append(this.url);
        stringBuilder.append(",renderType:").append(this.renderType);
        stringBuilder.append(",detailPage:").append(this.detailPage);
        stringBuilder.append(",packageName:").append(this.packageName);
        stringBuilder.append(",needAdBadge:").append(this.needAdBadge);
        stringBuilder.append(",width:").append(this.width);
        stringBuilder.append(",height:").append(this.height);
        stringBuilder.append(",widthScale:").append(this.widthScale);
        stringBuilder.append(",heightScale:").append(this.heightScale);
		// For example, renderType 1 with playCount 3 adds the showMute value and playCount:3 at
		// the end, while renderType 0 or 2 stops at heightScale, so mute and play count never show
		// for them.
		if (this.renderType == 1) {
			stringBuilder.append(",showMute").append(this.showMute);
        	stringBuilder.append(",playCount:").append(this.playCount);
		}
        return stringBuilder.toString();
    }

    // No-op methods
    public void placeholderOne(String s) {
    }

    public void placeholderTwo(boolean ifShowMute) {
    }

    public void placeholderThree(String s) {
    }

    public void placeholderFour(String s) {
    }

    public void placeholderFive(String s) {
    }

    public void placeholderSix(String s) {
    }

    public void placeholderSeven(String s) {
    }

    public void placeholderEight(String s) {
    }

    public void placeholderNine(String s) {
    }


    // Set by the ad parsers (cupid.data.parser2).
    private String apkName;

    /**
     * apkName and the fields after it are not part of toString; apkName is also kept apart from
     * packageName, and neither getter falls back to the other.
     */
    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }
    private String appIcon;

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return appIcon;
    }
    private String appName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
    private String audioUrl;

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
    private String awardDetailPage;

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public String getAwardDetailPage() {
        return awardDetailPage;
    }
    private String awardIcon;

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public String getAwardIcon() {
        return awardIcon;
    }
    private String awardTitle;

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public String getAwardTitle() {
        return awardTitle;
    }
    private String deeplink;

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }
    /**
     * Starts false until setInnerH5(true) is called; no other method here changes it.
     */
    private boolean innerH5;

    public void setInnerH5(boolean innerH5) {
        this.innerH5 = innerH5;
    }

    public boolean isInnerH5() {
        return innerH5;
    }
    private String playSource;

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getPlaySource() {
        return playSource;
    }
    private boolean showMuteButton;

    public void setShowMuteButton(boolean showMuteButton) {
        this.showMuteButton = showMuteButton;
    }

    public boolean isShowMuteButton() {
        return showMuteButton;
    }
}
