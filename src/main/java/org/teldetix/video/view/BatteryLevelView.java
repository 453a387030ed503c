/*
 * Draws a grey level bar on top of the view's background, filled leftward from near the right edge
 * in proportion to fillPercent.
 */
package org.teldetix.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryLevelView extends ImageView {
    private float fillPercent = 0f;
    private Paint paint = new Paint();
    private RectF rect = new RectF();

    public BatteryLevelView(Context context) {
        super(context);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A background drawable must be set, since getBackground() is dereferenced here.
        getBackground().draw(canvas);

        int width = getWidth();
        // The bar spans from 3/25 of the width to 2px inside the right edge. For width 100, start
        // is 12, and fillPercent 0.5 gives an offset of (100-2-12)*0.5 = 43, so left is 55 and
        // right is 98.
        float start = width * 3 / 25.0f;
        float curoffset = (width - 2 - start) * (1 - fillPercent);

        rect.left = start + curoffset;
        rect.right = width - 2f;
        rect.top = 2f;
        rect.bottom = getHeight() - 2f;

        paint.setAlpha(0xFE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFB0B0B0);
        canvas.drawRect(rect, paint);
    }

    /**
     * Expects a fraction from 0 to 1, where 1 is full. No invalidate is called, so the new level
     * appears on the next redraw.
     */
    public void setFillPercent(float percent) {
        fillPercent = percent;
    }
}
