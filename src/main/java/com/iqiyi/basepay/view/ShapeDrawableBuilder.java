package com.iqiyi.basepay.view;

import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle drawable filled with a left-to-right gradient and an optional dashed
 * stroke: set the gradient and stroke, then build() applies them to this drawable.
 */
public class ShapeDrawableBuilder extends GradientDrawable {
    private int startColor;
    private int endColor;
    private float corner;
    private int strokeColor;
    private int strokeWidth;
    private float dashWidth;

    public ShapeDrawableBuilder() {
        super(Orientation.LEFT_RIGHT, null);
    }

    public ShapeDrawableBuilder setGradient(int startColor, int endColor, float corner) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.corner = corner;
        return this;
    }

    public ShapeDrawableBuilder setStroke(int color, int width, float dashWidth) {
        this.strokeColor = color;
        this.strokeWidth = width;
        this.dashWidth = dashWidth;
        return this;
    }

    public ShapeDrawableBuilder build() {
        setShape(RECTANGLE);
        setColors(new int[]{startColor, endColor});
        setCornerRadius(corner);
        if (strokeWidth > 0) {
            // the gap between dashes is as long as a dash
            setStroke(strokeWidth, strokeColor, dashWidth, dashWidth);
        }
        return this;
    }
}
