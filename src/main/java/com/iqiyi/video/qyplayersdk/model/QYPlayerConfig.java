/*
 * Groups six sub-configs into one player configuration: ad, control, download, statistics,
 * function and record. Instances come only from the nested Builder. Its fields start at the
 * UNSET_* instances, each built from the sub-config's own Builder, so any part left unset is still
 * filled in. DEFAULT fills every part from each type's getDefault instead. equals and hashCode
 * defer to the sub-configs, and the hash is cached in a volatile field.
 */
package com.iqiyi.video.qyplayersdk.model;

public class QYPlayerConfig {

    /**
     * Builder field initializers read these placeholders; declaring them above DEFAULT ensures
     * they are assigned before class initialization creates the first Builder.
     */
    public static final QYPlayerControlConfig UNSET_CTRL
        = new QYPlayerControlConfig.Builder().build();
    public static final QYPlayerADConfig UNSET_AD = new QYPlayerADConfig.Builder().build();
    public static final QYPlayerDownloadConfig UNSET_DOWNLOAD
        = new QYPlayerDownloadConfig.Builder().build();
    public static final QYPlayerStatisticsConfig UNSET_STATISTICS
        = new QYPlayerStatisticsConfig.Builder().build();
    public static final QYPlayerFunctionConfig UNSET_FUNCTION
        = new QYPlayerFunctionConfig.Builder().build();
    public static final QYPlayerRecordConfig UNSET_PLAYER_RECORD
        = new QYPlayerRecordConfig.Builder().build();

    /**
     * Uses getDefault values rather than the UNSET_* placeholders, which matters for the ad part:
     * its getDefault leaves showPause true, while a plain Builder build leaves it false.
     */
    public static final QYPlayerConfig DEFAULT =
        new QYPlayerConfig.Builder()
            .adConfig(QYPlayerADConfig.getDefault())
            .downloadConfig(QYPlayerDownloadConfig.getDefault())
            .controlConfig(QYPlayerControlConfig.getDefault())
            .functionConfig(QYPlayerFunctionConfig.getDefault())
            .statisticsConfig(QYPlayerStatisticsConfig.getDefault())
            .playerRecordConfig(QYPlayerRecordConfig.getDefault())
        .build();

    //普通surface
    @Deprecated
    public static final int TYPE_SURFACEVIEW = 1;
    //轻量textureview
    @Deprecated
    public static final int TYPE_TEXTUREVIEW = 2;
    //竖屏
    @Deprecated
    public static final int ORI_PORT = 1;
    //横屏
    @Deprecated
    public static final int ORI_LAND = 2;

    /**
     * Holds the hash after its first nonzero computation; 0 means it still has to be computed.
     */
    private volatile int hashCode;

    private QYPlayerControlConfig mControlConfig;
    private QYPlayerADConfig mAdConfig;
    private QYPlayerStatisticsConfig mStatisticsConfig;
    private QYPlayerDownloadConfig mDownloadConfig;
    private QYPlayerFunctionConfig mFunctionConfig;
    private final QYPlayerRecordConfig mPlayerRecordConfig;

    /**
     * Keeps the builder's references as they are, so sub-config objects are shared with the
     * builder and with any other config built from it.
     */
    private QYPlayerConfig(Builder builder) {
        mAdConfig = builder.adConfig;
        mControlConfig = builder.controlConfig;
        mDownloadConfig = builder.downloadConfig;
        mStatisticsConfig = builder.statisticsConfig;
        mFunctionConfig = builder.functionConfig;
        mPlayerRecordConfig = builder.playerRecordConfig;
    }

