/*
 * Draws a horizontal progress bar whose filled width is a fraction of the view width, painted with
 * a gradient from startColor to endColor. Progress is set at once by setProgressImmediately or
 * moved over time by an EaseAnimator. The animator calls onUpdate for each value, and its start,
 * finish and cancel events go to the listener given in the latest animateProgress call. The stored
 * value is a fraction, so 0.6 fills 60 percent of the width.
 */
package com.iqiyi.acg.runtime.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.runtime.web.util.EaseAnimator;

class WebviewProgress extends View implements EaseAnimator.AnimationListener {

    public int startColor = 0;
    public int endColor = 0;
    /**
     * Fraction of the width to fill; 0.5 fills half the view.
     */
    private float progress = 0;
    private Paint paint = null;
    private EaseAnimator animator = null;
    private AnimationListener listener = null;

    public interface AnimationListener {
        void onStart2();

        void onFinish2();

        void onCancel2();
    }

    public WebviewProgress(Context context) {
        super(context);
        initPaint(context);
    }
    public WebviewProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public WebviewProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        // The animator reports back to this view through the EaseAnimator.AnimationListener
        // methods below.
        animator = new EaseAnimator(this);
    }

    /**
     * Cancels any running animation first, so a pending update cannot overwrite the new value.
     */
    public void setProgressImmediately(float percent) {
        stopAnimation();
        progress = percent;
        invalidate();
    }

    @Override
    public void draw( Canvas canvas) {
        super.draw(canvas);

        float height = getHeight();
        float width = getWidth() * progress;

        // A new gradient is built on each draw because its end point follows the filled width. At
        // zero width, nothing visible is drawn.
        LinearGradient shader = new LinearGradient(0, 0, width, height,
            new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(0, 0, width, height, paint);
    }

    public void stopAnimation() {
        if (null != animator) {
            animator.cancel();
        }
    }

    /**
     * Animates from the current drawn value to the target. Passing null as the listener drops
     * later start, finish and cancel events.
     */
    public void animateProgress(float progress, int duration,
            AnimationListener listener) {
        animator.start(this.progress, progress, duration);
        this.listener = listener;
    }

    @Override
    public void onUpdate(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Forwards the animator's cancel to the latest listener, if any.
     */
    @Override
    public void onCancel() {
        if (null != listener) {
            listener.onCancel2();
        }
    }

    @Override
    public void onFinish() {
        if (null != listener) {
            listener.onFinish2();
        }
    }

    @Override
    public void onStart() {
        if (null != listener) {
            listener.onStart2();
        }
    }
}
