package com.velreren.danmaku.core.model;

import android.graphics.Canvas;

/**
 * Draws a danmaku onto a canvas at a position.
 */
public interface DanmakuRenderer {

    void drawDanmaku(DanmakuItem danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread);
}
