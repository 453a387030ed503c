package com.velreren.danmaku.barrage.style;

import com.velreren.danmaku.core.model.DanmakuStyle;

/**
 * A barrage colour style: text colour, the stroke drawn round the text and, for a gradient
 * barrage, the colours the text fades through (null for a plain one).
 */
public class BarrageStyle implements DanmakuStyle {
    private final int textColor;
    private final int strokeColor;
    private final int[] gradientColors;

    public BarrageStyle(int textColor, int strokeColor) {
        this(textColor, strokeColor, null);
    }

    public BarrageStyle(int textColor, int strokeColor, int[] gradientColors) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.gradientColors = gradientColors;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }
}
