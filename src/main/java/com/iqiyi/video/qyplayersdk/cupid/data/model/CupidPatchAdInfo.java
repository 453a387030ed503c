/*
 * Mutable holder for a patch ad creative: creative and detail-page URLs, app and award text, width
 * and height, scale factors, render type, closeability, transparency and landing-page area.
 * Parsers call the setters one by one, each storing its argument unchanged. toString prints every
 * field declared at the top of the class in one comma-separated line, while apkName and the fields
 * after it are left out and read through their getters.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class CupidPatchAdInfo {
    private boolean isInnerH5;
    private String creativeUrl;
    private String detailPage;
    private String appName;
    private String appIcon;
    private String awardDetailPage;
    /**
     * Plain ints stored as given, independent of the scale fields.
     */
    private int width;
    private int height;
    private int lpShowArea;
    /**
     * The four scale fields are doubles stored as given; nothing here checks a range or relates
     * them to width and height.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    private int renderType;
    /**
     * Defaults to false, so an ad is not closeable until setCloseable(true) is called.
     */
    private boolean isCloseable;
    /**
     * Starts at 0.0 when never set; no check keeps it within 0 to 1.
     */
    private double transparency;
    private String packageName;

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLpShowArea(int lpShowArea) {
        this.lpShowArea = lpShowArea;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setCloseable(boolean closeable) {
        this.isCloseable = closeable;
    }

    public void setTransparency(double transparency) {
        this.transparency = transparency;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Writes isInnerH5; placeholderOne takes the same kind of value but does nothing, so this
     * setter is the one that changes the flag.
     */
    public void setInnerH5(boolean innerH5) {
        this.isInnerH5 = innerH5;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        // Each entry ends with a comma and space except the last, awardDetailPage, so the string
        // has no trailing separator; a null field prints as null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appName: ").append(this.appName).append(", ");
        stringBuilder.append("appIcon: ").append(this.appIcon).append(", ");
        stringBuilder.append("creativeUrl: ").append(this.creativeUrl).append(", ");
        stringBuilder.append("xScale: ").append(this.xScale).append(", ");
        stringBuilder.append("yScale: ").append(this.yScale).append(", ");
        stringBuilder.append("maxWidthScale: ").append(this.maxWidthScale).append(", ");
        stringBuilder.append("maxHeightScale: ").append(this.maxHeightScale).append(", ");
        stringBuilder.append("width: ").append(this.width).append(", ");
        stringBuilder.append("height: ").append(this.height).append(", ");
        stringBuilder.append("isCloseable: ").append(this.isCloseable).append(", ");
        stringBuilder.append("renderType: ").append(this.renderType).append(", ");
        stringBuilder.append("lpShowArea: ").append(this.lpShowArea).append(", ");
        stringBuilder.append("packageName: ").append(this.packageName).append(", ");
        stringBuilder.append("transparency: ").append(this.transparency).append(", ");
        stringBuilder.append("isInnerH5: ").append(this.isInnerH5).append(", ");
        stringBuilder.append("detailPage: ").append(this.detailPage).append(", ");
        stringBuilder.append("awardDetailPage: ").append(this.awardDetailPage);

        return stringBuilder.toString();
    }

    // No-op methods
    public void placeholderOne(boolean isInnerH5) {
    }

    public void placeholderTwo(String creativeUrl) {
    }

    public void placeholderThree(String detailPage) {
    }

    public void placeholderFour(String appName) {
    }

    public void placeholderFive(String appName) {
    }

    public void placeholderSix(String appName) {
    }

    // Set by the ad parsers (cupid.data.parser2).
    private String apkName;

    /**
     * Separate from packageName; getPackageName and getApkName each return their own field and
     * neither falls back to the other.
     */
    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }
    private String buttonTitle;

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
    private String deeplink;

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }
    /**
     * Starts false here, unlike the true default for the same flag in AdGroup, so a parser that
     * skips setNeedAdBadge leaves the badge off.
     */
    private boolean needAdBadge;

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }
    private String playSource;

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getPlaySource() {
        return playSource;
    }
    /**
     * A String, so any text is accepted; nothing here parses it into a number or flag.
     */
    private String showStatus;

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getShowStatus() {
        return showStatus;
    }
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
