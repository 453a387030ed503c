package com.iqiyi.psdk.base;

/**
 * The passport SDK's settings that the app gives at start (third-party app ids among them); the
 * SDK's screens read them from here.
 */
public class PsdkConfigManager {

    private static final PsdkConfigManager INSTANCE = new PsdkConfigManager();

    private final SdkConfig sdkConfig = new SdkConfig();

    public static PsdkConfigManager getInstance() {
        return INSTANCE;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static class SdkConfig {
        /** The app's id at the QQ open platform, set by the app's passport init. */
        public String qqAppId;
    }
}
