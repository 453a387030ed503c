/*
 * Holds the summary produced when playback of a video ends: position, duration, real play
 * duration, started and completed flags, SDK cost in milliseconds, an error code, the statistics
 * config and an ExtraInfoListener. It is tagged with type code 2300 and does not change after
 * construction, and every field has a getter.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class EndPlayVideoStatisticsEvent implements StatisticsEvent {

    private String errorCode;
    private long currentPosition;
    private long duration;
    private long realPlayDuration;
    private PlayerInfo playerInfo;
    private QYPlayerStatisticsConfig statisticsConfig;
    private boolean movieStarted;
    private long sdkCostMillis;
    private boolean completed;
    private ExtraInfoListener statisticsState;

    /**
     * The constructor takes three longs in a row, then a boolean, a long, a boolean and the String
     * error code. Adjacent arguments of the same type can be swapped without a compile error, so
     * callers must keep this exact order.
     */
    public EndPlayVideoStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration,
                                       QYPlayerStatisticsConfig statisticsConfig,
                                       boolean movieStarted, long sdkCostMillis, boolean completed, String errorCode,
                                       ExtraInfoListener statisticsState) {
        this.playerInfo = playerInfo;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.realPlayDuration = realPlayDuration;
        this.statisticsConfig = statisticsConfig;
        this.movieStarted = movieStarted;
        this.sdkCostMillis = sdkCostMillis;
        this.completed = completed;
        this.errorCode = errorCode;
        this.statisticsState = statisticsState;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public long getRealPlayDuration() {
        return realPlayDuration;
    }

    public long getSdkCostMillis() {
        return sdkCostMillis;
    }

    public ExtraInfoListener getStatisticsState() {
        return statisticsState;
    }

    public boolean isMovieStarted() {
        return movieStarted;
    }

    /**
     * The labels differ from the field names (mCurrentPlayPosition, sdkCostMillions, mErrorCode),
     * so logs must be searched by these labels. A null error code prints as null, and player info,
     * config, completed and the listener are not printed.
     */
    @Override
    public String toString() {
        return "EndPlayVideoStatisticsEvent{" +
                "mCurrentPlayPosition=" + currentPosition +
                ", mDuration=" + duration +
                ", mRealPlayDuration=" + realPlayDuration +
                ", movieStarted=" + movieStarted +
                ", sdkCostMillions=" + sdkCostMillis +
                ", mErrorCode=" + errorCode +
                '}';
    }

    @Override
    public int getType() {
        return 2300;
    }
}
