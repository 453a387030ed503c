/*
 * Mutable holder for a pause ad: position, image URL, deeplink, size, web view scales, package and
 * app details, with toString giving a CornerAD-labelled line for logs. Parsers fill it through the
 * setters, each storing its argument unchanged. Several fields keep their initial values because
 * no method in the class assigns them.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class CupidPauseAdInfo {
    private String position;
    private String imgUrl;
    private String deeplink;
    private int height;
    private int width;
    /**
     * errorCode starts at -1 and, like isFinish, appQipuId and isGet, is assigned by no method
     * here, so toString prints -1, false, null and false for them.
     */
    private int errorCode = -1;
    /**
     * These capital-V fields are written by setWebViewWidthScale and setWebViewHeightScale and
     * printed by toString; the lowercase webview fields further down are separate and have the
     * getters, so a value set through one pair is not seen through the other.
     */
    private double webViewWidthScale;
    private double webViewHeightScale;
    private boolean isFinish;
    private String packageName;
    private String appQipuId;
    private boolean isGet;

    public void setPosition(String position) {
        this.position = position;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWebViewWidthScale(double widthScale) {
        this.webViewWidthScale = widthScale;
    }

    public void setWebViewHeightScale(double heightScale) {
        this.webViewHeightScale = heightScale;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        // Prints the capital-V web view scales, not the lowercase ones; position, imgUrl and
        // appQipuId are quoted, while packageName and deeplink are not.
        return "CornerAD{position='" + this.position + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", height=" + this.height + ", width=" + this.width + ", webViewHeightScale=" + this.webViewHeightScale +
                ", webViewWidthScale=" + this.webViewWidthScale +
                ", isFinish=" + this.isFinish +
                ", appQipuId='" + this.appQipuId + '\'' + ", errcode=" +
                this.errorCode + ", isGet=" + this.isGet +
                ", packageName=" + this.packageName + ", deeplin=" +
                this.deeplink + '}';
    }

    // No-op methods
    public void placeholderOne(String position) {
    }

    public void placeholderTwo(boolean isGet) {
    }

    public void placeholderThree(String appQipuId) {
    }

    // Set by the ad parsers (cupid.data.parser2).
    private String apkName;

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
    private boolean needAdBadge;

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }
    private double webviewHeightScale;

    public void setWebviewHeightScale(double webviewHeightScale) {
        this.webviewHeightScale = webviewHeightScale;
    }

    public double getWebviewHeightScale() {
        return webviewHeightScale;
    }
    private double webviewWidthScale;

    public void setWebviewWidthScale(double webviewWidthScale) {
        this.webviewWidthScale = webviewWidthScale;
    }

    public double getWebviewWidthScale() {
        return webviewWidthScale;
    }
}
