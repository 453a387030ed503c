/*
 * Extends the default zoomable controller so a new transform can be applied either at once or by
 * animating each of the nine matrix values from the current transform to the target. A
 * ValueAnimator running from 0 to 1 drives calculateInterpolation, and each frame is pushed
 * through the superclass setTransform. The mIsAnimating flag is shared by the gesture callbacks,
 * isIdentity and zoomToPoint. While it is set, gesture updates and new zoomToPoint calls are
 * dropped, whereas a gesture begin or a reset cancels the animation first. Both paths restart the
 * gesture detector, so later gestures start from the transform actually shown.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.view.animation.DecelerateInterpolator;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;

/**
 * Animated zoomable controller.
 *
 * <p>{@link AnimatedZoomableController} will override any changes being made by {@link org.velreren.basecore.widget.DefaultZoomableController}
 * when animation is running, except the gesture-related events that get forwarded to
 * {@link org.velreren.basecore.widget.DefaultZoomableController}. When the animation is finished - all updates to the transformation will be
 * propagated correctly.
 */
public class AnimatedZoomableController extends DefaultZoomableController {
    private static final Class<?> TAG = AnimatedZoomableController.class;
    /**
     * Reused for every animated transition; setTransformAnimated attaches fresh listeners to it,
     * and stopAnimation removes them when it cancels a running animation.
     */
    private final ValueAnimator mValueAnimator;
    /**
     * Start and target values of the 3x3 matrix for the current animation; mCurrentValues is
     * scratch space refilled on each frame.
     */
    private final float[] mStartValues = new float[9];
    private final float[] mStopValues = new float[9];
    private final float[] mCurrentValues = new float[9];

    /**
     * Holds the target computed by zoomToPoint, so no Matrix is allocated per call.
     */
    private final Matrix mNewTransform = new Matrix();
    /**
     * Receives each interpolated frame before it is handed to the superclass.
     */
    private final Matrix mWorkingTransform = new Matrix();
    /**
     * True from the start of an animated transform until its end or cancel listener clears it.
     */
    private boolean mIsAnimating;

    public AnimatedZoomableController(Context context, TransformGestureDetector gestureDetector) {
        super(context, gestureDetector);
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
    }

    // == Calculation helpers
    private void calculateInterpolation(Matrix outMatrix, float value) {
        // Linear blend per element: value 0 gives the start matrix and 1 the target. For example,
        // a scale going from 1 to 3 is 1*0.75 + 3*0.25 = 1.5 at value 0.25. The decelerate
        // interpolator has already shaped value, so the motion slows near the end.
        for (int i = 0; i < 9; i++) {
            mCurrentValues[i] = mStartValues[i] * (1.f - value) + mStopValues[i] * value;
        }
        outMatrix.setValues(mCurrentValues);
    }

    private boolean isAnimating() {
        return mIsAnimating;
    }

    // == Factory =====================

    public static AnimatedZoomableController newInstance(Context context) {
        return new AnimatedZoomableController(context, TransformGestureDetector.newInstance());
    }

