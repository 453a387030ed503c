package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the movie is prepared, and when the core starts preparing it (after the given delay).
 */
public interface IOnPreparedListener {
    void onPrepared();

    void onPrepareMovie(long delayMs);
}
