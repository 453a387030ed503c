package com.iqiyi.video.qyplayersdk.player.listener;

/** Told when playback plays, pauses or stops. */
public interface IPlayStateListener {
    void onPlaying();

    void onPaused();

    void onStopped();
}
