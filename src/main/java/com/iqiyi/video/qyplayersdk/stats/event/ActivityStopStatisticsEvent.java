/*
 * Carries the playback snapshot taken when the hosting activity stops, together with the
 * statistics configuration, under type code 1500. Duration is stored and printed by toString but
 * has no getter, so consumers can read only the position, the real play duration, the player info
 * and the config.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class ActivityStopStatisticsEvent implements StatisticsEvent {

    private long mCurrentPosition;
    private long mDuration;
    private long mRealPlayDuration;
    private PlayerInfo playerInfo;
    private QYPlayerStatisticsConfig statisticsConfig;

    /**
     * All arguments are stored unchanged and without validation.
     */
    public ActivityStopStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration,
                                       QYPlayerStatisticsConfig statisticsConfig) {
        this.playerInfo = playerInfo;
        this.mCurrentPosition = currentPosition;
        this.mDuration = duration;
        this.mRealPlayDuration = realPlayDuration;
        this.statisticsConfig = statisticsConfig;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public long getRealPlayDuration() {
        return mRealPlayDuration;
    }

    /**
     * Prints the three numeric fields and leaves out the player info and the config.
     */
    @Override
    public String toString() {
        return "ActivityStopStatisticsEvent{" +
                "mCurrentPosition=" + mCurrentPosition +
                ", mDuration=" + mDuration +
                ", mRealPlayDuration=" + mRealPlayDuration +
                '}';
    }

    @Override
    public int getType() {
        return 1500;
    }
}
