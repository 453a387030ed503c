package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velreren.baselib.utils.display.ViewDensityUtils;

/**
 * Round loading mark of the pull-to-refresh header and footer. While the header is pulled in, the
 * ring grows with the part of the view that shows (setVisibleHeight against the header threshold);
 * once animated it spins until reset.
 */
public class CircleLoadingView extends View {

    private static final int DEFAULT_COLOR = 0xff0bbe06;
    private static final long ROUND_DURATION = 800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPaddingVertical = 0;
    private int mHeaderThresh = 0;
    private int mVisibleHeight = -1;
    private boolean mAutoAnimation = false;
    private boolean mStaticPlay = false;
    private float mRotation = 0;
    private ValueAnimator mAnimator;

    public CircleLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(ViewDensityUtils.dpToPx(context, 2.0f));
        mPaint.setColor(DEFAULT_COLOR);
    }

    public void setLoadingColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPaddingVertical(int paddingVertical) {
        mPaddingVertical = paddingVertical;
        invalidate();
    }

    /** Height of the header at which the ring is whole. */
    public void setHeaderThresh(int headerThresh) {
        mHeaderThresh = headerThresh;
    }

    /** How much of the header shows; the ring's sweep follows it up to the threshold. */
    public void setVisibleHeight(int visibleHeight) {
        mVisibleHeight = visibleHeight;
        invalidate();
    }

    /** Starts the ring spinning automatically when the view is shown. */
    public void setAutoAnimation(boolean autoAnimation) {
        mAutoAnimation = autoAnimation;
    }

    /** Draws the whole ring whatever the visible height (the footer, which is not pulled in). */
    public void setStaticPlay(boolean staticPlay) {
        mStaticPlay = staticPlay;
        invalidate();
    }

    public void startAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(ROUND_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** Stops spinning and empties the ring. */
    public void reset() {
        stopAnimation();
        mRotation = 0;
        mVisibleHeight = 0;
        invalidate();
    }

    /** Fraction of the ring drawn: whole when static, else the visible share of the threshold. */
    public float getSweepFraction() {
        if (mStaticPlay || mVisibleHeight < 0) {
            return 1f;
        }
        int thresh = mHeaderThresh > 0 ? mHeaderThresh : getHeight();
        if (thresh <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (float) mVisibleHeight / thresh));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!mAutoAnimation) {
            return;
        }
        if (visibility == VISIBLE && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sweep = 300f * getSweepFraction();
        if (sweep <= 0) {
            return;
        }
        float stroke = mPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - mPaddingVertical * 2;
        float size = Math.min(width, height) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = mPaddingVertical + height / 2f;
        mOval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawArc(mOval, mRotation - 90f, sweep, false, mPaint);
    }
}
