/*
 * Adapts an Android Canvas to ICanvas by forwarding each call to the wrapped mCanvas. Where a
 * platform method is newer than older SDK levels, the call is guarded by a version check. The
 * canvas comes from a constructor or from attach. The no-argument constructor leaves it null, and
 * only the two clear methods tolerate that; every other method dereferences mCanvas. save,
 * restore, setBitmap and concat synchronize on this instance.
 */
package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.velreren.danmaku.danmaku.model.ICanvas;

public class CommonCanvas implements ICanvas<Canvas> {
    /**
     * Null after the no-argument constructor until attach is called; attach(null) can also make it
     * null again.
     */
    Canvas mCanvas;

    /**
     * Reused by every concat call instead of allocating a new Matrix; concat is synchronized, so
     * callers never share it mid-update.
     */
    Matrix mMatrix = new Matrix();

    public CommonCanvas() {
    }

    /**
     * Creates its own Canvas and points it at the given bitmap, so draws land in that bitmap.
     */
    public CommonCanvas(Bitmap bitmap) {
        mCanvas = new Canvas();
        setBitmap(bitmap);
    }

    /**
     * A null argument gets a fresh Canvas with no bitmap, so mCanvas is non-null after this
     * constructor.
     */
    public CommonCanvas(Canvas canvas) {
        if (canvas == null)
            mCanvas = new Canvas();
        else
            mCanvas = canvas;
    }

    @Override
    public Canvas actualCanvas() {
        return mCanvas;
    }

    @Override
    public void attach(Canvas raw) {
        mCanvas = raw;
    }

    @Override
    public void clear() {
        // Clearing before a canvas is attached is a no-op instead of a NullPointerException.
        if (mCanvas == null) {
            return;
        }
        com.velreren.danmaku.controller.DrawHelper.clearCanvas(mCanvas);
    }

    @Override
    public void clear(float left, float top, float right, float bottom) {
        if (mCanvas == null) {
            return;
        }
        com.velreren.danmaku.controller.DrawHelper.clearCanvas(mCanvas, left, top, right, bottom);
    }

    @Override
    public synchronized void concat(float[] values) {
        // setValues reads the array as a 3x3 row-major matrix, so values needs at least nine
        // entries. Canvas.concat then pre-concatenates it onto the current transform.
        mMatrix.setValues(values);
        mCanvas.concat(mMatrix);
    }

    @Override
    public void drawBitmap(Bitmap bm, float left, float top, Paint paint) {
        if (paint == null) {
            mCanvas.drawBitmap(bm, left, top, null);
        } else {
            mCanvas.drawBitmap(bm, left, top, paint);
        }
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {
        // Draws with no Paint. A null src uses the whole bitmap, and the bitmap is scaled to fill
        // dst.
        mCanvas.drawBitmap(bitmap, src, dst, null);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        mCanvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        mCanvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        mCanvas.drawRoundRect(rect, rx, ry, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        mCanvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        mCanvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getHeight() {
        return mCanvas.getHeight();
    }

    @Override
    public int getMaximumBitmapHeight() {
        // Before Ice Cream Sandwich there is no platform query, so getWidth() is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mCanvas.getMaximumBitmapHeight();
        } else {
            return getWidth();
        }
    }

    @Override
    public int getMaximumBitmapWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mCanvas.getMaximumBitmapWidth();
        } else {
            return getWidth();
        }
    }

    @Override
    public int getWidth() {
        return mCanvas.getWidth();
    }

    @Override
    public boolean isHardwareAccelerated() {
        // Before Honeycomb the query does not exist, and false is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return mCanvas.isHardwareAccelerated();
        } else {
            return false;
        }
    }

    @Override
    public synchronized void restore() {
        mCanvas.restore();
    }

    @Override
    public synchronized int save() {
        return mCanvas.save();
    }

    @Override
    public synchronized void setBitmap(Bitmap bitmap) {
        mCanvas.setBitmap(bitmap);
    }

    @Override
    public void setDensity(int density) {
        mCanvas.setDensity(density);
    }

    @Override
    public void translate(float dx, float dy) {
        mCanvas.translate(dx, dy);
    }
    
}
