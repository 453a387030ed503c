/*
 * Holds eight values of a switchable slot ad, each with a plain getter and setter that store
 * values unchecked; unset text reads null and the badge flag false. toString prints every field
 * for logging, while equals and hashCode keep identity semantics.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a slot ad that the player can switch to (SlotAdParser): its url, badge, the
 * tips shown while and after switching, its play source and the app it opens.
 */
public class SwitchableAdInfo {
    private String url;
    /**
     * Defaults to false until the setter runs.
     */
    private boolean needAdBadge;
    private String switchingTip;
    private String switchedTip;
    private String playSource;
    private String appName;
    /**
     * The promoted app's package is named packageName here, while CommonOverlayAD, CommonPauseAD
     * and ContentAD keep theirs in apkName.
     */
    private String packageName;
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

    public String getSwitchingTip() {
        return switchingTip;
    }

    public void setSwitchingTip(String switchingTip) {
        this.switchingTip = switchingTip;
    }

    public String getSwitchedTip() {
        return switchedTip;
    }

    public void setSwitchedTip(String switchedTip) {
        this.switchedTip = switchedTip;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    @Override
    public String toString() {
        // Lists each field by name, so a field added to the class shows in logs only once it is
        // added here too; a null field prints as "null".
        return "SwitchableAdInfo{url=" + url + ", needAdBadge=" + needAdBadge + ", switchingTip=" + switchingTip
                + ", switchedTip=" + switchedTip + ", playSource=" + playSource + ", appName=" + appName
                + ", packageName=" + packageName + ", deeplink=" + deeplink + "}";
    }
}
