package com.iqiyi.video.qyplayersdk.stats.event;

/**
 * Playing started for a video type (ad or movie, as Playing.getVideoType gives it), with the
 * decode mode the player reports. Type 2400, the next free one after the other events'.
 */
public class OnPlayingVideoTypeStatisticsEvent implements StatisticsEvent {
    private final int videoType;
    private final int decodeType;

    public OnPlayingVideoTypeStatisticsEvent(int videoType, int decodeType) {
        this.videoType = videoType;
        this.decodeType = decodeType;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getDecodeType() {
        return decodeType;
    }

    @Override
    public int getType() {
        return 2400;
    }
}
