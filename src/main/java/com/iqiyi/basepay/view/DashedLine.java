/*
 * Draws one horizontal dashed line across the full width at the vertical middle, with a 1dp stroke
 * in the colour set through setDashColor.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.basepay.util.CommonUtils;

public class DashedLine extends View {

    private Paint paint = new Paint();
    private Path path;

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dp2px(context, 1.0f));
        // The dash and gap lengths are 5 px each, not dp, so they do not scale with screen
        // density.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset on each draw; otherwise segments from earlier frames would pile up in
        // it.
        path.reset();
        path.moveTo(0, getHeight() / 2);
        path.lineTo(getWidth(), getHeight() / 2);
        canvas.drawPath(path, paint);
    }

    public void setDashColor(int color) {
        // The view is not invalidated here, so the new colour shows on the next draw.
        paint.setColor(color);
    }
}
