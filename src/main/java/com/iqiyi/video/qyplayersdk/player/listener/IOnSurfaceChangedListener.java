package com.iqiyi.video.qyplayersdk.player.listener;

/** Told the render surface's new size. */
public interface IOnSurfaceChangedListener {
    void onSurfaceChanged(int width, int height);
}
