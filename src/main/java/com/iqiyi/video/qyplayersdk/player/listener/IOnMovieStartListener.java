package com.iqiyi.video.qyplayersdk.player.listener;

/** Told when the movie itself (not an ad) starts playing. */
public interface IOnMovieStartListener {
    void onMovieStart();
}
