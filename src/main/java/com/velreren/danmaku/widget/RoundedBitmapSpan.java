/*
 * Draws a bitmap inline in text as a circle cropped from the middle of a square image and outlined
 * in white. The span reserves size minus two border widths of horizontal space. The border width
 * is read from an integer resource through the static application context rather than the context
 * passed to the constructor.
 */
package com.velreren.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ImageSpan;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Description :圆形图片，带白色边框
 */
public class RoundedBitmapSpan extends ImageSpan {

    private Bitmap bitmap;
    /**
     * Outer size including the border on both sides.
     */
    private float size;
    private int borderWidth;

    public RoundedBitmapSpan(Context context, Bitmap b, float size) {
        super(context, b);
        // This reads DanmakuContext.appContext, so that static field has to be set before any span
        // is created.
        borderWidth = DanmakuContext.appContext.getResources().getInteger(
                R.integer.fake_border_width);
        bitmap = b;
        this.size = size;
    }

    /**
     * Example: size 40 with a border of 2 gives 36; the float result is truncated toward zero.
     */
    private int getInnerSize() {
        return (int) (size - borderWidth * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int innerSize = getInnerSize();
        canvas.save();
        // Centres the bitmap's height within the line's top to bottom. Example: top 0, bottom 50
        // and height 100 give -25, so the bitmap is shifted up.
        int transY = ((bottom - top) - bitmap.getHeight()) / 2 + top;
        // Offset into a square bitmap, kept at 0 or above. For example, width 100 with innerSize
        // 36 gives 32; width 30 gives 0.
        int cx = (bitmap.getWidth() - innerSize) / 2 > 0 ? (bitmap.getWidth() - innerSize) / 2 : 0; //bitmap为方形图片
        // The bitmap is moved left by cx, so the cropped circle starts where the span does.
        canvas.translate(x + borderWidth - cx, transY + borderWidth);
        // Selects the centred square in bitmap coordinates, then shrinks it by the border on each
        // side. Example: innerSize 36, border 2 and cx 32 give 32,32 to 68,68, then 34,34 to
        // 66,66.
        RectF rectF = new RectF(cx, cx, cx + innerSize, cx + innerSize);
        rectF.inset(borderWidth, borderWidth);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // The shader samples the bitmap at the same coordinates as the rectangle, so only the
        // selected centre of the image is filled. CLAMP repeats the edge pixels wherever the
        // rectangle passes beyond the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        canvas.drawRoundRect(rectF, innerSize / 2, innerSize / 2, bitmapPaint);

        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        // The same rectangle is stroked again with a 2-pixel white line, which overlaps the edge
        // of the image.
        canvas.drawRoundRect(rectF, innerSize / 2, innerSize / 2, borderPaint);
        // Undoes the translation so that later spans on the line are drawn at their own positions.
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The fm argument is left untouched, so this span reports its width but does not change
        // the line's font metrics.
        return getInnerSize();
    }


}