    // == Transformations from various events
    private void setTransformAnimated(Matrix newTransform, long durationMs, @Nullable final Runnable onAnimationComplete) {
        FLog.v(TAG, "setTransformAnimated: duration %d ms", durationMs);
        // Stop any running animation to avoid conflict.
        stopAnimation();
        // The state check relies on the cancel listener of any earlier animation having cleared
        // mIsAnimating during stopAnimation; zero or negative durations never get here because
        // setTransform sends them to the immediate path.
        Preconditions.checkArgument(durationMs > 0);
        Preconditions.checkState(!isAnimating());
        mIsAnimating = true;
        mValueAnimator.setDuration(durationMs);

        // The start is the transform currently shown, so an animation that replaces another one
        // continues from wherever the earlier one stopped.
        getTransform().getValues(mStartValues);
        newTransform.getValues(mStopValues);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                calculateInterpolation(mWorkingTransform, (Float) valueAnimator.getAnimatedValue());
                AnimatedZoomableController.super.setTransform(mWorkingTransform);
            }
        });

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            private void onAnimationStopped() {
                // The caller's callback runs before mIsAnimating is cleared, so inside it
                // isAnimating() still reports true and zoomToPoint still returns early.
                if (null != onAnimationComplete) {
                    onAnimationComplete.run();
                }
                mIsAnimating = false;
                // Restarting the detector makes the next gesture measure from the transform the
                // animation left behind.
                getDetector().restartGesture();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                FLog.v(TAG, "setTransformAnimated: animation cancelled");
                onAnimationStopped();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                FLog.v(TAG, "setTransformAnimated: animation finished");
                onAnimationStopped();
            }
        });

        mValueAnimator.start();
    }

    private void setTransformImmediate(Matrix newTransform) {
        FLog.v(TAG, "setTransformImmediate");
        stopAnimation();
        // Keeps mWorkingTransform equal to the transform just applied, as it is after an animated
        // frame.
        mWorkingTransform.set(newTransform);
        super.setTransform(newTransform);
        getDetector().restartGesture();
    }

    private void stopAnimation() {
        // Only a running animation is cancelled; cancel fires the cancel listener, which clears
        // mIsAnimating, and the listeners are then detached so the next transition starts without
        // them.
        if (mIsAnimating) {
            FLog.v(TAG, "stopAnimation");
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
        }
    }

    // == Transformations from various events End =============

    // ========= Zoomable =================

    @Override
    public boolean isIdentity() {
        // Reports a non-identity state during an animation, even when the start or target is the
        // identity matrix.
        return !isAnimating() && super.isIdentity();
    }

    @Override
    public void onGestureBegin(TransformGestureDetector detector) {
        FLog.v(TAG, "onGestureBegin");
        // A new touch gesture takes over from any animation, so from here the finger, not the
        // animation, drives the transform.
        stopAnimation();
        super.onGestureBegin(detector);
    }

    @Override
    public void onGestureUpdate(TransformGestureDetector detector) {
        // Ignore any updates while animating.
        FLog.v(TAG, "onGestureUpdate %s", isAnimating() ? "(ignored)" : "");
        if (!isAnimating()) {
            super.onGestureUpdate(detector);
        }
    }

    @Override
    public void reset() {
        FLog.v(TAG, "reset");
        // Cancelling first stops a pending animation frame from writing a non-identity transform
        // after the reset.
        stopAnimation();
        mWorkingTransform.reset();
        mNewTransform.reset();
        super.reset();
    }

    public void setTransform(Matrix newTransform, long durationMs, @Nullable Runnable onAnimationComplete) {
        FLog.v(TAG, "setTransform: duration %d ms", durationMs);
        // Zero or negative durations apply at once; for example, the three-argument zoomToPoint
        // passes 0 and takes this branch.
        if (durationMs <= 0) {
            setTransformImmediate(newTransform);
        } else {
            setTransformAnimated(newTransform, durationMs, onAnimationComplete);
        }
    }

    @Override
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        // Fixed limit flags and a zero duration, so this override zooms without animation and with
        // no completion callback.
        zoomToPoint(scale, imagePoint, viewPoint,
                7, 0L, null);
    }

    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint,
                            int limitFlags, long durationMs, @Nullable Runnable onAnimationComplete) {
        // A zoom requested during an animation is dropped rather than queued, and its callback is
        // not run.
        if (mIsAnimating) {
            return;
        }
        FLog.v(TAG, "zoomToPoint: duration %d ms", durationMs);
        // The target is written into the reused mNewTransform before being applied.
        calculateZoomToPointTransform(mNewTransform, scale, imagePoint, viewPoint,
                limitFlags);
        setTransform(mNewTransform, durationMs, onAnimationComplete);
    }
    // ========= Zoomable End =================
}