    /**
     * Besides identity, equality needs every sub-config pair to match, with each comparison made
     * by calling equals on the other config's part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof QYPlayerConfig)) {
            return false;
        }

        QYPlayerConfig other = (QYPlayerConfig) obj;

        return other.mStatisticsConfig.equals(mStatisticsConfig)
            && other.mDownloadConfig.equals(mDownloadConfig)
            && other.mControlConfig.equals(mControlConfig)
            && other.mPlayerRecordConfig.equals(mPlayerRecordConfig)
            && other.mAdConfig.equals(mAdConfig)
            && other.mFunctionConfig.equals(mFunctionConfig);
    }

    public QYPlayerADConfig getAdConfig() {
        return mAdConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return mControlConfig;
    }

    public QYPlayerDownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    public QYPlayerFunctionConfig getFunctionConfig() {
        return mFunctionConfig;
    }

    public QYPlayerRecordConfig getPlayerRecordConfig() {
        return mPlayerRecordConfig;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return mStatisticsConfig;
    }

    /**
     * Seeds 51 and folds in the ad, control, download, statistics and record hashes with
     * multiplier 31, then stores the result for later calls.
     */
    @Override
    public int hashCode() {
        int sHashCode = hashCode;
        if (sHashCode != 0) {
            return sHashCode;
        }

        sHashCode = 51;
        sHashCode = 31 * sHashCode + mAdConfig.hashCode();
        sHashCode = 31 * sHashCode + mControlConfig.hashCode();
        sHashCode = 31 * sHashCode + mDownloadConfig.hashCode();
        sHashCode = 31 * sHashCode + mStatisticsConfig.hashCode();
        sHashCode = 31 * sHashCode + mPlayerRecordConfig.hashCode();

        hashCode = sHashCode;

        return sHashCode;
    }

    @Override
    public String toString() {
        return "QYPlayerConfig{"
               + "mControlConfig=" + mControlConfig
               + ", mAdConfig=" + mAdConfig
               + ", mStaticsConfig=" + mStatisticsConfig
               + ", mPlayerRecordConfig=" + mPlayerRecordConfig
               + ", mDownloadConfig=" + mDownloadConfig
               + ", mFunctionConfig=" + mFunctionConfig
               + '}';
    }

    /**
     * Every field starts at its UNSET_* placeholder, so build yields a complete set of parts
     * unless a setter is handed null.
     */
    public static class Builder {

        private QYPlayerADConfig adConfig = UNSET_AD;
        private QYPlayerControlConfig controlConfig = UNSET_CTRL;
        private QYPlayerStatisticsConfig statisticsConfig = UNSET_STATISTICS;
        private QYPlayerDownloadConfig downloadConfig = UNSET_DOWNLOAD;
        private QYPlayerFunctionConfig functionConfig = UNSET_FUNCTION;
        private QYPlayerRecordConfig playerRecordConfig = UNSET_PLAYER_RECORD;

        public Builder adConfig(QYPlayerADConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public QYPlayerConfig build() {
            return new QYPlayerConfig(this);
        }

        public Builder controlConfig(QYPlayerControlConfig controlConfig) {
            this.controlConfig = controlConfig;
            return this;
        }

        /**
         * A null config leaves the builder as it is; otherwise all six references are copied, so
         * copyFrom(cfg).adConfig(newAd).build() keeps cfg's other five parts and swaps only the ad
         * config.
         */
        public Builder copyFrom(QYPlayerConfig config) {
            if (config == null) {
                return this;
            }

            adConfig(config.getAdConfig())
                .controlConfig(config.getControlConfig())
                .statisticsConfig(config.getStatisticsConfig())
                .downloadConfig(config.getDownloadConfig())
                .playerRecordConfig(config.getPlayerRecordConfig())
            .functionConfig(config.getFunctionConfig());

            return this;
        }

        public Builder downloadConfig(QYPlayerDownloadConfig downloadConfig) {
            this.downloadConfig = downloadConfig;
            return this;
        }

        public Builder functionConfig(QYPlayerFunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder playerRecordConfig(QYPlayerRecordConfig playerRecordConfig) {
            this.playerRecordConfig = playerRecordConfig;
            return this;
        }

        public Builder statisticsConfig(QYPlayerStatisticsConfig statisticsConfig) {
            this.statisticsConfig = statisticsConfig;
            return this;
        }
    }
}
