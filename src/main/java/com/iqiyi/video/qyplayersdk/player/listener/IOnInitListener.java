package com.iqiyi.video.qyplayersdk.player.listener;

/** Told when the player has finished initializing. */
public interface IOnInitListener {
    void onInitFinish();
}
