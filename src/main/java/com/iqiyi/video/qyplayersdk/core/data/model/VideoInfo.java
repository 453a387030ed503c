/*
 * Describes one video to play: its address, ids, start position, audio, HDR, subtitle, signature
 * and request parameters. Instances come only from the nested Builder, whose fields match these
 * one for one. The private constructor copies them across, and with no setters the values stay
 * fixed after build. The Builder takes the cupid id in its constructor and gets every other value
 * through chained setters that return the same Builder.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

public class VideoInfo {
    private String playAddress;
    private String tvId;
    private String albumId;
    /**
     * -1 marks that no start time was given. The Builder uses the same default, so an unset start
     * time survives build.
     */
    private long startTime = -1;
    /**
     * When built by PlayerMovieUtils with a control config, this is JSON text with the audio-only
     * and bubble flags added. Otherwise it is the raw PlayData extend info passed through.
     */
    private String extendInfo;
    /**
     * Always set, since it is the Builder's only constructor argument.
     */
    private int cupidVid;
    private boolean videoOffline;
    /**
     * PlayerMovieUtils fills this from resolveAddressType, so it is 1, 5 or a positive address
     * type other than 100.
     */
    private int type;
    private int playFlag;
    private int audioType;
    private int bitRate;
    /**
     * Never empty when built by PlayerMovieUtils, because an empty session id is replaced by a
     * generated session tag.
     */
    private String signature;
    /**
     * An ampersand-joined query string starting with su and applang parameters, assembled in
     * PlayerMovieUtils.
     */
    private String vrsParam;
    private String kFrom;
    private int audioChannelType;
    private int audioMode;
    /**
     * -1 marks an unset HDR type, matching the Builder default.
     */
    private int hdrType = -1;
    private boolean autoSkip;
    private int subtitleLang;

    public String getPlayAddress() {
        return playAddress;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getCupidVid() {
        return cupidVid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getHdrType() {
        return hdrType;
    }

    public String getKFrom() {
        return kFrom;
    }

    public int getPlayFlag() {
        return playFlag;
    }

    public String getSignature() {
        return signature;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public String getTvId() {
        return tvId;
    }

    public int getType() {
        return type;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public boolean isAutoSkip() {
        return autoSkip;
    }

    public boolean isVideoOffline() {
        return videoOffline;
    }

    @Override
    public String toString() {
        // Builds one tab-separated key=value line for logging. It covers only some of the fields,
        // leaving out play flag, bit rate, kFrom, audio channel, audio mode, HDR type and subtitle
        // language, and it prints null for unset strings.
        StringBuilder str = new StringBuilder();
        str.append("albumid=").append(albumId).append("\t");
        str.append("tvid=").append(tvId).append("\t");
        str.append("addr=").append(playAddress).append("\t");
        str.append("startime=").append(startTime).append("\t");
        str.append("extendInfo=").append(extendInfo).append("\t");
        str.append("cupidVVid=").append(cupidVid).append("\t");
        str.append("isVideoOffline=").append(videoOffline).append("\t");
        str.append("type=").append(type).append("\t");
        str.append("audioType=").append(audioType).append("\t");
        str.append("sigt=").append(signature).append("\t");
        str.append("vrsparam=").append(vrsParam).append("\t");
        str.append("isAutoSkipTitleAndTrailer=").append(autoSkip).append("\t");
        return str.toString();
    }

    /**
     * Copies every Builder field. A new field must be added to both classes and copied here, or it
     * will silently keep its default.
     */
    private VideoInfo(Builder builder) {
        this.playAddress = builder.playAddress;
        this.tvId = builder.tvId;
        this.albumId = builder.albumId;
        this.startTime = builder.startTime;
        this.extendInfo = builder.extendInfo;
        this.cupidVid = builder.cupidVid;
        this.videoOffline = builder.videoOffline;
        this.type = builder.type;
        this.playFlag = builder.playFlag;
        this.audioType = builder.audioType;
        this.bitRate = builder.bitRate;
        this.signature = builder.signature;
        this.vrsParam = builder.vrsParam;
        this.kFrom = builder.kFrom;
        this.audioChannelType = builder.audioChannelType;
        this.audioMode = builder.audioMode;
        this.hdrType = builder.hdrType;
        this.autoSkip = builder.autoSkip;
        this.subtitleLang = builder.subtitleLang;
    }

    /**
     * A mutable staging object: each setter overwrites the earlier value, and build() can be
     * called more than once to produce separate VideoInfo objects with the values current at each
     * call.
     */
    public static class Builder {
        private String playAddress;
        private String tvId;
        private String albumId;
        private long startTime = -1;
        private String extendInfo;
        private int cupidVid;
        private boolean videoOffline;
        private int type;
        private int playFlag;
        private int audioType;
        private int bitRate;
        private String signature;
        private String vrsParam;
        private String kFrom;
        private int audioChannelType;
        private int audioMode;
        private int hdrType = -1;
        private boolean autoSkip;
        private int subtitleLang;

        /**
         * The play flag starts at 1. Callers such as PlayerMovieUtils may replace it several
         * times, and the last setPlayFlag call wins.
         */
        public Builder(int cupid) {
            this.cupidVid = cupid;
            this.playFlag = 1;
        }

        public Builder setAudioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        public Builder setAudioMode(int audioMode) {
            this.audioMode = audioMode;
            return this;
        }

        public Builder setKFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }

        public Builder setAudioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder setTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder setPlayFlag(int playFlag) {
            this.playFlag = playFlag;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSubtitleLang(int subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public Builder setPlayAddress(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder setHdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setVrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setVideoOffline(boolean videoOffline) {
            this.videoOffline = videoOffline;
            return this;
        }

        public Builder setAutoSkip(boolean autoSkip) {
            this.autoSkip = autoSkip;
            return this;
        }

        /**
         * Returns a new instance on each call and does not reset the Builder.
         */
        public VideoInfo build() {
            return new VideoInfo(this);
        }
    }
}
