package com.iqiyi.video.qyplayersdk.player.listener;

/** Counts watching time: each played minute, and the time up to a pause or stop. */
public interface IPlayRecordTimeListener {
    void updatePlayTimePerMinute(int minutes);

    void updatePlayTimeOnPauseOrStop();
}
