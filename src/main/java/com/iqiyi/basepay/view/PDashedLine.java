/*
 * Draws one horizontal dashed line across the view's full width at its vertical centre, with a 1dp
 * stroke and a colour set through setDashColor.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.basepay.util.StringUtils2;

public class PDashedLine extends View {

    private Paint paint;
    private Path path;

    public PDashedLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(StringUtils2.dipToPx(context, 1.0f));
        // The dash and gap lengths are 5 raw pixels each and are not scaled by density, unlike the
        // stroke width.
        paint.setPathEffect(new DashPathEffect(new float[]{5.0f, 5.0f}, 0.0f));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // getHeight() / 2 is integer division, so a 5px-tall view draws at y = 2.
        path.moveTo(0, getHeight() / 2);
        path.lineTo(getWidth(), getHeight() / 2);
        canvas.drawPath(path, paint);
    }

    /**
     * Nothing is invalidated here, so the new colour shows on the next draw.
     */
    public void setDashColor(int color) {
        paint.setColor(color);
    }
}
