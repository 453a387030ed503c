/*
 * Settings bundle for the player app classes, created only through Builder.build, whose private
 * constructor copies the builder's values into fields. The player app constructors and
 * initAppForQiyi read these getters to fill DLController, PlayerStrategy and other global
 * settings. The customSimpleCorePath map is kept by reference, so later changes to the caller's
 * map show through getCustomSimpleCorePath.
 */
package org.teldetix.video.facade;

import java.util.Map;

public final class PlayerConfig {
    private final int appId;
    private final boolean onlyUseSimpleCore;
    private final boolean excludeLiveLib;
    private final boolean use64bitLib;
    private final boolean useArmV7;
    private final boolean useLocalFullSo;
    private final boolean pluginPlay;
    private final boolean useConstantsOverride;
    private final String mkey;
    private final Map<String, String> customSimpleCorePath;
    private final String platformCode;
    private final String businessUser;
    private final String businessUserHcdn;
    private final int cupidClient;
    private final int cupidClientType;
    private final boolean useMptcp;

    private boolean ableReadMacAddress = true;
    /**
     * The builder's default for this is true, so a config built without changing it reports true,
     * although this field on its own would default to false.
     */
    private boolean canObtainMediaCodecInfo;

    public int getAppId() {
        return appId;
    }

    public String getBusinessUser() {
        return businessUser;
    }

    public String getBusinessUserHcdn() {
        return businessUserHcdn;
    }

    public int getCupidClient() {
        return cupidClient;
    }

    public int getCupidClientType() {
        return cupidClientType;
    }

    public Map<String, String> getCustomSimpleCorePath() {
        return customSimpleCorePath;
    }

    public String getMkey() {
        return mkey;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public boolean isAbleReadMacAddress() {
        return ableReadMacAddress;
    }

    public boolean isUseConstantsOverride() {
        return useConstantsOverride;
    }

    public boolean isCanObtainMediaCodecInfo() {
        return canObtainMediaCodecInfo;
    }

    public boolean isExcludeLiveLib() {
        return excludeLiveLib;
    }

    public boolean isPluginPlay() {
        return pluginPlay;
    }

    public boolean isUseMptcp() {
        return useMptcp;
    }

    public boolean isOnlyUseSimpleCore() {
        return onlyUseSimpleCore;
    }

    public boolean isUse64bitLib() {
        return use64bitLib;
    }

    public boolean isUseArmV7() {
        return useArmV7;
    }

    public boolean isUseLocalFullSo() {
        return useLocalFullSo;
    }

    /**
     * Private, so Builder.build is the only way to create a config. Values are copied field by
     * field, so changing the builder later does not alter an already built config, except through
     * the shared map.
     */
    private PlayerConfig(Builder builder) {
        boolean localLoadFlag = builder.localLoadFlag;
        this.pluginPlay = builder.pluginPlay;
        this.appId = builder.appId;
        this.mkey = builder.mkey;
        this.onlyUseSimpleCore = builder.onlyUseSimpleCore;
        this.useConstantsOverride = builder.useConstantsOverride;
        this.use64bitLib = builder.use64bitLib;
        this.useArmV7 = builder.useArmV7;
        this.useLocalFullSo = builder.useLocalFullSo;
        this.excludeLiveLib = builder.excludeLiveLib;
        this.customSimpleCorePath = builder.customSimpleCorePath;
        this.platformCode = builder.platformCode;
        this.businessUser = builder.businessUser;
        this.businessUserHcdn = builder.businessUserHcdn;
        this.cupidClient = builder.cupidClient;
        this.cupidClientType = builder.cupidClientType;
        this.useMptcp = builder.useMptcp;
        this.canObtainMediaCodecInfo = builder.canObtainMediaCodecInfo;
        this.ableReadMacAddress = builder.ableReadMacAddress;
    }

    public static final class Builder {

        /**
         * appId and mkey are public and can be assigned directly; appId can also be set through
         * setAppId.
         */
        public int appId;
        public String mkey;

        private boolean localLoadFlag;
        private boolean pluginPlay;
        private boolean useConstantsOverride;
        private boolean onlyUseSimpleCore;
        private boolean excludeLiveLib;
        private boolean use64bitLib;
        private boolean useArmV7;
        private boolean useLocalFullSo;
        private String platformCode;
        private String businessUser;
        private String businessUserHcdn;
        private int cupidClient;
        private int cupidClientType;
        private Map<String, String> customSimpleCorePath;
        private boolean useMptcp = false;

        /**
         * These two default to true. All other builder flags default to false, the ints to 0 and
         * the references to null.
         */
        private boolean ableReadMacAddress = true;
        private boolean canObtainMediaCodecInfo = true;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }
        public Builder setPluginPlay(boolean pluginPlay) {
            this.pluginPlay = pluginPlay;
            return this;
        }
        public Builder setLocalLoadFlag(boolean flag) {
            localLoadFlag = flag;
            return this;
        }
        public Builder setPlatformCode(String code) {
            this.platformCode = code;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
