/*
 * Draws a circular loading indicator. While loading, an arc's head and tail chase each other
 * around a circle. On success it becomes a ring with a check mark, and on failure a ring with a
 * vertical stroke and a dot. An infinite ValueAnimator drives the loop, and one-shot 200 ms
 * animators draw the marks; every update calls calculateDstPath to rebuild mDstPath and then
 * invalidates, and draw only strokes what was prepared. mLoadingState, mPendingState,
 * mLoadingIsRunning, mDegreeOffset and mAnchorAngle are shared by the update path, the shared
 * animator listener and the public setters. Nothing animates until onBoundsChange has built the
 * circle rect and mark paths; earlier start requests wait in mPendingStart.
 */
package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 自定义Loading， 包括三种切换，状态执行结束约200ms动画
 * 状态0--进度Loading
 * 状态1--Loading完成
 * 状态2--Loading失败
 *
 */
public class ProgressLoadingDrawable extends Drawable implements Animatable {
    private static final String TAG = ProgressLoadingDrawable.class.getSimpleName();
    private static final boolean isDebug = false;
    private static final int DEFAULT_LOADING_COLOR = 0xff16e09d;
    private static final int DEFAULT_LOAD_SUCCESS_COLOR = 0xff16e09d;
    private static final int DEFAULT_LOAD_FAIL_COLOR = 0xffff7533;
    private static final long DEFAULT_LOADING_DURATION = 800;
    /**
     * Values held by mLoadingState and mPendingState and passed as the first argument of
     * LoadListener.onLoad; LOAD_IDLE is the state before any start and after stop.
     */
    public static final int LOAD_RUNNING = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILED= 2;
    public static final int LOAD_IDLE = 3;
    /**
     * Both read the same input fraction: the arc's tail follows the accelerating curve and its
     * head the decelerating one, so the arc opens and then closes within each loop.
     */
    private static final Interpolator ACC_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DEC_INTERPOLATOR = new DecelerateInterpolator();
    private Path mDstPath;
    private PathMeasure mPathMeasure;
    private RectF mRectF;

    /**
     * Stroke width in pixels, rounded from 4 dp; mPadding keeps half of it inside the bounds when
     * onBoundsChange computes the radius.
     */
    private int mStokeWidth = dp2px(4.0f);
    private float mPadding = mStokeWidth * 0.5f;
    /**
     * Built in onBoundsChange for the current radius and handed to mPathMeasure by resetAnimator
     * when a mark animation begins.
     */
    private Path mSuccessPath;
    private Path mFailPath;
    private int mLoadingColor = DEFAULT_LOADING_COLOR;
    private int mLoadSuccessColor = DEFAULT_LOAD_SUCCESS_COLOR;
    private int mLoadFailColor = DEFAULT_LOAD_FAIL_COLOR;
    /**
     * Set on the canvas in draw to turn on anti-aliasing and bitmap filtering.
     */
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    private ValueAnimator mLoadingAnimator;
    private Animator.AnimatorListener mLoadingAnimatorListener;
    private long mLoadingDuration = DEFAULT_LOADING_DURATION;

    private Paint mPaint;

    /**
     * Arc angles in degrees as used by Path.addArc, measured clockwise from the positive x axis;
     * they are not wrapped and can exceed 360.
     */
    private float mStartDegree = 0;
    private float mEndDegree = 0;
    /**
     * Angle each loop starts from; the repeat callback flips it between -90 and 90, and during a
     * transition it is shifted so the tail lands exactly on mAnchorAngle.
     */
    private float mDegreeOffset = -90;
    /**
     * True while the loop animator is current, even after mLoadingState has become SUCCESS or
     * FAILED; calculateDstPath and draw use it to choose arc mode over mark mode.
     */
    private boolean mLoadingIsRunning = false;
    /**
     * Set when the fail animator ends, so the dot appears only after the stroke is drawn.
     */
    private boolean mDrawDot = false;
    /**
     * Point on the circle where the mark path begins: 200 for the check, whose first point
     * onBoundsChange puts at 180 plus 20 degrees, and -90 for the failure stroke, which starts at
     * the top.
     */
    private int mAnchorAngle = 200;

    private int mLoadingState = LOAD_IDLE; //进度条动画执行状态 0--> 执行，1 --> success， 2--> failed
    private int mPendingState = LOAD_IDLE;  //保存执行时候状态， 进度条完成会继续执行到完成动画， 1,2
    /**
     * Becomes true in onBoundsChange once mRectF and the mark paths exist; resetAnimator does
     * nothing before then.
     */
    private boolean mIsReady = false;
    private boolean mPendingStart = false;
    private LoadListener mListener;
    /**
     * Bound to the main looper; used to defer the switch from the loop animator to a mark
     * animator.
     */
    private Handler mHandler;


