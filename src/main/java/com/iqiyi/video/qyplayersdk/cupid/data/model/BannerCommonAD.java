/*
 * Holds a common banner ad's values with the same store-as-given setters and plain getters as
 * BannerAD, but without its type, checkFrom and appIcon fields. Unset strings read as null and
 * needAdBadge reads false until set.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A common banner ad: its url, the app it opens (name, package, deep link), how it shows and its border.
 */
public class BannerCommonAD {
    /**
     * Declared first but read through isNeedAdBadge at the end of the class, since field order
     * carries no meaning.
     */
    private boolean needAdBadge;
    private String url;
    private String playSource;
    private String showStatus;
    private String appName;
    private String apkName;
    private String deeplink;
    /**
     * As in BannerAD, border width and color stay unparsed text.
     */
    private String borderWidth;
    private String borderColor;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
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

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    /**
     * Only stores the flag, so false set here looks the same as never set.
     */
    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }
}
