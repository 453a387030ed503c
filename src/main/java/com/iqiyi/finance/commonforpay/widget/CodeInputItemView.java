/*
 * Draws one cell of a digit-code entry in one of three modes that the parent layout picks. Mode 0
 * uses the normal text rendering, mode 1 draws a filled dot for a masked digit, and mode 2 draws a
 * vertical bar cursor that blinks. The bar blinks because each draw of it posts a half-second
 * runnable, which flips visibility and invalidates, and that triggers the next draw. setInputMode
 * and detaching from the window cancel any pending post, which ends the loop. The shared paint
 * follows the text colour, so the dot and bar match the digits.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.finance.commonforpay.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeInputItemView extends AppCompatTextView {

    // 0: plain text, 1: masked dot, 2: blinking bar cursor
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputMode {
    }

    /**
     * Any positive value other than 1 or 2 draws nothing at all, because onDraw skips super.onDraw
     * for every positive mode.
     */
    private int inputMode = 0;
    /**
     * In pixels. Zero hides the bar and also stops the blink loop, because drawRectCursor returns
     * before posting the runnable.
     */
    private float cursorWidth = 2f;

    private boolean cursorVisible = true;

    private Paint paint;
    private int cursorCornerRadius;
    private RectF cursorRect;

    /**
     * Bound to the main looper, so the blink runnable runs on the UI thread, where invalidate may
     * be called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            cursorVisible = !cursorVisible;
            invalidate();
        }
    };

    public CodeInputItemView(Context context) {
        this(context, null);
    }

    public CodeInputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one-character length filter also applies to text set through setText, so a cell
        // shows at most one character. Only digits are accepted from key input.
        setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(1)
        });
        setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setGravity(Gravity.CENTER);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Starts from the current text colour. setTextColor keeps the two in step from then on.
        paint.setColor(getCurrentTextColor());

        cursorCornerRadius = getResources()
                .getDimensionPixelOffset(R.dimen.f_code_input_cursor_corner_radius);

    }

    private void drawRectCursor(Canvas canvas) {
        if (cursorWidth == 0.0f) {
            return;
        }
        if (cursorVisible) {
            // Example: height 100 gives rectHeight (int)(100*24/50f) = 48 and top (100-48)/2 = 26.
            // With width 80 and cursorWidth 2, the bar runs from x 39 to 41.
            int rectHeight = (int) (getHeight() * 24 / 50f);
            RectF rectF = getCursorRectF();
            rectF.left = (getWidth() - cursorWidth) / 2f;
            rectF.top = (getHeight() - rectHeight) / 2;
            rectF.right = rectF.left + cursorWidth;
            rectF.bottom = rectF.top + rectHeight;
            canvas.drawRoundRect(rectF, cursorCornerRadius, cursorCornerRadius, paint);
        }
        // The post happens on every draw, including hidden phases, so the toggle keeps running.
        // Removing the pending callback first stops extra invalidations from stacking callbacks
        // and speeding up the blink.
        handler.removeCallbacks(blinkRunnable);
        handler.postDelayed(blinkRunnable, 500L);
    }

    private void drawDotCursor(Canvas canvas) {
        // The integer division by 50 happens before halving. Height 100 gives 1400/50 = 28, so
        // radius 14. Height 99 gives 1386/50 = 27, then 13.5, truncated to 13.
        int radius = (int) (getHeight() * 14 / 50 / 2f);
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Created lazily and reused, so onDraw allocates no new rect per frame.
     */
    private RectF getCursorRectF() {
        if (cursorRect == null)
            cursorRect = new RectF();
        return cursorRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (inputMode > 0) {
            if (inputMode == 1) {
                drawDotCursor(canvas);
            } else if (inputMode == 2) {
                drawRectCursor(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
    }

    public void setCursorWidth(int width) {
        this.cursorWidth = width;
        invalidate();
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
        // Entering bar mode starts with the bar shown, so it appears at once instead of on the
        // next toggle.
        if (inputMode == 2) {
            cursorVisible = true;
        }
        // Drops any pending blink. In mode 2 the next draw starts a fresh loop; other modes never
        // post again.
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the blink loop, so no runnable stays queued for a view that has left the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Keeps the dot and bar colour the same as the digit colour.
        paint.setColor(color);
    }
}
