/*
 * Draws a stroked arrow on a transparent Button, pointing left or down depending on direction, and
 * switches to a darker color while the button is pressed. onTouchEvent keeps the pressed flag in
 * step with down, up and cancel events and asks for a redraw. draw then picks the color and builds
 * the path from the current view size on every frame.
 */
package com.iqiyi.acg.runtime.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

@SuppressLint("AppCompatCustomView")
public class WebBackButton extends Button {
    /**
     * initPaint overwrites both colors, so callers must set custom colors after construction.
     */
    public int normalColor = 0;
    public int pressedColor = 0;
    public int direction = 0;//0表示绘制向左的箭头，否则绘制向下的箭头

    public WebBackButton(Context context) {
        super(context);
        initPaint(context);
    }

    private Paint paint = null;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. Only draw reads it.
     */
    private boolean pressed = false;

    /**
     * Public, so calling it again replaces the Paint and resets both colors to their defaults.
     */
    public void initPaint(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        normalColor = Color.parseColor("#666666");
        pressedColor = Color.parseColor("#333333");
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int cy = getHeight() / 2;
        // Sizes are converted from dp on each draw, so they follow the current display density.
        float arrowWidth = ScreenUtils2.dp2px(getContext(), 9.0F);
        float arrowHeight = ScreenUtils2.dp2px(getContext(), 6.0F);
        float circleWidth = ScreenUtils2.dp2px(getContext(), 2.0F);
        paint.setStrokeWidth(circleWidth);
        if (pressed) {
            paint.setColor(pressedColor);
        } else {
            paint.setColor(normalColor);
        }
        //绘制箭头
        Path arrowPath = new Path();
        float left = ScreenUtils2.dp2px(getContext(), 6.0F);
        if (direction == 0) {
            // For the left arrow, the tip sits arrowWidth in from the left at mid-height, and the
            // ends sit at width minus arrowWidth, arrowHeight in from the top and bottom. For
            // example, a 30x30 view with 9 and 6 px gives (21,6), (9,15), (21,24).
            float x = getWidth() - arrowWidth;
            arrowPath.moveTo(x, arrowHeight);
            arrowPath.lineTo(arrowWidth, cy);
            arrowPath.lineTo(x, getHeight() - arrowHeight);
        } else {
            // For the down arrow, the ends sit 6dp in from both sides at a height of 9dp. The tip
            // is at the horizontal center, 9dp above the bottom.
            float x = left;
            float y = ScreenUtils2.dp2px(getContext(), 9.0F);
            float midanle_x = getWidth() / 2;
            float y1 = getHeight() - arrowWidth;
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(midanle_x, y1);
            arrowPath.lineTo(getWidth() - left, y);
        }
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // invalidate only schedules a redraw, so the frame drawn later already sees the pressed
        // value set below.
        invalidate();//请求对Button进行重新绘制
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }
        return super.onTouchEvent(event);
    }

    public WebBackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public WebBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }
}
