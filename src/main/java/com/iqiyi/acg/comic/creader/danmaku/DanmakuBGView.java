/*
 * A plain View that paints up to two background drawables in onDraw after the default drawing: a
 * GradientDrawable when the gradientVisible flag is true, then a ShapeDrawable when one is
 * present.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuBGView extends View {

    private GradientDrawable gradientBackground = new GradientDrawable();
    private ShapeDrawable shapeBackground;

    private boolean gradientVisible;


    public DanmakuBGView(Context context) {
        this(context, null);
    }

    public DanmakuBGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuBGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(gradientVisible) {
            gradientBackground.draw(canvas);

        }
        // Drawn after the gradient, so the shape appears on top of it when both are shown.
        if (shapeBackground != null) {
            shapeBackground.draw(canvas);
        }
    }
}
