package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a slot ad (parser2.SlotAdParser): its page, the ad badge, how much of it shows
 * ("full" by default), its play source and the app it opens (package and deep link).
 */
public class AdSlotInfo {
    private String url;
    private boolean needAdBadge;
    private String playSource;
    private String showStatus;
    private String appName;
    private String apkName;
    private String deeplink;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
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
}
