/*
 * Holds the playback state captured when the hosting activity pauses: player info, current
 * position, duration and real play duration, under type code 1400. Consumers read it through
 * getters, and toString leaves out the player info.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public class ActivityPauseStatisticsEvent implements StatisticsEvent {

    private long mCurrentPosition;
    private long mDuration;
    private long mRealPlayDuration;
    private PlayerInfo playerInfo;

    /**
     * Stores each argument as given, with no range or null checks.
     */
    public ActivityPauseStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration) {
        this.playerInfo = playerInfo;
        this.mCurrentPosition = currentPosition;
        this.mDuration = duration;
        this.mRealPlayDuration = realPlayDuration;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getRealPlayDuration() {
        return mRealPlayDuration;
    }

    @Override
    public String toString() {
        return "ActivityPauseStatisticsEvent{" +
                "mCurrentPosition=" + mCurrentPosition +
                ", mDuration=" + mDuration +
                ", mRealPlayDuration=" + mRealPlayDuration +
                '}';
    }

    @Override
    public int getType() {
        return 1400;
    }
}
