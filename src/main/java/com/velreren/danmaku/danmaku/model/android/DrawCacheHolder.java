package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.velreren.danmaku.controller.DrawHelper;

/**
 * Holds the draw cache of one danmaku and resizes it as the danmaku's size changes.
 */
public class DrawCacheHolder {

    private DrawCache cache;
    private int width;
    private int height;

    /**
     * Makes the cache width x height pixels: a new bitmap when the size changes (or when forced),
     * else the old one cleared. A size of zero leaves no cache.
     */
    public void resize(int width, int height, float density, boolean force) {
        if (width <= 0 || height <= 0) {
            release();
            return;
        }
        if (cache != null && !force && width == this.width && height == this.height) {
            DrawHelper.clearCanvas(cache.canvas);
            return;
        }
        release();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (density > 0) {
            bitmap.setDensity((int) (density * DisplayMetrics.DENSITY_DEFAULT));
        }
        cache = new DrawCache(bitmap);
        this.width = width;
        this.height = height;
    }

    public DrawCache get() {
        return cache;
    }

    public void release() {
        if (cache != null) {
            cache.recycle();
            cache = null;
        }
        width = 0;
        height = 0;
    }
}
