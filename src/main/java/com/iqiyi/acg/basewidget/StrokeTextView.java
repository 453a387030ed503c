/*
 * Draws an outline behind a TextView's text. When the stroke is enabled, onDraw first paints the
 * text with a stroke-style paint, then lets the normal text draw over it. The stroke paint is
 * created and configured only by setStrokeEnable(true), so setStrokeColor and setStrokeWidth need
 * that call first. setGravity decides whether the outline is centered or starts at the left
 * padding.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {
    TextPaint strokePaint;

    boolean strokeEnabled = false;
    boolean centerText;

    private int strokeColor = Color.parseColor("#000000");

    public StrokeTextView(Context context) {
        this(context, null, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new TextView(context, attrs, defStyleAttr);

        applyStroke();
    }

    private void ensurePaint() {
        if (strokePaint == null) {
            strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Copies the current text size and typeface and resets the width to 7 px. Enable the stroke
     * after those are set, and set a custom width afterwards.
     */
    private void applyStroke() {
        if (strokeEnabled) {
            ensurePaint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setTextSize(getTextSize());
            strokePaint.setTypeface(getTypeface());
            strokePaint.setStrokeWidth(7);
            strokePaint.setColor(strokeColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled && strokePaint != null) {
            // The outline text is drawn as a single line, cut with an ellipsis to the width inside
            // the padding.
            String text = TextUtils.ellipsize(getText(), strokePaint
                                    , getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString();
            // Centering uses the full view width, not the padded width.
            float x = centerText ? (getWidth() - strokePaint.measureText(text)) / 2  : getPaddingLeft();
            canvas.drawText(text, x, getBaseline(), strokePaint);
        }

        // Drawn after the stroke, so the fill covers the inner part of the outline.
        super.onDraw(canvas);
    }

    /**
     * Gravity.LEFT is 0x03. LEFT|CENTER_VERTICAL (0x13) already holds those bits and keeps the
     * left start, while CENTER gives 0x11 | 0x03 = 0x13, which is not 0x11, so it centers.
     */
    @Override
    public void setGravity(int gravity) {

        // start-aligned text draws its stroke from the left padding
        if ((Gravity.LEFT | gravity) == gravity) {
            centerText = false;
        } else {
            centerText = true;
        }

        super.setGravity(gravity);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        strokePaint.setColor(this.strokeColor);

        postInvalidate();
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnabled = enable;

        applyStroke();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }
}
