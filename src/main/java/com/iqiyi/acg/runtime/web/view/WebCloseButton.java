/*
 * Draws a stroked X on a transparent Button and switches to a darker color while the button is
 * pressed. onTouchEvent tracks the pressed flag from down, up and cancel events and asks for a
 * redraw, and draw builds the two diagonals from the current view size on every frame.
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
public class WebCloseButton extends Button {
    /**
     * These colors are overwritten by initPaint, so custom colors must be set after construction.
     */
    public int normalColor = 0;
    public int pressedColor = 0;

    public WebCloseButton(Context context) {
        super(context);
        initPaint(context);
    }

    private Paint paint = null;
    private boolean pressed = false;

    private void initPaint(Context context) {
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
        // Both insets are 6dp, so the X keeps the same margin from every edge.
        float lineWidth = ScreenUtils2.dp2px(getContext(), 6.0F);
        float height = ScreenUtils2.dp2px(getContext(), 6.0F);
        float circleWidth = ScreenUtils2.dp2px(getContext(), 2.0F);
        paint.setStrokeWidth(circleWidth);
        if (pressed) {
            paint.setColor(pressedColor);
        } else {
            paint.setColor(normalColor);
        }
        Path closePath = new Path();
        float x = lineWidth;
        float y = height;
        // The path holds two separate diagonals joined by moveTo. For example, a 30x30 view with a
        // 6 px inset gives (6,6) to (24,24) and (6,24) to (24,6).
        closePath.moveTo(x, y);
        closePath.lineTo(getWidth() - lineWidth, getHeight() - height);
        closePath.moveTo(lineWidth, getHeight() - height);
        closePath.lineTo(getWidth() - lineWidth, height);
        canvas.drawPath(closePath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The redraw is only scheduled here, so it sees the pressed value that is updated below.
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

    public WebCloseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public WebCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }
}
