/*
 * Holds one push registration record of a user's device, read from and written to JSON. Numeric
 * fields use sentinels to mean unset (-1, or -2 for silencePush) and string fields use null. fill
 * only overwrites a field when its key is present and non-null. toJson writes only fields that
 * differ from their sentinel, so a record parsed by fill and written by toJson keeps just the keys
 * that held non-sentinel values, plus os.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUserDevice {
    // pushToken
    private String mPushToken;
    // deviceId
    private String mDeviceId;
    /**
     * Sentinel -1 marks these fields as unset; toJson skips any field still holding it, so a real
     * value of -1 is never written for them.
     */
    private int mOs = -1;
    private int mPlatform = -1;
    /**
     * Uses -2 instead, so a silencePush of -1 is kept and written by toJson.
     */
    private int mSilencePush = -2;
    private int mPushCount = -1;
    private long mAccessTime = -1;
    // 推送token对应渠道
    private String mChannel;
    // 版本号
    private String mVersion;

    /**
     * os starts at 1 rather than the -1 sentinel, so an instance writes an os key unless fill has
     * set it to -1.
     */
    public PushUserDevice() {
        mOs = 1;
    }

    /**
     * Each present, non-null key overwrites its default, while absent or JSON null keys keep the
     * sentinel. A present value of the wrong type is coerced by optInt, optLong or optString; for
     * example, {"os":"abc"} gives os 0.
     */
    public static PushUserDevice fill(JSONObject object) {
        PushUserDevice pushUserDevice = new PushUserDevice();

        if (!object.isNull("os")) {
            pushUserDevice.setOs(object.optInt("os"));
        }

        if (!object.isNull("platform")) {
            pushUserDevice.setPlatform(object.optInt("platform"));
        }

        if (!object.isNull("silencePush")) {
            pushUserDevice.setSilencePush(object.optInt("silencePush"));
        }

        if (!object.isNull("pushCount")) {
            pushUserDevice.setPushCount(object.optInt("pushCount"));
        }

        if (!object.isNull("accessTime")) {
            pushUserDevice.setAccessTime(object.optLong("accessTime"));
        }

        if (!object.isNull("deviceId")) {
            pushUserDevice.setDeviceId(object.optString("deviceId"));
        }

        if (!object.isNull("pushToken")) {
            pushUserDevice.setPushToken(object.optString("pushToken"));
        }

        if (!object.isNull("channel")) {
            pushUserDevice.setChannel(object.optString("channel"));
        }

        if (!object.isNull("version")) {
            pushUserDevice.setVersion(object.optString("version"));
        }

        return pushUserDevice;
    }

    /**
     * Builds one record per array element in index order, and an empty array gives an empty list.
     * Elements are expected to be JSON objects, because each optJSONObject result goes straight
     * into fill.
     */
    public static List<PushUserDevice> fillList(JSONArray array) {
        List<PushUserDevice> pushUserDevices = new ArrayList<>();
        PushUserDevice pushUserDevice;

        for (int i = 0; i < array.length(); i++) {
            pushUserDevice = PushUserDevice.fill(array.optJSONObject(i));
            pushUserDevices.add(pushUserDevice);
        }

        return pushUserDevices;
    }

    public long getAccessTime() {
        return mAccessTime;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getOs() {
        return mOs;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public int getPushCount() {
        return mPushCount;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public int getSilencePush() {
        return mSilencePush;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setAccessTime(long accessTime) {
        this.mAccessTime = accessTime;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Private, so outside this class os changes only through fill.
     */
    private void setOs(int os) {
        this.mOs = os;
    }

    public void setPlatform(int platform) {
        this.mPlatform = platform;
    }

    public void setPushCount(int pushCount) {
        this.mPushCount = pushCount;
    }

    public void setPushToken(String pushToken) {
        this.mPushToken = pushToken;
    }

    public void setSilencePush(int silencePush) {
        this.mSilencePush = silencePush;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Writes each set field under the same key that fill reads; for example, a fresh instance with
     * only a device id becomes {"deviceId":...,"os":1}. Returns null only if a JSONException is
     * thrown while building.
     */
    public String toJson() {
        try {
            JSONObject object = new JSONObject();

            if (mDeviceId != null) {
                object.put("deviceId", mDeviceId);
            }

            if (mPushToken != null) {
                object.put("pushToken", mPushToken);
            }

            if (mOs != -1) {
                object.put("os", mOs);
            }

            if (mPlatform != -1) {
                object.put("platform", mPlatform);
            }

            if (mChannel != null) {
                object.put("channel", mChannel);
            }

            if (mSilencePush != -2) {
                object.put("silencePush", mSilencePush);
            }

            if (mAccessTime != -1) {
                object.put("accessTime", mAccessTime);
            }

            if (mPushCount != -1) {
                object.put("pushCount", mPushCount);
            }

            if (mVersion != null) {
                object.put("version", mVersion);
            }

            return object.toString();
        } catch (JSONException e) {

        }

        return null;
    }
}
