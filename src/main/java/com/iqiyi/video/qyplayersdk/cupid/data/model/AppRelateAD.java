/*
 * Holds one app-related ad's values as plain mutable strings. Each setter stores its argument as
 * given, null and empty included, and each getter returns the last value stored, which is null
 * until one is set. Nothing here validates, trims or cross-checks the fields, so code that reads
 * them must handle missing values itself.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * An app-related ad: the app it promotes (name, package, icon, image, version, type, md5), its deep link, short link and description.
 */
public class AppRelateAD {
    private String icon;
    private String appName;
    private String appImg;
    private String description;
    /**
     * apkName is stored apart from appName, and nothing in this class ties one to the other.
     */
    private String apkName;
    private String version;
    private String qipuid;
    private String appType;
    /**
     * The md5 text is only stored; this class never compares it against any file.
     */
    private String md5;
    private String gameType;
    private String shortLink;
    /**
     * shortLink and deeplink are separate fields, so setting one leaves the other unchanged.
     */
    private String deeplink;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppImg() {
        return appImg;
    }

    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQipuid() {
        return qipuid;
    }

    public void setQipuid(String qipuid) {
        this.qipuid = qipuid;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Replaces the deep link outright, so a later call overwrites an earlier one with no merge.
     */
    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
