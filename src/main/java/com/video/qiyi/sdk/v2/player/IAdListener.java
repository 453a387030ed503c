package com.video.qiyi.sdk.v2.player;

/**
 * The simple player's ad playback callbacks: an ad started, the ads finished.
 */
public interface IAdListener {
    void onAdStart();

    void onAdFinish();
}
