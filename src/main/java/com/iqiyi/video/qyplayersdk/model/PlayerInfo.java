/*
 * Bundles the album, video, statistics, bit-rate, extra and EPG live data objects with a feed id,
 * a codec type and an ad id, and is created only through its Builder. The constructor copies
 * references from the builder without cloning, and the class has no setters, so the references
 * never change after build, though the objects they point to may. copyFrom lets a caller start
 * from an existing instance, override some parts and build a new one.
 */
package com.iqiyi.video.qyplayersdk.model;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.io.Serializable;

public class PlayerInfo implements Serializable {
    private static final long serialVersionUID = -7008226816224110439L;

    private PlayerAlbumInfo mAlbumInfo;
    private PlayerVideoInfo mVideoInfo;
    private PlayerStatistics mStatistics;
    private BitRateInfo mBitRateInfo;
    private PlayerExtraInfo mExtraInfo;
    private EPGLiveData mEPGLiveData;

    /**
     * Not final like mFeedId and mCodecType, but nothing in the class assigns it outside the
     * constructor.
     */
    private int mAdid;
    private final String mFeedId;
    private final int mCodecType;

    public static class Builder {
        private PlayerAlbumInfo albumInfo;
        private PlayerVideoInfo videoInfo;
        private PlayerStatistics statistics;
        private BitRateInfo bitRateInfo;
        private PlayerExtraInfo extraInfo;
        private EPGLiveData liveData;

        private String feedId;
        /**
         * Starts at -1, so a PlayerInfo built without codecType or copyFrom reports -1; adid
         * starts at 0 and feedId at null.
         */
        private int codecType = -1;
        private int adid;

        public Builder adid(int adid) {
            this.adid = adid;
            return this;
        }

        public Builder albumInfo(PlayerAlbumInfo info) {
            this.albumInfo = info;
            return this;
        }

        public Builder bitRateInfo(BitRateInfo info) {
            this.bitRateInfo = info;
            return this;
        }

        /**
         * Each call creates a new PlayerInfo from the current builder values, so one builder can
         * produce several instances that share the same part objects.
         */
        public PlayerInfo build() {
            return new PlayerInfo(this);
        }

        public Builder codecType(int type) {
            this.codecType = type;
            return this;
        }

        public Builder epgLiveData(EPGLiveData data) {
            this.liveData = data;
            return this;
        }

        public Builder extraInfo(PlayerExtraInfo info) {
            this.extraInfo = info;
            return this;
        }

        public Builder feedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder videoInfo(PlayerVideoInfo info) {
            this.videoInfo = info;
            return this;
        }

        /**
         * A null source is ignored and leaves the builder unchanged. Otherwise all nine values are
         * copied, with part objects shared by reference rather than duplicated, and anything set
         * earlier is overwritten. Setters called afterwards override single parts:
         * copyFrom(old).videoInfo(next).build() keeps old's album info but uses next as its video
         * info.
         */
        public Builder copyFrom(PlayerInfo source) {
            if (source == null) {
                return this;
            }
            albumInfo(source.getAlbumInfo());
            videoInfo(source.getVideoInfo());
            playerStatistics(source.getStatistics());
            bitRateInfo(source.getBitRateInfo());
            extraInfo(source.getExtraInfo());
            epgLiveData(source.getEPGLiveData());
            feedId = source.getFeedId();
            codecType = source.getCodecType();
            adid = source.getAdid();
            return this;
        }
    }

    /**
     * Reads each builder field once with no null checks, so any part left unset is null in the
     * result and its getter returns null.
     */
    private PlayerInfo(Builder builder) {
        mAlbumInfo = builder.albumInfo;
        mVideoInfo = builder.videoInfo;
        mStatistics = builder.statistics;
        mBitRateInfo = builder.bitRateInfo;
        mExtraInfo = builder.extraInfo;
        mEPGLiveData = builder.liveData;

        mFeedId = builder.feedId;
        mCodecType = builder.codecType;
        mAdid = builder.adid;
    }

    public int getAdid() {
        return mAdid;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        return mAlbumInfo;
    }

    public BitRateInfo getBitRateInfo() {
        return mBitRateInfo;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public EPGLiveData getEPGLiveData() {
        return mEPGLiveData;
    }

    public PlayerExtraInfo getExtraInfo() {
        return mExtraInfo;
    }

    public String getFeedId() {
        return mFeedId;
    }

    public PlayerStatistics getStatistics() {
        return mStatistics;
    }

    public PlayerVideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
