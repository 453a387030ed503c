package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * The device that signs in to IM: its id (the config's unique id), platform (the config's
 * resource), name, model and OS. Login fills it and the session keeps its platform and name.
 */
public class ImDevice implements Serializable {

    private String deviceId;
    private String platform;
    private String deviceName;
    private String deviceModel;
    private String os;

    public String getDeviceId() {
        return deviceId;
    }

    public ImDevice setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ImDevice setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ImDevice setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public ImDevice setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getOs() {
        return os;
    }

    public ImDevice setOs(String os) {
        this.os = os;
        return this;
    }

    @Override
    public String toString() {
        return "ImDevice{deviceId=" + deviceId + ", platform=" + platform + ", deviceName=" + deviceName
                + ", deviceModel=" + deviceModel + ", os=" + os + "}";
    }
}
