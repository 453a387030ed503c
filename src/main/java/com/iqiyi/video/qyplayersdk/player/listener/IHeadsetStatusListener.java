package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when a headset (wired or Bluetooth) is connected while the player runs.
 */
public interface IHeadsetStatusListener {
    void onHeadsetPlugged();
}
