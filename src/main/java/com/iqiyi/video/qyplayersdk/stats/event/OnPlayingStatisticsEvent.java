/*
 * Carries the position, duration, player info and statistics config while playing, under type code
 * 2500. It does not override toString, so it logs in Object's default form.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class OnPlayingStatisticsEvent implements StatisticsEvent {

    private long mDuration;
    private long currentPosition;
    private PlayerInfo playerInfo;
    private QYPlayerStatisticsConfig statisticsConfig;

    /**
     * realPlayDuration is accepted and then dropped. Since it comes before duration among the
     * longs, a caller that swaps the two loses the real duration without any error.
     */
    public OnPlayingStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, long duration, QYPlayerStatisticsConfig statisticsConfig) {
        this.playerInfo = playerInfo;
        this.currentPosition = currentPosition;
        this.mDuration = duration;
        this.statisticsConfig = statisticsConfig;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public long getDuration() {
        return mDuration;
    }

    @Override
    public int getType() {
        return 2500;
    }
}
