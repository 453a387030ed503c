/*
 * Holds the fields every APM record shares about its source app and device, all as plain strings;
 * subclasses such as HttpSummaryModel add their own figures on top. Each getter returns just what
 * its setter last stored, with no check, trimming or conversion, and a field never set reads as
 * null.
 */
package com.velreren.qyapm.agent.android.model;

/**
 * What every APM record carries about the app and device it comes from: platform, device and user
 * ids, channel, app and OS versions, device name and brand, network and patch.
 */
public class BasePlugModel {
    private String platform;
    private String deviceId;
    /**
     * Kept apart from deviceId, so a record can carry both device ids at once.
     */
    private String qyidv2;
    private String userId;
    private String channelId;
    private String appVersion;
    private String osVersion;
    private String deviceName;
    private String deviceBrand;
    private String netWork;
    /**
     * QyApm.getPatchVersion returns an empty string, so a record filled from it carries "" rather
     * than null here.
     */
    private String patchVersion;

    public String getPlatform() {
        return platform;
    }

    /**
     * Setters accept null and empty strings alike; nothing here rejects or replaces them.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getQyidv2() {
        return qyidv2;
    }

    public void setQyidv2(String qyidv2) {
        this.qyidv2 = qyidv2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getNetWork() {
        return netWork;
    }

    /**
     * Stores any text given; no format of the network value is checked.
     */
    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }
}
