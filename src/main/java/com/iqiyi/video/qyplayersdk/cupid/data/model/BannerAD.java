/*
 * Holds one banner ad's values for whoever reads it. Setters store their arguments unchanged and
 * getters return them, with no checks or conversions. Unset strings read as null, type reads 0 and
 * needAdBadge reads false, so a zero type or a false badge cannot be told apart from a value that
 * was never set.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A banner ad: its image url and type, where it opens (app, package, deep link, icon), whether it shows the ad badge, how it shows and its border.
 */
public class BannerAD {
    private String url;
    /**
     * type is the only numeric field; every other display value here stays text.
     */
    private int type;
    private String checkFrom;
    private String appName;
    private String apkName;
    private String deeplink;
    private String appIcon;
    private boolean needAdBadge;
    private String showStatus;
    private String playSource;
    /**
     * Border width and color are kept as strings and nothing here parses them into sizes or
     * colors, so that parsing falls to the reader and can fail there.
     */
    private String borderWidth;
    private String borderColor;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCheckFrom() {
        return checkFrom;
    }

    public void setCheckFrom(String checkFrom) {
        this.checkFrom = checkFrom;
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

    /**
     * appIcon is an image field of its own beside url, and setting one never changes the other.
     */
    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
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

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    /**
     * Overwrites the color as given, null included.
     */
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
