/*
 * Text view that can draw a rounded vertical bar cursor centred in its bounds and blink it by
 * redrawing itself at a fixed interval. The cursor's colour, width, blink interval and height come
 * from styled attributes when they are given. startBlink and stopBlink only flip state, so
 * blinking starts or stops on the next draw; each draw while blinking advances a counter whose
 * parity decides whether the bar is shown.
 */
package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.PayCommonUtils;

public class CursorTextView extends AppCompatTextView
{
    private Paint cursorPaint = new Paint();
    private boolean blinking = false;
    private long lastBlinkTime = 0;
    private long blinkCount = 0;

    private int cursorColor = Color.BLACK;
    private float cursorWidth = 2.0f;
    private int blinkInterval = 500;
    /**
     * -1 means the cursor spans the view's full measured height; a value larger than that height
     * is clamped to it.
     */
    private float cursorHeight = -1.0f;

    private RectF cursorRect = null;

    public CursorTextView(Context context) {
        super(context);
        initPaint();
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CursorTextView);
        cursorColor = typedArray.getColor(R.styleable.CursorTextView_cursorColor, Color.BLACK);
        cursorWidth = typedArray.getDimension(R.styleable.CursorTextView_cursorWidth, 2.0f);
        blinkInterval = typedArray.getInt(R.styleable.CursorTextView_blingTime, 500);
        cursorHeight = typedArray.getDimension(R.styleable.CursorTextView_cursorHeight, -1f);
        typedArray.recycle();
        initPaint();
    }

    public CursorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CursorTextView);
        cursorColor = typedArray.getColor(R.styleable.CursorTextView_cursorColor, Color.BLACK);
        cursorWidth = typedArray.getDimension(R.styleable.CursorTextView_cursorWidth, 2.0f);
        blinkInterval = typedArray.getInt(R.styleable.CursorTextView_blingTime, 500);
        cursorHeight = typedArray.getDimension(R.styleable.CursorTextView_cursorHeight, -1f);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(cursorWidth);
        cursorPaint.setStyle(Paint.Style.FILL);
    }


    public void startBlink() {
        blinkCount = 0;
        blinking = true;
    }

    public void stopBlink() {
        blinking = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shown on even counts only, so the bar alternates between visible and hidden on
        // successive draws; any other redraw, such as a text change, also advances the count.
        if (blinkCount % 2 == 0 && blinking) {
            float cursorViewHeight;
            if (cursorHeight == -1f) cursorViewHeight = getMeasuredHeight();
            else if (cursorHeight > getMeasuredHeight()) cursorViewHeight = getMeasuredHeight();
            else cursorViewHeight = cursorHeight;

            // The rect is computed once from the first measured size and reused afterwards.
            if (cursorRect == null) {
                cursorRect = new RectF();
                cursorRect.left = (getMeasuredWidth() - cursorWidth) / 2.0f;
                cursorRect.right = cursorRect.left + cursorWidth;
                cursorRect.top = (getMeasuredHeight() - cursorViewHeight) / 2.0f;
                cursorRect.bottom = cursorRect.top + cursorViewHeight;
            }
            canvas.drawRoundRect(cursorRect, PayCommonUtils.dipToPx(getContext(), 3), PayCommonUtils.dipToPx(getContext(), 3), cursorPaint);
        }

        if (blinking) {
            blinkCount++;
            // Schedules the next toggle only when about one interval has passed since the last
            // scheduling, so extra draws in between queue no more delayed redraws; the 2 ms slack
            // tolerates early callbacks. With 500 ms, a draw at 0 shows the bar and schedules one
            // at 500, where the bar is hidden.
            if (System.currentTimeMillis() - lastBlinkTime >= blinkInterval - 2) {
                postInvalidateDelayed(blinkInterval);
                lastBlinkTime = System.currentTimeMillis();
            }
        }
    }
}
