package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.mode.TrialWatchingData;

/** Told when a trial watch starts and ends, and when a live trial's countdown is to be shown. */
public interface ITrialWatchingListener {
    void onTrialWatchingStart(TrialWatchingData trialWatchingData);

    void onTrialWatchingEnd();

    void showLiveTrialWatchingCountdown();
}
