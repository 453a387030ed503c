/*
 * Defines a drawing surface that is generic over the raw canvas type T. Rendering code can issue
 * bitmap, line, rect and text draws, save/restore and transform calls without depending on one
 * canvas class. A raw canvas is bound with attach and returned by actualCanvas. clear wipes either
 * the whole surface or one rectangle.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public interface ICanvas<T> {
    T actualCanvas();
    
    /**
     * Rebinds the surface to another raw canvas, and later calls act on it.
     */
    void attach(T raw);
    
    void drawBitmap(Bitmap bm, float left, float top, Paint paint);

    void drawBitmap(Bitmap bm, Rect src, Rect dst);
    
    void drawLine(float startX, float startY, float stopX, float stopY, Paint paint);

    void drawRect(float left, float top, float right, float bottom, Paint paint);

    void drawRoundRect(RectF rect, float rx, float ry, Paint paint);

    void drawText(String text, float x, float y, Paint paint);
    
    void drawText(CharSequence text, int start, int end, float x, float y,
            Paint paint);
    
    void translate(float dx, float dy);
    
    int getHeight();
    
    int getMaximumBitmapHeight();
    
    int getMaximumBitmapWidth();
    
    int getWidth();

    boolean isHardwareAccelerated();

    void restore();

    int save();

    void setBitmap(Bitmap bitmap);

    void setDensity(int density);

    void concat(float[] values);

    /**
     * 清除所有画过的内容
     */
    void clear();

    /**
     * 清除指定区域
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    void clear(float left, float top, float right, float bottom);
}