    public ProgressLoadingDrawable() {
        mPaint = new Paint();
        mPaint.setColor(mLoadingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps make the arc ends round and turn the failure point into a round dot.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStokeWidth);
        mPaint.setAntiAlias(true);
        mPathMeasure = new PathMeasure();
        mDstPath = new Path();
        mHandler = new Handler(Looper.getMainLooper());
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mLoadingAnimatorListener = createAnimatorListener();
    }

    /**
     * Rebuilds mDstPath for one fraction according to state. With the default interpolators (f
     * squared and 1 minus (1-f) squared) and f = 0.5, the tail is offset+135 and the head
     * offset+405, a 270 degree arc; at f = 0 and f = 1 both ends meet, so each loop starts and
     * ends as a point.
     */
    private void calculateDstPath(float fraction) {
        float procAcc = ACC_INTERPOLATOR.getInterpolation(fraction);
        float procDec = DEC_INTERPOLATOR.getInterpolation(fraction);
        mDstPath.reset();
        if (mLoadingState == LOAD_RUNNING) {//loading动画blocking式渐入展开
            mStartDegree = mDegreeOffset + 3 * 180 * procAcc;
            mEndDegree = mDegreeOffset + 3 * 180 * procDec;
            mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
        } else if (mLoadingState == LOAD_SUCCESS) { //loading-> success 动画实现;
            if (!mLoadingIsRunning) {
                float length = mPathMeasure.getLength();
                // Mark mode: draws a growing slice of the check path. At f = 0.5 the slice runs
                // from 0.175 to 0.75 of its length; at f = 1 from 0.35 to the end, so the part
                // starting on the circle is trimmed off in the final mark.
                mPathMeasure.getSegment(fraction * length * 0.35f, procDec * length, mDstPath, true);
            } else {
                if (Math.abs(mEndDegree - mStartDegree - 360) <= 10 || (mEndDegree - mStartDegree) >= 360) { //起始点角度差在一定范围内，dstPath不做变换，等去上面循环完成
                    mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                    // Posted instead of called so the loop animator is cancelled from a later
                    // main-thread message rather than inside its own update callback; once it runs
                    // mLoadingIsRunning is false and updates take the mark branch.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetAnimator(LOAD_SUCCESS);
                        }
                    });

                } else if (Math.abs((mStartDegree) % 360 - mAnchorAngle) <= 2) { //当前走到锚定角， 填充进去变色
                    // The tail has reached the anchor: it stays pinned there while only the head
                    // advances, and the paint blends from the loading color to the success color
                    // until the arc nears a full turn.
                    mStartDegree = mAnchorAngle;
                    mEndDegree = mDegreeOffset + 3 * 180 * procDec;
                    int curColor = (int) new ArgbEvaluator().evaluate(procDec, mLoadingColor, mLoadSuccessColor);
                    mPaint.setColor(curColor);
                    mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);

                } else {
                    //当前正常画一个大段path
                    //loading 开始角度到了锚定角的时候要绘制成正常的， 记录一次endAngle， 下次直接染色结束角度即可
                    if (Math.abs(mDegreeOffset - 90f) <= 10 && ((3 * 180 * procAcc) + mDegreeOffset) % 360 - mAnchorAngle <= 10
                            && ((3 * 180 * procAcc) + mDegreeOffset) % 360 - mAnchorAngle >= 0) {
                        // Taken only when the loop began near 90 and the tail's wrapped angle lies
                        // within 10 degrees past the anchor. After this frame the offset and head
                        // are moved back by the overshoot and the tail is recorded as the anchor,
                        // so the next frame takes the pinned branch; a tail at 205 shifts both by
                        // -5.
                        mStartDegree = mDegreeOffset + 3 * 180 * procAcc;
                        mEndDegree = mDegreeOffset + 3 * 180 * procDec;
                        mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                        mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                        mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                        mStartDegree = mAnchorAngle;

                    } else {
                        // Ordinary frame: the same arc as in the loading state.
                        mStartDegree = mDegreeOffset + 3 * 180 * procAcc;
                        mEndDegree = mDegreeOffset + 3 * 180 * procDec;
                        mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                    }
                }
            }
        } else if (mLoadingState == LOAD_FAILED) { //loading-->failed 动画
            if (!mLoadingIsRunning) {
                float length = mPathMeasure.getLength();
                // Failure stroke grows from the top of the circle downward; at f = 1 the slice
                // runs from 0.3 of its length to the end.
                mPathMeasure.getSegment(fraction * length * 0.3f, procDec * length, mDstPath, true);
            } else {
                if (Math.abs(mEndDegree - mStartDegree - 360) <= 10 || (mEndDegree - mStartDegree) >= 360) { //起始点角度差在一定范围内，dstPath不做变换，等去上面循环完成
                    mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetAnimator(LOAD_FAILED);
                        }
                    });

                } else if (Math.abs((mStartDegree) % 360 - mAnchorAngle) <= 2) { //当前走到锚定角， 填充进去变色
                    // Java's % keeps the sign, so a tail at -90 yields -90 and matches the fail
                    // anchor without wrapping.
                    mStartDegree = mAnchorAngle;
                    mEndDegree = mDegreeOffset + 3 * 180 * procDec;
                    int curColor = (int) new ArgbEvaluator().evaluate(procDec, mLoadingColor, mLoadFailColor);
                    mPaint.setColor(curColor);
                    mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);

                } else {
                    //当前正常画一个大段path
                    //loading 开始角度到了锚定角的时候要绘制成正常的， 记录一次endAngle， 下次直接染色结束角度即可
                    if (Math.abs(mDegreeOffset + 90f) <= 10 && ((3 * 180 * procAcc) + mDegreeOffset) % 360 - mAnchorAngle <= 10
                            && ((3 * 180 * procAcc) + mDegreeOffset) % 360 - mAnchorAngle >= 0) {
                        // Same alignment as for success, but it needs the loop to begin near -90,
                        // the offset that updateLoadingState and the repeat callback set up for
                        // failure.
                        mStartDegree = mDegreeOffset + 3 * 180 * procAcc;
                        mEndDegree = mDegreeOffset + 3 * 180 * procDec;
                        mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                        mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                        mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                        mStartDegree = mAnchorAngle;

                    } else {
                        mStartDegree = mDegreeOffset + 3 * 180 * procAcc;
                        mEndDegree = mDegreeOffset + 3 * 180 * procDec;
                        mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                    }
                }
            }
        }
    }

    /**
     * One listener shared by all three animators; it reports each event to mListener and moves
     * loop state forward at starts and repeats.
     */
    private Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_START, false);
                }
                // An outcome already pending when a loop animator starts takes effect at once,
                // together with the anchor of its mark.
                if (mLoadingState == LOAD_RUNNING && (mPendingState == LOAD_SUCCESS || mPendingState == LOAD_FAILED)) {
                    mLoadingState = mPendingState;
                    mAnchorAngle = mPendingState == LOAD_SUCCESS ? 200 : -90;
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd when cancelled, so cancelling in the
                // failed state sets the dot too; resetAnimator clears it again after its cancel.
                if (mLoadingState == LOAD_FAILED) {
                    mDrawDot = true;
                    invalidateSelf();
                }
                if (mListener != null) {
                    // During the hand-off in resetAnimator this flag is still true, so the
                    // cancelled loop is reported as a RUNNING end. An end outside the loop reports
                    // the current state, with isForce true unless that state is RUNNING.
                    if (mLoadingIsRunning) {
                        mListener.onLoad(LOAD_RUNNING, LoadListener.ANIMATE_END, false);
                    } else {
                        mListener.onLoad(mLoadingState, LoadListener.ANIMATE_END,
                                mLoadingState != LOAD_RUNNING);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_CANCEL, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each loop ends half a turn from its start (offset plus 540), so flipping between
                // -90 and 90 makes the next loop begin where the last ended: -90+540 = 450, which
                // is 90.
                if (mLoadingState == LOAD_RUNNING) {
                    mDegreeOffset = Math.abs(mDegreeOffset - 90f) < 10 ? -90f : 90f;
                    if (mPendingState == LOAD_SUCCESS || mPendingState == LOAD_FAILED) {
                        mLoadingState = mPendingState;
                        mAnchorAngle = mLoadingState == LOAD_SUCCESS ? 200 : -90;
                    }

                } else if (mLoadingState == LOAD_SUCCESS) {
                    // Success alignment needs loops starting near 90. Once the tail has been
                    // pinned at the anchor, the next loop continues from where the head stopped.
                    // Otherwise the offset returns to -90.
                    if (Math.abs(mDegreeOffset + 90f) < 10) {
                        mDegreeOffset = 90f;
                    } else {
                        if (Math.abs(mStartDegree - mAnchorAngle) <= 0.5f) { //记录忽略这一点
                            mDegreeOffset = mEndDegree;
                        } else {
                            mDegreeOffset = -90f;
                        }
                    }

                } else if (mLoadingState == LOAD_FAILED) {
                    // Mirror of the success case: failure alignment needs loops starting near -90,
                    // and 90 is the alternate.
                    if (Math.abs(mDegreeOffset - 90f) < 10) {
                        mDegreeOffset = -90f;
                    } else {
                        if (Math.abs(mStartDegree - mAnchorAngle) <= 0.5f) {//记录忽略这一点
                            mDegreeOffset = mEndDegree;
                        } else {
                            mDegreeOffset = 90f;
                        }
                    }

                }
                //animator repeat 周期结束会走到此处
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_REPEAT, false);
                }

            }
        };
    }

    /**
     * Uses the system display density and adds 0.5 before truncating: 4 dp at density 2.625 gives
     * 10.5 + 0.5, so 11 px.
     */
    private int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    /**
     * Returns animation state to idle defaults and drops the animator so isRunning reports false;
     * geometry and mIsReady are kept.
     */
    private void reset() {
        mLoadingState = LOAD_IDLE;
        mPendingState = LOAD_IDLE;
        mPendingStart = false;
        mLoadingAnimator = null;
        mLoadingIsRunning = false;
        mDrawDot = false;
        mAnchorAngle = 200;
        mDegreeOffset = -90;
        // Also discards any color blended mid-transition before the next loop.
        mPaint.setColor(mLoadingColor);//防止强制切换
        mPaint.setStrokeWidth(mStokeWidth);

    }


    /**
     * Linear 0 to 1 fraction repeated forever, each pass lasting mLoadingDuration as read at
     * creation; the arc's easing comes from calculateDstPath, not from this interpolator.
     */
    private ValueAnimator createLoadingRunningAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(mLoadingDuration);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(mLoadingAnimatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    /**
     * One-shot animator that draws the check; it finishes by itself and fires onAnimationEnd with
     * the loop flag cleared.
     */
    private ValueAnimator createLoadingSuccessAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addListener(mLoadingAnimatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return valueAnimator;

    }

    /**
     * Same timing as the success animator; which mark it traces depends on the path resetAnimator
     * gives mPathMeasure.
     */
    private ValueAnimator createLoadingFailAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addListener(mLoadingAnimatorListener);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });

        return valueAnimator;

    }



    /**
     * Replaces the current animator with the one for the given state; this is the only place
     * animators are started.
     */
    private void resetAnimator(int state) {
        if (!mIsReady) {
            return;
        }

        // The request is served now, so any deferred start is dropped.
        mPendingStart = false;
        // Keeps an active loop going instead of restarting it from a point.
        if (mLoadingIsRunning && state == LOAD_RUNNING) {
            return;
        }
        // Cancelling fires the shared listener's cancel and end callbacks while mLoadingState and
        // mLoadingIsRunning still hold their old values; removing update listeners detaches the
        // old animator from calculateDstPath.
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
        }
        mLoadingState = state;
        if (state == LOAD_RUNNING) {
            mLoadingAnimator = createLoadingRunningAnimator();
            mLoadingAnimator.start();
            mLoadingIsRunning = true;

        } else if (state == LOAD_SUCCESS) {
            mLoadingIsRunning = false;
            mLoadingAnimator = createLoadingSuccessAnimator();
            // Set before start so every update measures and slices the check path.
            mPathMeasure.setPath(mSuccessPath, false);
            mLoadingAnimator.start();

        } else if (state == LOAD_FAILED) {
            mLoadingIsRunning = false;
            // Cleared after the cancel above, because ending the loop in the failed state sets it.
            mDrawDot = false;
            mLoadingAnimator = createLoadingFailAnimator();
            mPathMeasure.setPath(mFailPath, false);
            mLoadingAnimator.start();

        }
    }


    /**
     * Strokes only what calculateDstPath prepared, plus the ring and dot in mark mode; no arc
     * geometry is computed here.
     */
    @Override
    public void draw(@NonNull final Canvas canvas) {
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // Restored each frame because the mark branches widen the stroke and leave it widened.
        mPaint.setStrokeWidth(mStokeWidth);
        switch (mLoadingState) {
            case LOAD_RUNNING:
                mPaint.setColor(mLoadingColor);
                canvas.drawPath(mDstPath, mPaint);
                break;
            case LOAD_SUCCESS:
                // Still in arc mode during a transition: uses whatever color calculateDstPath last
                // blended into the paint.
                if (mLoadingIsRunning) {
                    canvas.drawPath(mDstPath, mPaint);
                } else {
                    mPaint.setColor(mLoadSuccessColor);
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2f, mPaint);
                    // With the default success color the check uses a fixed alternate shade; a
                    // custom color is used for both ring and check.
                    if(mLoadSuccessColor == DEFAULT_LOAD_SUCCESS_COLOR)
                        mPaint.setColor(0xff16e05a);
                    // Rounds the check's corner and is removed afterwards so the ring in later
                    // frames is drawn without it.
                    mPaint.setPathEffect(new CornerPathEffect(2));
                    mPaint.setStrokeWidth(mStokeWidth * 1.25f);
                    canvas.drawPath(mDstPath, mPaint);
                    mPaint.setPathEffect(null);
                }

                break;
            case LOAD_FAILED:
                if (mLoadingIsRunning) {
                    canvas.drawPath(mDstPath, mPaint);
                } else {
                    mPaint.setColor(mLoadFailColor);
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2f, mPaint);
                    if(mLoadFailColor == DEFAULT_LOAD_FAIL_COLOR)
                        mPaint.setColor(0xffff5533);
                    canvas.drawPath(mDstPath, mPaint);
                    // A point with a round cap at 1.2 times the stroke width forms the dot, 0.55
                    // radius below the center, beneath the stroke that ends at 0.25 radius.
                    if (mDrawDot) {
                        mPaint.setStrokeWidth(mStokeWidth * 1.2f);
                        canvas.drawPoint(mRectF.centerX(), mRectF.centerY() + 1.1f * mRectF.width() / 4f, mPaint);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * False after stop, because reset clears the animator reference.
     */
    @Override
    public boolean isRunning() {
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    /**
     * Rebuilds the circle and mark paths for new bounds, restarting any running animation against
     * them.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int boundWidth = bounds.width();
        int boundHeight = bounds.height();
        int centerX = boundWidth / 2;
        int centerY = boundHeight / 2;
        // Leaves half a stroke on each side: 100 by 80 bounds with an 8 px stroke give (80-8)/2 =
        // 36.
        int radius = (int) ((Math.min(boundWidth, boundHeight) - 2 * mPadding) / 2f);
        boolean isRunning = isRunning();
        // The outcome to resume is the pending one while looping, else the mark being shown; stop
        // clears mPendingState, so it is put back afterwards.
        if (isRunning) {
            int pendingState = mLoadingState == LOAD_RUNNING ? mPendingState : mLoadingState;
            stop();
            mPendingStart = true;
            mPendingState = pendingState;
        }
        // Centered on half of the bounds' width and height.
        mRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        mSuccessPath = new Path();
        // The check begins on the circle at 200 degrees, where the success anchor is. It bends
        // just below the center, and its second stroke rises at 45 degrees for 0.72 radius.
        float startLineX = (float) (mRectF.centerX() - radius * Math.cos(Math.PI / 9f));
        float startLineY = (float) (mRectF.centerY() - radius * Math.sin(Math.PI / 9f));
        float turnPointX = mRectF.centerX() - 0.103f * radius;
        float turnPointY = mRectF.centerY() + 0.347f * radius;
        float endPointX = (float) (turnPointX + 0.72f * radius * Math.sin(Math.PI / 4f));
        float endPointY = (float) (turnPointY - 0.72f * radius * Math.sin(Math.PI / 4f));

        mSuccessPath.moveTo(startLineX, startLineY);
        mSuccessPath.lineTo(turnPointX, turnPointY);
        mSuccessPath.lineTo(endPointX, endPointY);
        mFailPath = new Path();
        // A vertical stroke from the top of the circle, the fail anchor, down to a quarter radius
        // below the center.
        float startX = mRectF.centerX();
        float startY = mRectF.centerY() - radius;
        float endX = mRectF.centerX();
        float endY = mRectF.centerY() + radius / 4f;
        mFailPath.moveTo(startX, startY);
        mFailPath.lineTo(endX, endY);
        mIsReady = true;
        // Starts deferred by start, by setVisible or by the running animation stopped above begin
        // only now that geometry exists.
        if (mPendingStart) {
            resetAnimator(LOAD_RUNNING);
        }
    }


    /**
     * Applies to the single shared paint, so ring, arc and marks all take it.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    /**
     * 设置起始角度，只接受90或-90度
     */
    public void setAnimatorStart(float startDegree) {
        // Accepts only 90 or -90 within a tiny tolerance; any other value throws.
        if ((Math.abs(startDegree - 90) < 0.000001) || (Math.abs(90 + startDegree) < 0.000001)) {
            mDegreeOffset = startDegree;
        } else {
            throw new IllegalArgumentException("startDegree must be 90 or -90 degree");
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorfilter) {
        mPaint.setColorFilter(colorfilter);
    }

    public void setLoadListener(LoadListener l) {
        mListener = l;
    }

    /**
     * Takes effect the next time a loop animator is created.
     */
    public void setLoadingDuration(long duration) {
        mLoadingDuration = duration;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 按状态设置颜色：success、failed，其余为loading颜色
     */
    public void setPaintColor(int type, @ColorInt int color) {
        // Any type other than success or failed, including idle or an unknown value, sets the
        // loading color.
        if (type == LOAD_SUCCESS) {
            mLoadSuccessColor = color;
        } else if (type == LOAD_FAILED ) {
            mLoadFailColor = color;
        } else {
            mLoadingColor = color;
        }
    }

    public void setPaintWidth(int width) {
        mStokeWidth = width;
        mPaint.setStrokeWidth(mStokeWidth);
        // The radius only picks up the new padding at the next onBoundsChange.
        mPadding = mStokeWidth * 0.5f;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean result = super.setVisible(visible, restart);
        // super returns true only when visibility actually changed.
        if (result) {
            if (!visible) {
                boolean isRunning = isRunning();
                if (isRunning) {
                    // Hiding keeps the outcome to resume and records whether to restart; showing
                    // restarts the loop, and the listener then applies that outcome.
                    int pendingState = mLoadingState == LOAD_RUNNING ? mPendingState : mLoadingState;
                    stop();
                    mPendingState = pendingState;
                }
                mPendingStart = isRunning;
            } else {
                if (mPendingStart) {
                    resetAnimator(LOAD_RUNNING);

                }
            }
        }

        return result;

    }

    /**
     * Marked pending first so that, if bounds are not known yet, onBoundsChange can begin it
     * later.
     */
    @Override
    public void start() {
        mPendingStart = true;
        resetAnimator(LOAD_RUNNING);

    }

    @Override
    public void stop() {
        mPendingStart = false;
        mPendingState = LOAD_IDLE;

        // Without an animator the state is left as it is; otherwise the cancel callbacks fire
        // before reset returns everything to idle.
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
            reset(); //强制更改状态
        }

    }

    /**
     * 更新loading状态：loading中直接切到success/failed，空闲时先启动loading再过渡，
     * 其他状态下若状态不同则停止
     *
     * @param state
     */
    public void updateLoadingState(int state) {
        // While looping, a result only retargets the state. The loop keeps drawing arcs until
        // calculateDstPath aligns the tail with the anchor and posts the mark animation.
        switch (mLoadingState) {
            case LOAD_RUNNING:
                if (state == LOAD_SUCCESS) {
                    mAnchorAngle = 200;
                    mLoadingState = LOAD_SUCCESS;
                } else if (state == LOAD_FAILED) {
                    mAnchorAngle = -90;
                    mLoadingState = LOAD_FAILED;
                }
                break;
            case LOAD_IDLE:
                if (state == LOAD_RUNNING) {
                    resetAnimator(state);
                } else if (state == LOAD_SUCCESS) {
                    // Offset chosen to satisfy this outcome's alignment test in calculateDstPath;
                    // the pending value set just after is promoted by the listener.
                    mDegreeOffset = 90f;
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = LOAD_SUCCESS;
                } else if (state == LOAD_FAILED) {
                    mDegreeOffset = -90f;
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = LOAD_FAILED;
                }
                break;
            // In SUCCESS or FAILED a different request stops everything and returns to idle; the
            // same state is ignored.
            default:
                if (state != mLoadingState) {
                    stop();
                }
                break;

        }

    }


    /**
     * Receives animator events: curLoadState is the state at the event, animState one of these
     * constants, and isForce is true only for an end reported outside the loop while the state is
     * not RUNNING.
     */
    public interface LoadListener {
        final int ANIMATE_START = 1;
        final int ANIMATE_END = 2;
        final int ANIMATE_CANCEL = 3;
        final int ANIMATE_REPEAT = 4;

        void onLoad(int curLoadState, int animState, boolean isForce);
    }

}
