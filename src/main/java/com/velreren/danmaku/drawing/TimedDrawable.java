/*
 * Declares a timestamp getter and a method that draws one frame onto a Canvas.
 */
package com.velreren.danmaku.drawing;

import android.graphics.Canvas;

/**
 * 提供时间接口定义
 */
public interface TimedDrawable {
    long getTime();
    void drawFrame(Canvas canvas, long lastTime);
}
