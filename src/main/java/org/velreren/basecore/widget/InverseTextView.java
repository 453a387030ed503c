package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view over a progress bar: the part of the text that the progress (0 to 100, from the
 * left) has passed is drawn in the left colour, the rest in the right colour, the text's own
 * colour. The left colour is white until set, for text over a filled bar.
 */
public class InverseTextView extends TextView {
    protected int mProgress;
    protected int mLeftColor;
    protected int mRightColor;

    public InverseTextView(Context context) {
        super(context);
        init(context, null);
    }

    public InverseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InverseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public InverseTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        mLeftColor = Color.WHITE;
        mRightColor = getCurrentTextColor();
    }

    /** The progress, kept within 0 to 100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setInverseColors(int leftColor, int rightColor) {
        mLeftColor = leftColor;
        mRightColor = rightColor;
        setTextColor(rightColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (mProgress <= 0 || layout == null) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int split = mProgress >= 100 ? width : mProgress * width / 100;
        // the part not yet passed, as the text view draws it
        if (split < width) {
            canvas.save();
            canvas.clipRect(split + getScrollX(), getScrollY(), width + getScrollX(), height + getScrollY());
            super.onDraw(canvas);
            canvas.restore();
        }
        // the part passed, in the left colour
        TextPaint paint = getPaint();
        int color = paint.getColor();
        paint.setColor(mLeftColor);
        canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), split + getScrollX(), height + getScrollY());
        canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop());
        layout.draw(canvas);
        canvas.restore();
        paint.setColor(color);
    }
}
