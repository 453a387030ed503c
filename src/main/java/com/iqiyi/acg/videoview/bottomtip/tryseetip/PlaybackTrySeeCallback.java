/*
 * Links playback to a trial tip: millisecond progress, play state, trial start and end, and buy
 * clicks.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

public interface PlaybackTrySeeCallback {
    void onProgressChanged(int currentTimeMillis, int totalTimeMillis);
    boolean isPlaying();
    void onTrialStart();
    void onTrialEnd();
    void onBuyClicked();
}
