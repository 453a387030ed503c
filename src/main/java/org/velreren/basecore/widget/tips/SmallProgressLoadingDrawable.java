/*
 * Draws a circular loading spinner that can turn into a check mark for success or into a vertical
 * bar with a dot for failure, all stroked with one shared Paint. onBoundsChange builds the circle
 * rectangle and both mark paths, marks the drawable ready and starts an endless 800 ms spinner
 * animator; start() does nothing before that. On each animator frame, calculateDstPath rebuilds
 * mDstPath from the state fields and the animated fraction, then invalidateSelf makes draw stroke
 * it. updateLoadingState switches state. The spinner keeps turning until its arc closes into a
 * full circle around the angle where the mark begins, and then a 200 ms animator traces the mark.
 * A LoadListener hears the start, end, cancel and repeat events of each animator.
 */
package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class SmallProgressLoadingDrawable extends Drawable implements Animatable
{
    private static final String TAG = "ProgressLoadingDrawable";
    private static final boolean isDebug = false;

    /**
     * Values taken by updateLoadingState and passed to LoadListener.onLoad; draw has no case for
     * LOAD_IDLE, so nothing is drawn while idle.
     */
    public static final int LOAD_RUNNING = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILED = 2;
    public static final int LOAD_IDLE = 3;


    /**
     * Added in raw pixels to the failure dot's y position, while onBoundsChange passes it through
     * dp2px when shrinking the radius.
     */
    private static final int PADDING = 10;
    private static final int DEFAULT_LOADING_COLOR = 0xFF00CC36;
    private static final int DEFAULT_LOAD_SUCCESS_COLOR = 0xFF16E09D;
    private static final int DEFAULT_LOAD_FAIL_COLOR = 0xFFFF7533;

    private static final Interpolator ACC_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DEC_INTERPOLATOR = new DecelerateInterpolator();


    /**
     * Stroke width in pixels; the 3 dp default is rounded through dp2px, while setPaintWidth takes
     * pixels directly.
     */
    private int mStokeWidth =  dp2px(3);
    private int mLoadingColor = DEFAULT_LOADING_COLOR;
    private int mLoadSuccessColor = DEFAULT_LOAD_SUCCESS_COLOR;
    private int mLoadFailColor = DEFAULT_LOAD_FAIL_COLOR;

    private Paint mPaint;
    private PathMeasure mPathMeasure;
    private Path mDstPath;
    private Path mSuccessPath;
    private Path mFailPath;

    private RectF mRectF;
    private ValueAnimator mLoadingAnimator;
    private Animator.AnimatorListener mLoadingAnimatorListener;

    /**
     * Current arc ends in canvas degrees (0 at three o'clock, growing clockwise); calculateDstPath
     * writes them each frame and the repeat handler reads them to choose the next offset.
     */
    private float mStartDegree = 0;
    private float mEndDegree = 0;
    /**
     * Angle added to both arc ends within one spinner cycle. A cycle sweeps 540 degrees, so one
     * that starts at -90 ends at 450, which is 90, and the repeat handler swaps -90 and 90 to keep
     * the arc continuous.
     */
    private float mDegreeOffset = -90;

    /**
     * True while the 800 ms spinner animator drives the arc, including the transition after a
     * success or failure request; false once a mark animator is created.
     */
    private boolean mLoadingIsRunning = false;
    private int mLoadingState = LOAD_IDLE;
    /**
     * Holds a success or failure requested while idle, applied at the next spinner repeat.
     */
    private int mPendingState = LOAD_IDLE;


    /**
     * Angle where the mark's stroke begins: 200 degrees is 20 degrees above the left horizontal,
     * matching the first point of mSuccessPath, and -90 is the top of the circle, where mFailPath
     * starts.
     */
    private int mAnchorAngle = 200; //过渡锚点  SUCCESS锚点:200   failed锚点：-90
    private boolean mDrawDot = false;
    /**
     * Set by onBoundsChange; start and resetAnimator return early until then, because the
     * rectangle and paths do not exist yet.
     */
    private boolean mIsReady = false;

    private LoadListener mListener;

    public SmallProgressLoadingDrawable()
    {
        mPaint = new Paint();
        mPaint.setColor(mLoadingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStokeWidth);
        mPaint.setAntiAlias(true);

        mPathMeasure = new PathMeasure();
        mDstPath = new Path();

        mLoadingAnimatorListener = createAnimatorListener();
    }

    /**
     * Any state other than success or failure sets the spinner color and applies it at once; the
     * other two colors are only read when the arc fades into them or when the mark is drawn.
     */
    public void setPaintColor(int state, @ColorInt int color) {
        if (state == LOAD_SUCCESS) {
            mLoadSuccessColor = color;
        } else if (state == LOAD_FAILED) {
            mLoadFailColor = color;
        } else {
            mLoadingColor = color;
            mPaint.setColor(mLoadingColor);
        }
    }

    public void setPaintWidth(int width) {
        mStokeWidth = width;
        mPaint.setStrokeWidth(mStokeWidth);
    }


    /**
     * Rounds by adding 0.5 before truncating: at density 2.75, 3 dp gives 8.25 + 0.5 = 8.75, so 8
     * px. It uses the system display metrics.
     */
    private int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        switch (mLoadingState)
        {
            case LOAD_RUNNING:
                canvas.drawPath(mDstPath, mPaint);
                break;
            case LOAD_FAILED:
                // While the spinner still runs, the paint keeps the color set by the fade in
                // calculateDstPath; only after that is the final failure color set.
                if (mLoadingIsRunning)
                {
                    canvas.drawPath(mDstPath, mPaint);
                }
                else
                {
                    mPaint.setColor(mLoadFailColor);
                    if (mLoadFailColor == DEFAULT_LOAD_FAIL_COLOR) {
                        mPaint.setColor(0xFFFF5533);
                    }
                    canvas.drawPath(mDstPath, mPaint);
                    if (mDrawDot)
                    {
                        //draw a point to complete the failed drawable
                        mPaint.setStrokeWidth(mStokeWidth*1.2f);
                        // The paint is shared, so the wider stroke set just above is restored
                        // right after. The dot sits 0.55 radius plus 10 px below the center (the
                        // width is twice the radius), under the bar, which ends a quarter radius
                        // below the center.
                        canvas.drawPoint(mRectF.centerX(), mRectF.centerY() + mRectF.width()*1.1f/4 + PADDING, mPaint);
                        mPaint.setStrokeWidth(mStokeWidth);
                    }
                }
                break;
            case LOAD_SUCCESS:
                if (mLoadingIsRunning)
                {
                    canvas.drawPath(mDstPath, mPaint);
                }
                else
                {
                    mPaint.setColor(mLoadSuccessColor);
                    if (mLoadSuccessColor == DEFAULT_LOAD_SUCCESS_COLOR) {
                        mPaint.setColor(0xFF16E05A);
                    }
                    canvas.drawPath(mDstPath, mPaint);
                }
                break;
        }
    }


    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        int viewWidth = bounds.width();
        int viewHeight = bounds.height();
        int centerX = viewWidth/2;
        int centerY = viewHeight/2;

        // Example: 100 x 80 px bounds at density 2 give dp2px(10) = 20 and a radius of (80 - 20) /
        // 2 = 30, so the circle spans x 20..80 and y 10..70.
        int radius = (Math.min(viewWidth, viewHeight) - dp2px(PADDING)) / 2;
        // Stopping resets every state field to idle, so a resize during loading restarts the
        // spinner and drops any success or failure already requested.
        if (isRunning())
        {
            stop();
        }

        mRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        mSuccessPath = new Path();
        // The check starts on the circle 20 degrees (PI/9) above the left horizontal, moved 15 px
        // further up and left. It dips to a quarter radius below the center and ends 50 degrees
        // above the right horizontal, moved 15 px outward.
        mSuccessPath.moveTo((float)(mRectF.centerX() - radius*Math.cos(Math.PI/9)-15), (float)(mRectF.centerY() - radius*Math.sin(Math.PI/9)-15));
        mSuccessPath.lineTo(mRectF.centerX(), mRectF.centerY() + radius/4.0f);
        mSuccessPath.lineTo((float)(mRectF.centerX() + radius*Math.cos(Math.PI/180*50)+15), (float)(mRectF.centerY() - radius*Math.sin(Math.PI/180*50)-15));

        // failed path
        mFailPath = new Path();
        // The failure bar runs from the top of the circle down to a quarter radius below the
        // center.
        mFailPath.moveTo(mRectF.centerX(), mRectF.centerY() - radius);
        mFailPath.lineTo(mRectF.centerX(), mRectF.centerY() + radius/4.0f);
        mIsReady = true;
        // Starts the spinner at once, so every bounds change starts loading again.
        resetAnimator(LOAD_RUNNING);
    }


    /**
     * Rebuilds mDstPath for one frame. In the spinner, start follows an accelerating curve and end
     * a decelerating one over the same 540 degrees, so end leads start and the sweep grows, then
     * shrinks to zero at fraction 1. Example with offset -90 at fraction 0.5: start = 0.25 * 540 -
     * 90 = 45, end = 0.75 * 540 - 90 = 315, sweep 270.
     */
    private void calculateDstPath(float fraction)
    {
        // compute mDstPath for the current state and animation fraction
        float accDegree = ACC_INTERPOLATOR.getInterpolation(fraction);
        float decDegree = DEC_INTERPOLATOR.getInterpolation(fraction);
        mDstPath.reset();
        if (mLoadingState == LOAD_RUNNING) {
            mStartDegree = accDegree * 540 + mDegreeOffset;
            mEndDegree = decDegree * 540 + mDegreeOffset;
            mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));

        } else if (mLoadingState == LOAD_SUCCESS) {
            // Mark phase: the PathMeasure holds mSuccessPath, set in resetAnimator. The segment
            // runs from fraction * 0.25 to the decelerated value * 0.85 of the path length, so at
            // fraction 1 it covers 25% to 85% of the check.
            if (!mLoadingIsRunning) {
                float length = mPathMeasure.getLength();
                float stop = fraction * length * 0.25f;
                float start = decDegree * length * 0.85f;
                mPathMeasure.getSegment(stop, start, mDstPath, true);
            } else {
                // Transition phase: the spinner keeps going until the sweep reaches 350 degrees or
                // more; then a near-full circle is drawn and the mark animator takes over.
                float progress = (mEndDegree - mStartDegree);
                if (Math.abs(progress - 360f)<=10 ||
                        (mEndDegree - mStartDegree >= 360))
                {
                    //stop animator
                    mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                    // This cancels the animator whose update called this method and sets
                    // mLoadingIsRunning to false, so the following frames come from the 200 ms
                    // mark animator.
                    resetAnimator(LOAD_SUCCESS);
                } else {
                    // Once start lies within 2 degrees of the anchor, it stays pinned there while
                    // end keeps moving, and the color fades from the loading color to the success
                    // color by the decelerated fraction.
                    if (Math.abs((mStartDegree%360) - mAnchorAngle) <= 2)
                    {
                        mStartDegree = mAnchorAngle;
                        mEndDegree = decDegree * 540 + mDegreeOffset;
                        ArgbEvaluator at = new ArgbEvaluator();
                        int currentColor = (int) at.evaluate(decDegree, mLoadingColor, mLoadSuccessColor);
                        mPaint.setColor(currentColor);
                        mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                    }
                    else if (Math.abs(mDegreeOffset - 90) <= 10 && (accDegree * 540 + mDegreeOffset)%360 - mAnchorAngle <= 10 && (accDegree * 540 + mDegreeOffset)%360 - mAnchorAngle >= 0)
                    {
                        // Catches a frame that jumps past the anchor. It is tried only in cycles
                        // whose offset is near 90, when start is 0 to 10 degrees beyond the
                        // anchor. The arc is drawn as computed, then offset and end are shifted
                        // back by the overshoot so that start equals the anchor and the next frame
                        // takes the pinned branch. Example: with offset 90, start reaches 200 at
                        // an accelerated value of 110 / 540, near fraction 0.45.
                        mStartDegree = accDegree * 540 + mDegreeOffset;
                        mEndDegree = decDegree * 540 + mDegreeOffset;
                        mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                        mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                        mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                        mStartDegree = mAnchorAngle;
                    } else {
                        mStartDegree = accDegree * 540 + mDegreeOffset;
                        mEndDegree = decDegree * 540 + mDegreeOffset;
                        mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                    }
                }
            }
        } else if (mLoadingState == LOAD_FAILED) {
            // Failure mark phase: the segment of mFailPath runs from fraction * 0.3 to the
            // decelerated value times the full length, so at the end the bar covers 30% to 100%.
            if (!mLoadingIsRunning) {
                float length = mPathMeasure.getLength();
                float stop = fraction * length * 0.3f;
                float start = decDegree * length;
                mPathMeasure.getSegment(stop, start, mDstPath, true);
            } else {
                if (Math.abs((mEndDegree - mStartDegree) - 360f)<=10 || (mEndDegree - mStartDegree >= 360))
                {
                    //stop animator
                    mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                    resetAnimator(LOAD_FAILED);
                }else {
                    // Java's % keeps the sign, so a start of -90 gives -90 and matches the failure
                    // anchor, while 270 does not; with offset -90, the first frame of a cycle
                    // (start -90) pins at once.
                    if (Math.abs((mStartDegree%360) - mAnchorAngle) <= 2)
                    {
                        mStartDegree = mAnchorAngle;
                        mEndDegree = decDegree * 540 + mDegreeOffset;
                        ArgbEvaluator at = new ArgbEvaluator();
                        int currentColor = (int) at.evaluate(decDegree, mLoadingColor, mLoadFailColor);
                        mPaint.setColor(currentColor);
                        mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                    }
                    else if (Math.abs(mDegreeOffset + 90) <= 10 && (accDegree * 540 + mDegreeOffset)%360 - mAnchorAngle <= 10 && (accDegree * 540 + mDegreeOffset)%360 - mAnchorAngle >= 0)
                    {
                        // Same overshoot catch as for success, but tried only in cycles whose
                        // offset is near -90.
                        mStartDegree = accDegree * 540 + mDegreeOffset;
                        mEndDegree = decDegree * 540 + mDegreeOffset;
                        mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                        mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                        mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                        mStartDegree = mAnchorAngle;
                    } else {
                        mStartDegree = accDegree * 540 + mDegreeOffset;
                        mEndDegree = decDegree * 540 + mDegreeOffset;
                        mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                    }
                }
            }
        }
    }

    /**
     * Endless 800 ms linear cycle; the arc's shape comes from the two interpolators in
     * calculateDstPath.
     */
    private ValueAnimator createLoadingRunningAnimator()
    {
        ValueAnimator loadingAnimator = ValueAnimator.ofFloat(0, 1);
        loadingAnimator.setDuration(800);
        loadingAnimator.setRepeatCount(-1);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addListener(mLoadingAnimatorListener);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                calculateDstPath(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });

        return loadingAnimator;
    }

    /**
     * One 200 ms pass that traces the check mark; it shares the single listener, so its end is
     * reported to LoadListener.
     */
    private ValueAnimator createLoadingSuccessAnimator()
    {
        ValueAnimator loadingAnimator = ValueAnimator.ofFloat(0, 1);
        loadingAnimator.setRepeatCount(0);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(200);
        loadingAnimator.addListener(mLoadingAnimatorListener);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                calculateDstPath(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return loadingAnimator;
    }

    /**
     * Same as the success animator; through the shared listener, its end sets mDrawDot.
     */
    private ValueAnimator createLoadingFailAnimator()
    {
        ValueAnimator loadingAnimator = ValueAnimator.ofFloat(0, 1);
        loadingAnimator.setRepeatCount(0);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(200);
        loadingAnimator.addListener(mLoadingAnimatorListener);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                calculateDstPath(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return loadingAnimator;
    }

    /**
     * One listener for every animator; each event reads mLoadingState and mLoadingIsRunning at the
     * moment it fires.
     */
    private Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_START, false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Cancelling the spinner in resetAnimator(LOAD_FAILED) also lands here, because
                // Android calls onAnimationEnd after onAnimationCancel; this is why resetAnimator
                // clears mDrawDot after the cancel.
                if (mLoadingState == SmallProgressLoadingDrawable.LOAD_FAILED)
                {
                    mDrawDot = true;
                    invalidateSelf();
                }
                if (mListener != null) {
                    // The third argument is true when the state is not running and the spinner no
                    // longer drives the arc, as at the end of a mark animator; the cancel during
                    // the transition still sees mLoadingIsRunning as true and so passes false.
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_END, mLoadingState != LOAD_RUNNING && !mLoadingIsRunning);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_CANCLE, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                if (mLoadingState == LOAD_RUNNING) {
                    // Swaps -90 and 90 so each cycle starts where the last one stopped (offset +
                    // 540). A result requested while idle is applied here, at a cycle boundary,
                    // together with its anchor.
                    mDegreeOffset = (Math.abs(mDegreeOffset - 90) < 10) ? -90 : 90;
                    if (mPendingState == LOAD_SUCCESS || mPendingState == LOAD_FAILED) {
                        mLoadingState = mPendingState;
                        mAnchorAngle = (mLoadingState == LOAD_SUCCESS) ? 200 : -90;
                    }
                } else if (mLoadingState == LOAD_SUCCESS) {
                    // After a -90 cycle the next one uses 90. If start is pinned at the anchor,
                    // the offset becomes the last end, so end keeps growing from where it stopped
                    // while start stays pinned; otherwise the offset becomes -90.
                    if (Math.abs(mDegreeOffset+90) < 10)
                    {
                        mDegreeOffset = 90;
                    } else if (Math.abs(mStartDegree - mAnchorAngle) <= 0.5){
                        mDegreeOffset = mEndDegree;
                    } else {
                        mDegreeOffset = -90;
                    }
                } else if (mLoadingState == LOAD_FAILED) {
                    // Mirror of the success case, with 90 and -90 swapped.
                    if (Math.abs(mDegreeOffset-90) < 10)
                    {
                        mDegreeOffset = -90;
                    } else if  (Math.abs(mStartDegree - mAnchorAngle) <= 0.5)
                    {
                        mDegreeOffset = mEndDegree;
                    } else {
                        mDegreeOffset = 90;
                    }
                }
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_REPEAT, false);
                }
            }
        };
    }

    /**
     * called to kick off the animation and  lifecycles is dependent of the onBoundChanged()
      */
    @Override
    public void start()
    {
        if (!mIsReady) {
            return;
        }
        // Ignored while the spinner already runs, because resetAnimator returns early in that
        // case.
        resetAnimator(LOAD_RUNNING);
    }


    /**
     * called to stop the animation:
     * removes the update listeners and releases the animator instance
     */
    @Override
    public void stop()
    {
        if (mLoadingAnimator != null)
        {
            // Cancel fires the listener's cancel and end events with the current state before
            // reset() clears it; the AnimatorListener itself stays attached.
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
            reset();
        }
    }

    @Override
    public boolean isRunning()
    {
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    /**
     * Back to idle with defaults: success anchor, offset -90, loading color and base stroke width;
     * the animator reference is dropped.
     */
    private void reset() {
        mLoadingState = LOAD_IDLE;
        mPendingState = LOAD_IDLE;
        mLoadingAnimator = null;
        mLoadingIsRunning = false;
        mDrawDot = false;
        mAnchorAngle = 200;
        mDegreeOffset = -90;
        mPaint.setColor(mLoadingColor);
        mPaint.setStrokeWidth(mStokeWidth);
    }

    /**
     * call reset animator
     * @param state the FINAL state wish to jump to, or INTERMEDIATE STATE(showing process)
     */
    private void resetAnimator(int state) {
        if (!mIsReady) {
            return ;
        }

        // A running request while the spinner already runs is ignored, so the cycle is not
        // restarted.
        if (mLoadingIsRunning && state == LOAD_RUNNING) {
            return;
        }

        // The old animator is cancelled before the new one is made; its end event can set
        // mDrawDot, which the failure branch clears afterwards.
        if (mLoadingAnimator != null)
        {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
        }

        if (state == LOAD_RUNNING)
        {
            mLoadingAnimator = createLoadingRunningAnimator();
            mLoadingAnimator.start();
            mLoadingIsRunning = true;
        } else if (state == LOAD_SUCCESS) {
            mLoadingIsRunning = false;
            mLoadingAnimator = createLoadingSuccessAnimator();
            // The PathMeasure must hold the mark path before start, because calculateDstPath reads
            // its length from the first frame.
            mPathMeasure.setPath(mSuccessPath, false);
            mLoadingAnimator.start();
        } else if (state == LOAD_FAILED) {
            mLoadingIsRunning = false;
            mDrawDot = false;
            mLoadingAnimator = createLoadingFailAnimator();
            mPathMeasure.setPath(mFailPath, false);
            mLoadingAnimator.start();
        }
        mLoadingState = state;
    }


    /**
     * Success or failure requested while running takes effect at once, and the spinner closes into
     * the mark. From idle, the spinner is started, and success or failure waits in mPendingState
     * until the next cycle boundary. From success or failure, any different state stops everything
     * and returns to idle without restarting. Repeating the current state does nothing, and from
     * running, a running or idle request is ignored.
     */
    public void updateLoadingState(int state) {
        switch (mLoadingState) {
            case LOAD_RUNNING:
                if (state == LOAD_SUCCESS) {
                    mLoadingState = state;
                    mAnchorAngle = 200;
                } else if (state == LOAD_FAILED) {
                    mLoadingState = state;
                    mAnchorAngle = -90;
                }
                break;
            case LOAD_IDLE:
                if (state == LOAD_RUNNING) {
                    mLoadingState = state;
                    resetAnimator(state);
                } else if (state == LOAD_SUCCESS) {
                    //延迟 repeat动画结束的时候跳到锚点位置
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = state;
                } else if (state == LOAD_FAILED) {
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = state;
                }
                break;
            default:
                if (mLoadingState != state) {
                    stop();
                }
                break;
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha)
    {
        // Alpha and the color filter go on the shared paint, so they apply to the arc, the mark
        // and the dot alike.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    public void setLoadListener(LoadListener listener) {
        mListener = listener;
    }

    /**
     * Receives every animator event; the state argument is mLoadingState when the event fires, and
     * the code is one of the four constants below.
     */
    public interface LoadListener {
        int ANIMATE_START = 1;
        int ANIMATE_END = 2;
        int ANIMATE_CANCLE = 3;
        int ANIMATE_REPEAT = 4;

        /**
         * implements this listener to using the callback when call {@link SmallProgressLoadingDrawable#updateLoadingState(int)}
         * @param loadingState  after updating the {@param loadingState}
         *                      loadingstate:  2-LOAD_FAILED; 1-LOAD_SUCCESS; 0-LOAD_RUNNING
         * @param animateCode  ANIMATE_START ANIMATE_END ANIMATE_CANCLE ANIMATE_REPEAT
         * @param isRepeat true only with ANIMATE_END when the ended animation was not LOAD_RUNNING
         */
        void onLoad(int loadingState, int animateCode, boolean isRepeat);
    }
}
