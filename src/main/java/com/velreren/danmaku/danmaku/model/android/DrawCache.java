package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap a danmaku is drawn into once, with the canvas that draws on it, and the part of the
 * view it is shown in when the view is hardware accelerated.
 */
public class DrawCache {

    public Bitmap bitmap;
    public Canvas canvas;
    public int viewWidth;
    public int viewHeight;
    public float xOffset;
    public float yOffset;

    public DrawCache(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
    }

    public void setBounds(int viewWidth, int viewHeight, float xOffset, float yOffset) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
    }
}
