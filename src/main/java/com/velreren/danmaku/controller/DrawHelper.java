/*
 * Clears a whole canvas, or one rectangle of it, to transparent; CLEAR mode replaces pixels
 * instead of blending over them.
 */
package com.velreren.danmaku.controller;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * Clears canvases to transparent.
 */
public class DrawHelper {

    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    public static void clearCanvas(Canvas canvas, float left, float top, float right, float bottom) {
        // Save and restore stop the clip from lasting past this call.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }
}
