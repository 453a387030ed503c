/*
 * Plain data holder for an app offered to the business layer, with public string fields and
 * matching getters and setters that do no conversion or validation. @Keep tells build-time
 * shrinking to leave the class and its members in place.
 */
package org.velreren.video.router.adapp;

import android.support.annotation.Keep;

/**
 * 下放到业务层的应用数据
 */
@Keep
public class Biz_extend_params {
    /**
     * 空值默认不展现，设置为1时是展现
     */
    public String showExtensionApp = "1";

    public String appName;
    public String appImgaeUrl;
    /**
     * Package, version and size values are all strings, so a version code such as 12 stays the
     * text "12" until a caller parses it.
     */
    public String appPackageName;
    public String appType;
    public String appVersionName;
    public String appVersionCode;
    public String appDownloadUrl;

    /**
     * packageId and tunnelData are opaque strings stored unchanged.
     */
    public String packageId;
    public String tunnelData;

    //静默下载参数
    public String silentDownload;

    //下载管理对应的来源
    public String downloadMgrSource = "";

    /**
     * Free-form string; this class checks no accepted values.
     */
    public String installValue;
    //任务总大小
    public String totalsize;
    //本地是否存在
    public String isDownload;


    //广告内部参数
    public String ad_internal;

    /**
     * md5 is stored as given; nothing here compares it with a download.
     */
    public String md5;
    public String qipu_id;
    public String recomType;

    //下载页相关字段
    public String on_shelf;
    /**
     * These page fields, like every field without an initializer here, start as null.
     */
    public String in_block;
    public String in_content;
    public String in_page;

    /**
     * Each accessor mirrors its public field one to one, so a value set through the field is seen
     * through the getter and the reverse.
     */
    public String getAd_internal() {
        return ad_internal;
    }

    public void setAd_internal(String ad_internal) {
        this.ad_internal = ad_internal;
    }

    /**
     * showExtensionApp starts as "1", so a fresh instance reads as shown until a setter replaces
     * it.
     */
    public String getShowExtensionApp() {
        return showExtensionApp;
    }

    public void setShowExtensionApp(String showExtensionApp) {
        this.showExtensionApp = showExtensionApp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppImgaeUrl() {
        return appImgaeUrl;
    }

    public void setAppImgaeUrl(String appImgaeUrl) {
        this.appImgaeUrl = appImgaeUrl;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTunnelData() {
        return tunnelData;
    }

    public void setTunnelData(String tunnelData) {
        this.tunnelData = tunnelData;
    }

    public String getSilentDownload() {
        return silentDownload;
    }

    public void setSilentDownload(String silentDownload) {
        this.silentDownload = silentDownload;
    }

    public String getDownloadMgrSource() {
        return downloadMgrSource;
    }

    public void setDownloadMgrSource(String downloadMgrSource) {
        this.downloadMgrSource = downloadMgrSource;
    }

    public String getInstallValue() {
        return installValue;
    }

    public void setInstallValue(String installValue) {
        this.installValue = installValue;
    }

    /**
     * The accessor names use TotalSize while the field is totalsize; both refer to the same value.
     */
    public String getTotalSize() {
        return totalsize;
    }

    public void setTotalSize(String totalsize) {
        this.totalsize = totalsize;
    }

    /**
     * isDownload is a string, not a boolean, so callers compare its text rather than testing
     * truth.
     */
    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }



    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getQipu_id() {
        return qipu_id;
    }

    public void setQipu_id(String qipu_id) {
        this.qipu_id = qipu_id;
    }

    public String getRecomType() {
        return recomType;
    }

    public void setRecomType(String recomType) {
        this.recomType = recomType;
    }

    public String getOn_shelf() {
        return on_shelf;
    }

    public void setOn_shelf(String on_shelf) {
        this.on_shelf = on_shelf;
    }

    public String getIn_block() {
        return in_block;
    }

    public void setIn_block(String in_block) {
        this.in_block = in_block;
    }

    public String getIn_content() {
        return in_content;
    }

    public void setIn_content(String in_content) {
        this.in_content = in_content;
    }

    public String getIn_page() {
        return in_page;
    }

    public void setIn_page(String in_page) {
        this.in_page = in_page;
    }
}
