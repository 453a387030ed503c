package com.iqiyi.video.qyplayersdk.player.listener;

/** Told when the render surface is created, changed or destroyed. */
public interface ISurfaceListener {
    void onSurfaceCreate();

    void onSurfaceChanged();

    void onSurfaceDestroy();

    /** A surface of this size was created and put first in the queue; nothing by default. */
    default void onSurfaceCreateQueueFront(int width, int height) {
    }
}
