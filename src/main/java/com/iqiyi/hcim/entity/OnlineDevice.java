/*
 * Describes one logged-in device (id, name, model, platform, OS and last active time), parsed from
 * JSON by fill or fillList. It is Serializable so that KickoffCommand and OfflineNotice can write
 * it into a Parcel. Equality and hash code go by deviceId alone, so two instances with the same id
 * count as one device in sets and maps whatever their other fields hold.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineDevice implements Serializable {
    private String deviceId;
    private String deviceModel;
    private String deviceName;
    private String deviceOs;
    private String devicePlatform;
    private int lastActiveTime;

    /**
     * Missing or null keys leave the strings null and lastActiveTime at zero. lastActiveTime is
     * read with optInt, so it holds an int, not a long.
     */
    public static OnlineDevice fill(JSONObject obj) {
        OnlineDevice onlineDevice = new OnlineDevice();

        if (!obj.isNull("deviceId")) {
            onlineDevice.setDeviceId(obj.optString("deviceId"));
        }

        if (!obj.isNull("deviceName")) {
            onlineDevice.setDeviceName(obj.optString("deviceName"));
        }

        if (!obj.isNull("deviceModel")) {
            onlineDevice.setDeviceModel(obj.optString("deviceModel"));
        }

        if (!obj.isNull("devicePlatform")) {
            onlineDevice.setDevicePlatform(obj.optString("devicePlatform"));
        }

        if (!obj.isNull("deviceOs")) {
            onlineDevice.setDeviceOs(obj.optString("deviceOs"));
        }

        if (!obj.isNull("lastActiveTime")) {
            onlineDevice.setLastActiveTime(obj.optInt("lastActiveTime"));
        }

        return onlineDevice;
    }

    /**
     * Returns null for a null or empty array; otherwise one device per element, in array order.
     */
    public static List<OnlineDevice> fillList(JSONArray groupList) {
        if (groupList == null || groupList.length() == 0) {
            return null;
        }

        List<OnlineDevice> list = new ArrayList<>();
        for (int i = 0; i < groupList.length(); i++) {
            list.add(OnlineDevice.fill(groupList.optJSONObject(i)));
        }

        return list;
    }

    /**
     * Compares only the exact class and deviceId, e.g. two devices both with id "d1" but different
     * names are equal. deviceId must be set before this or hashCode is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o != null && OnlineDevice.class == o.getClass()) {
            OnlineDevice that = (OnlineDevice) o;
            return deviceId.equals(that.deviceId);
        }

        return false;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public int getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Hashes the same single field equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    /**
     * Some setters return void and others return this, so only setDeviceOs and setDevicePlatform
     * can be chained.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public OnlineDevice setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }

    public OnlineDevice setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
        return this;
    }

    public void setLastActiveTime(int lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    @Override
    public String toString() {
        return "OnlineDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", devicePlatform='" + devicePlatform + '\'' +
                ", deviceOs='" + deviceOs + '\'' +
                ", lastActiveTime=" + lastActiveTime +
                '}';
    }
}
