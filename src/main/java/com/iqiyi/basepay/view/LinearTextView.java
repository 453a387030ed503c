/*
 * Paints text with a horizontal gradient as wide as the view: setColor stores both colours and
 * applies them, and onSizeChanged reapplies them for each new width.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is painted with a left-to-right gradient between two colors.
 */
public class LinearTextView extends TextView {
    private int startColor;
    private int endColor;
    /**
     * Stays false until setColor runs, so size changes leave the ordinary text colour alone.
     */
    private boolean hasGradient;

    public LinearTextView(Context context) {
        super(context);
    }

    public LinearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.hasGradient = true;
        applyGradient(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w);
    }

    private void applyGradient(int width) {
        if (!hasGradient) {
            return;
        }
        // Before layout the width is 0, so the start colour stands in as a plain text colour until
        // onSizeChanged brings a real width.
        if (width <= 0) {
            setTextColor(startColor);
            return;
        }
        getPaint().setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
    }
}
