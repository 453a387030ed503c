/*
 * Draws the largest frame that is centred on a focus point and still fits within a matrixWidth by
 * matrixHeight area, as a stroked rectangle on the canvas. The frame is either square or has a
 * height of 0.5625 times its width.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class FrameDrawer {
    public static void drawCenteredFrame(Canvas canvas, PointF focusPoint, int matrixWidth, int matrixHeight, boolean is1610Ratio) {
        float frameWidth, frameHeight;

        float minXOffset = Math.min(focusPoint.x, matrixWidth - focusPoint.x);
        float minYOffset = Math.min(focusPoint.y, matrixHeight - focusPoint.y);

        // For a focus at (100, 300) in 400 by 800, the offsets are 100 and 300. Since 100 < 300 /
        // 0.5625 ≈ 533, width is 200 and height is 112.5.
        if (is1610Ratio) {
            if (minXOffset < minYOffset / 0.5625f) {
                frameWidth = minXOffset * 2;
                frameHeight = frameWidth * 0.5625f;
            } else {
                frameHeight = minYOffset * 2;
                frameWidth = frameHeight / 0.5625f;
            }
        } else {
            // A square frame's side is twice the nearer edge distance, so the frame touches that
            // edge.
            frameWidth = Math.min(minXOffset, minYOffset) * 2;
            frameHeight = frameWidth;
        }


        // Casts truncate, so the example above gives left 0, right 200, top 243 and bottom 356.
        int left = (int)(focusPoint.x - frameWidth / 2);
        int right = (int)(focusPoint.x + frameWidth / 2);
        int top = (int)(focusPoint.y - frameHeight / 2);
        int buttom = (int)(focusPoint.y + frameHeight / 2);

        drawFrame(canvas, left, right, top, buttom);
    }

    public static void drawFrame(Canvas canvas, int left, int right, int top, int buttom) {
        // A null canvas draws nothing.
        if(null == canvas)
            return;

        Paint paint = new Paint();
        paint.setColor(0xff1cdd74);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);

        canvas.drawRect(left, top, right, buttom, paint);
    }

    public interface FrameListener {

    }
}
