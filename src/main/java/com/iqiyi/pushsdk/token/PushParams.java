/*
 * Holds the push configuration as plain fields with getters and setters, and each setter stores
 * its value with no checks. TokenUploader.buildUploadUrl reads most of these fields to build and
 * sign the token upload request, and writes packageName back.
 */
package com.iqiyi.pushsdk.token;

import com.iqiyi.mipush.receiver.PermissionRequestListener;

public class PushParams {
    // 应用ID
    private int appId;

    // 密钥
    private String secretKey;

    private String pushSecret;

    // deviceId
    private String deviceId;

    /**
     * extra, key, channel, running, debugMode and receiverConfig have a getter here but no setter.
     */
    private String extra;

    // KEY
    private String key;

    private int channel;

    private String uid;

    private int msgSwitch;
    private String version;
    private int platform;
    private String sdkName;
    private String appSecret;
    private String osLan;
    /**
     * Starts at -1, unlike the other int fields, which start at 0; TokenUploader passes it through
     * StringUtils2.intOrDefault for the pp_msg_sw parameter.
     */
    private int ppMsgSwitch = -1;
    private int regionSwitch;
    private String packageName;
    private boolean running = false;
    private boolean debugMode = false;

    private PermissionRequestListener receiverConfig;
    private String callbackUrl;

    public int getAppId() {
        return this.appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Ignores its argument; no field changes.
     */
    public void setName(String n) {
        //NOOP
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public void setCallbackUrl(String s) { this.callbackUrl = s; }

    public void setPushSecret(String s) {
        this.pushSecret = s;
    }

    public String getPushSecret() {
        return this.pushSecret;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public  String getSdkName() {
        return this.sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsLan(String osLan) {
        this.osLan = osLan;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public void setValue(String v) {
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * buildUploadUrl overwrites this with the decoded token when push_app is "1", and otherwise
     * sends it as quid.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * TokenUploader appends this to the signing input, but it is never written into the query
     * string itself.
     */
    public void setSecretKey(String sk) {
        this.secretKey = sk;
    }

    // 获取key
    public String getKey() {
        return this.key;
    }

    public int getMsgSwitch() {
        return this.msgSwitch;
    }

    /**
     * Sent as msg_sw, both in the signed map and in the query string.
     */
    public void setMsgSwitch(int msgSwitch) {
        this.msgSwitch = msgSwitch;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOsLan() {
        return this.osLan;
    }


    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return this.platform;
    }


    public int getPpMsgSwitch() {
        return this.ppMsgSwitch;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getRegionSwitch() {
        return this.regionSwitch;
    }

    public void setRegionSwitch(int regionSwitch) {
        this.regionSwitch = regionSwitch;
    }

    public boolean isRunning() {
        return this.running;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getUid() {
        return this.uid;
    }

    public PermissionRequestListener getReceiverConfig() {
        return this.receiverConfig;
    }

}
