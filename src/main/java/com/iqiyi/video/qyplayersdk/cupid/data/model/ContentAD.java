/*
 * Holds one content ad's settings as plain mutable fields whose getters return and setters store
 * values unchecked; nothing is derived, calls can come in any order, and unset fields keep Java's
 * defaults. Each field has a namesake of the same type in CommonOverlayAD, which adds close,
 * award, act and audio fields. The two classes share no supertype, so moving data between them
 * goes field by field, and with no equals, hashCode or toString here, equality is by identity.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A content ad shown with the video: its creative, title, size and place, the app or page it opens, and how it shows.
 */
public class ContentAD {
    private String creativeUrl;
    /**
     * The four scales are doubles stored without range checks; nothing here relates them to width
     * and height.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * Int sizes; zero or negative values are kept unchanged.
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
     * The only opacity value here, unlike CommonOverlayAD, which also keeps lucency and lpLucency.
     */
    private double transparency;
    private String detailPage;
    private String title;
    private String buttonTitle;

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    /**
     * As in CommonOverlayAD, bean introspection names this property "XScale", not "xScale",
     * because of the two leading capitals.
     */
    public double getXScale() {
        return xScale;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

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
     * Reads false until setNeedAdBadge(true) runs.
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

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }
}
