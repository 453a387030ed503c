/*
 * Draws the text twice, first as an outline and then as the normal fill on top of it. The outline
 * colour comes from an XML attribute or a setter, but becomes white whenever the default text
 * colour is dark. The colour is swapped by writing TextView's current-colour field through
 * reflection, and the shared paint is reset after the outline pass so that the fill pass draws
 * normally.
 */
package com.velreren.danmaku.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velreren.danmaku.R;

import java.lang.reflect.Field;

/**
 * 根据{@link #strokeEnabled} 颜色 开关描边和黑色文字
 */
public class StrokeTextView extends TextView {
    //描边颜色
    private int strokeColor;

    //描边宽度
    private int strokeWidth;

    /**
     * This initializer runs after the TextView constructor and holds the view's own paint, so the
     * changes made here affect super.onDraw.
     */
    TextPaint textPaint = getPaint();

    private boolean strokeEnabled = true;

    // 计算颜色是否是暗色系
    private boolean isDarkColor(int color) {
        // Weighted brightness, inverted. Pure blue gives darkness 0.886, which counts as dark;
        // pure yellow gives 0.114, which counts as light. A value of exactly 0.5 counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness >= 0.5) {
            return true;
        }
        return false;
    }

    /**
     * This constructor reads no attributes, so strokeColor and strokeWidth stay 0.
     */
    public StrokeTextView(Context context) {
        super(context);
    }

    /**
     * The new colour is used on the next draw; nothing here invalidates the view.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Writing the field directly changes only the colour being drawn, not the colour list that
     * getTextColors() returns and onDraw reads back afterwards. If the lookup fails, the stack
     * trace is printed and only the paint colour changes.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 描边逻辑
        int drawStrokeColor = strokeColor;
        // With a dark default text colour, the outline is always white, whatever strokeColor
        // holds.
        if (isDarkColor(getTextColors().getDefaultColor())) {
            drawStrokeColor = Color.WHITE;
        }
        if (strokeEnabled) {
            // 1.头
            setTextColorUseReflection(drawStrokeColor);

            // 2.描边
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setStyle(Paint.Style.STROKE);

            // The first pass draws only the glyph outlines, at strokeWidth thickness.
            super.onDraw(canvas);
            // 3.尾
            setTextColorUseReflection(getTextColors().getDefaultColor());
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
            textPaint.setShadowLayer(0, 0, 0, 0);
        }
        // Draws the fill over the outline, which covers the inner half of the stroke. When the
        // stroke is disabled, this is the only pass.
        super.onDraw(canvas);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //TypedArray用于存放xml文件或者style中设置的属性，比如在xml中设置textView的text内容，则在构造方法添加的AttributeSet变量中将有text的内容。
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DanmakuStrokeTextView, defStyleAttr, 0);
        // Without attributes, the outline defaults to black and 2 pixels wide.
        strokeColor = a.getColor(R.styleable.DanmakuStrokeTextView_stroke_border_color, Color.BLACK);
        strokeWidth = a.getDimensionPixelSize(R.styleable.DanmakuStrokeTextView_stroke_border_width, 2);
        a.recycle();
    }
}
