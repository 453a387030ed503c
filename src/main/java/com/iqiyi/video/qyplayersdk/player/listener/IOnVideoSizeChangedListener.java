package com.iqiyi.video.qyplayersdk.player.listener;

/** Told the video's new size in pixels. */
public interface IOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
