/*
 * Carries the values an ad episode starts with: play time, user type, offline and download flags,
 * episode id, definition, source and vv ids, a common parameter string, full-screen state and
 * overlay ratio. Callers chain the Builder's setters and then call build, which hands every
 * builder field to the private constructor. After that, the ignore-fetch flag is the one value
 * that can still change. toString lists most fields for logs.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class CupidEpisodeInitParam {
    /**
     * Fields are not final, but each one except isIgnoreFetchLastTimeSave has just a getter, so
     * they keep the builder's values for the object's life.
     */
    private boolean isPreLoadSuccess = false;
    private long playTime;
    private short userType;
    private boolean isOfflineVideo;
    private boolean isDownloading;
    private String episodeId;
    private int videoDefinition;
    private int fromSource;
    private long lastVideoTimeStamp;
    private int lastVvId;
    /**
     * Not copied from the builder, which has no such field; it starts false on every new object
     * and is changed through setIgnoreFetchLastTimeSave alone.
     */
    private boolean isIgnoreFetchLastTimeSave;
    private int vvFromType;
    private int vvFromSubType;
    private String commonParam;
    private boolean isFullScreen;
    /**
     * Any int is accepted, including negative values or values above 100; nothing here checks the
     * range.
     */
    private int adOverlayRatio;

    /**
     * Copies fields one by one, and all of them are primitives or Strings, so a builder changed
     * and reused after build does not affect objects already built; the ignore-fetch flag keeps
     * its false default.
     */
    private CupidEpisodeInitParam(Builder builder) {
        isPreLoadSuccess = builder.isPreLoadSuccess;
        playTime = builder.playTime;
        userType = builder.userType;
        isOfflineVideo = builder.isOfflineVideo;
        isDownloading = builder.isDownloading;
        episodeId = builder.episodeId;
        videoDefinition = builder.videoDefinition;
        fromSource = builder.fromSource;
        lastVideoTimeStamp = builder.lastVideoTimeStamp;
        lastVvId = builder.lastVvId;
        vvFromType = builder.vvFromType;
        vvFromSubType = builder.vvFromSubType;
        commonParam = builder.commonParam;
        isFullScreen = builder.isFullScreen;
        adOverlayRatio = builder.adOverlayRatio;
    }

    /** Whether the player is full screen when the ad episode starts. */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /** How much of the video an overlay ad may cover. */
    public int getAdOverlayRatio() {
        return adOverlayRatio;
    }

    public boolean isIgnoreFetchLastTimeSave() {
        return isIgnoreFetchLastTimeSave;
    }

    /**
     * Can be called after build, unlike the other fields; the new value shows in toString under
     * ignoreFetchLastTimeSave.
     */
    public void setIgnoreFetchLastTimeSave(boolean ignoreFetchLastTimeSave) {
        isIgnoreFetchLastTimeSave = ignoreFetchLastTimeSave;
    }

    public boolean isPreLoadSuccess() {
        return isPreLoadSuccess;
    }

    public long getPlayTime() {
        return playTime;
    }

    public short getUserType() {
        return userType;
    }

    public boolean isOfflineVideo() {
        return isOfflineVideo;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public int getVideoDefinition() {
        return videoDefinition;
    }

    public int getFromSource() {
        return fromSource;
    }

    public int getVvFromType() {
        return vvFromType;
    }

    public int getVvFromSubType() {
        return vvFromSubType;
    }

    public long getLastVideoTimeStamp() {
        return lastVideoTimeStamp;
    }

    public int getLastVvId() {
        return lastVvId;
    }

    public String getCommonParam() {
        return commonParam;
    }

    @Override
    public String toString() {
        // Lists fourteen fields in a fixed order; isFullScreen and adOverlayRatio are not part of
        // the string, so check them through their getters.
        String toStr = "[mIsPreLoadSuccess]:" + isPreLoadSuccess +
                ", [mPlayTime]: " + playTime +
                ", [mUserType]: " + userType +
                ", [mIsOfflineVideo]: " + isOfflineVideo +
                ", [mIsDownloading]: " + isDownloading +
                ", [mEpisodeId]: " + episodeId +
                ", [mVideoDefinition]: " + videoDefinition +
                ", [mFromSource]: " + fromSource +
                ", [mLastVideoTimeStamp]: " + lastVideoTimeStamp +
                ", [mLastVvId]: " + lastVvId +
                ", [ignoreFetchLastTimeSave]: " + isIgnoreFetchLastTimeSave +
                ", [mVVFromType]: " + vvFromType +
                ", [mVVFromSubType]: " + vvFromSubType +
                ", [commonParam]: " + commonParam;
        return toStr;
    }

    /**
     * A fresh builder holds false, zero or null for each field; isPreLoadSuccess is set to false
     * explicitly, which matches the Java default. Every setter returns the builder so calls chain,
     * and build may be called more than once, each time giving a new independent object.
     */
    public static class Builder {
        private boolean isPreLoadSuccess = false;
        private long playTime;
        private short userType;
        private boolean isOfflineVideo;
        private boolean isDownloading;
        private String episodeId;
        private int videoDefinition;
        private int fromSource;
        private int vvFromType;
        private int vvFromSubType;
        private long lastVideoTimeStamp;
        private int lastVvId;
        private String commonParam;
        private boolean isFullScreen;
        private int adOverlayRatio;

        public Builder setFullScreen(boolean fullScreen) {
            this.isFullScreen = fullScreen;
            return this;
        }

        public Builder setAdOverlayRatio(int adOverlayRatio) {
            this.adOverlayRatio = adOverlayRatio;
            return this;
        }

        public Builder setPlayTime(long playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder setOfflineVideo(boolean offlineVideo) {
            isOfflineVideo = offlineVideo;
            return this;
        }

        public Builder setPreLoadSuccess(boolean preLoadSuccess) {
            isPreLoadSuccess = preLoadSuccess;
            return this;
        }

        public Builder setVvFromType(int vvFromType) {
            this.vvFromType = vvFromType;
            return this;
        }

        public Builder setVideoDefinition(int videoDefinition) {
            this.videoDefinition = videoDefinition;
            return this;
        }

        /**
         * Takes a short, so an int user type must be cast by the caller; a value outside -32768 to
         * 32767 wraps when cast, for example 32768 becomes -32768.
         */
        public Builder setUserType(short userType) {
            this.userType = userType;
            return this;
        }

        public Builder setEpisodeId(String episodeId) {
            this.episodeId = episodeId;
            return this;
        }

        public Builder setVvFromSubType(int vvFromSubType) {
            this.vvFromSubType = vvFromSubType;
            return this;
        }

        public Builder setDownloading(boolean downloading) {
            isDownloading = downloading;
            return this;
        }

        /**
         * Zero is accepted and is also the default, so a builder that skips this call and one
         * given 0 produce the same value.
         */
        public Builder setLastVideoTimeStamp(long videoTimeStamp) {
            this.lastVideoTimeStamp = videoTimeStamp;
            return this;
        }

        public Builder setFromSource(int fromSource) {
            this.fromSource = fromSource;
            return this;
        }

        public Builder setLastVvId(int lastVvId) {
            this.lastVvId = lastVvId;
            return this;
        }

        public Builder setCommonParam(String commonParam) {
            this.commonParam = commonParam;
            return this;
        }

        public CupidEpisodeInitParam build() {
            return new CupidEpisodeInitParam(this);
        }

    }
}
