package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told of the preloaded next video: when it is set (now or after a delay), when it starts
 * preparing, and when the previous video completed.
 */
public interface IPreloadSuccessListener {
    void onSetNextMovie();

    void onSetNextMovie(long delayMs);

    void onNextVideoPrepareStart();

    void onPreviousVideoCompletion();
}
