/*
 * Draws a bitmap inline in text as a plain square. The bitmap is scaled to the inner size, pulled
 * in by the border on every side, and drawn with no outline. The space reserved and the way the
 * border width is read match the round variant.
 */
package com.velreren.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ImageSpan;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Description :方形图片
 */
public class ScaledBitmapSpan extends ImageSpan {

    private Bitmap bitmap;
    private float size;
    private int borderWidth;

    public ScaledBitmapSpan(Context context, Bitmap b, float size) {
        super(context, b);
        borderWidth = DanmakuContext.appContext.getResources().getInteger(
                R.integer.fake_border_width);
        bitmap = b;
        this.size = size;
    }

    private int getInnerSize() {
        return (int) (size - borderWidth * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int innerSize = getInnerSize();
        if (bitmap != null) {
            // The field itself is replaced by a freshly scaled copy on every draw. That copy is
            // innerSize square, so the shader below maps its pixels one to one onto the rectangle.
            bitmap = Bitmap.createScaledBitmap(bitmap, innerSize, innerSize, true);
        }

        canvas.save();
        // After scaling, the height equals innerSize, so the square is centred vertically within
        // the line.
        int transY = ((bottom - top) - bitmap.getHeight()) / 2 + top;
        canvas.translate(x + borderWidth, transY + borderWidth);
        RectF rectF = new RectF(0, 0, 0 + innerSize, 0 + innerSize);
        // The inset crops a border-wide strip from each edge of the scaled image. Example:
        // innerSize 36 and border 2 show pixels 2 to 34, and that 32-pixel square starts two
        // borders right of x.
        rectF.inset(borderWidth, borderWidth);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        canvas.drawRect(rectF, bitmapPaint);

        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // This returns the same width as the round span, and fm is left unchanged.
        return getInnerSize();
    }

}
