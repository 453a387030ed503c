package com.iqiyi.video.qyplayersdk.player.listener;

/** Told when the player starts or stops buffering. */
public interface IOnBufferingUpdateListener {
    void onBufferingUpdate(boolean isBuffering);
}
