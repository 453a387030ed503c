package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when an ad slot changes state (QYAdState values).
 */
public interface IAdStateListener {
    void onAdStateChange(int status);
}
