/*
 * Plays a two-phase Android property animation on one target view. After a half-second pause the
 * view hops along three quadratic Bezier arcs to the right of a configurable origin while it
 * spins, and then it bobs up and down with no end. Each startAnimation call builds a fresh
 * AnimatorSet that runs the three arc ValueAnimators in sequence and starts the repeating bounce
 * after them. Every update listener writes position or rotation straight onto the shared
 * targetView. The origin and segment widths must be set before startAnimation, because the arc
 * endpoints are read only when it runs.
 */
package com.iqiyi.acg.videoview.panelservice.dolby;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.debug.DebugLog;

public class DolbyAnimator {
    private View targetView;
    private ImageView mWordImageView;
    /**
     * Horizontal lengths of the three arcs, in the same units as View.setX; each arc starts where
     * the previous one ended.
     */
    private int segmentOneWidth = 400;
    private int segmentTwoWidth = 100;
    private int segmentThreeWidth = 100;
    /**
     * How far above the start point each arc's Bezier control point sits. The visible peak is half
     * of this, so the default 250 peaks 125 above the origin.
     */
    private int arcHeightOne = 250;
    private int arcHeightTwo = 100;
    private int arcHeightThree = 50;
    /**
     * Upward travel of the looping bounce that follows the arcs.
     */
    private int bounceDistance = 25;
    private int upHeight = 70; // 上升的距离
    /**
     * Starting point of the first arc; both stay 0 until setOrigin is called.
     */
    private int originX;
    private int originY;
    /**
     * Kept in fields so that the next startAnimation can cancel the whole sequence and the endless
     * bounce.
     */
    private AnimatorSet mainAnimator;
    private ValueAnimator bounceAnimator;

    public DolbyAnimator(View view) {
        targetView = view;
        // Looks up the word image by resource name inside targetView. It may be null, and
        // setAtmosMode checks for that.
        mWordImageView = (ImageView) targetView.findViewById(PlayerResourceIds.getResourceId("dulby_word"));
    }

    /**
     * Puts the view in its pre-flight pose. It runs from mainAnimator's onAnimationStart, so
     * during the 500 ms start delay of the arcs the view sits visible at x = -100, upside down
     * (rotation 180), at full size and opacity.
     */
    private void resetView() {
        if (targetView == null) {
            return;
        }

        targetView.setX(-100);
        targetView.setAlpha(1.f);
        targetView.setScaleX(1.f);
        targetView.setScaleY(1.f);
        targetView.setVisibility(View.VISIBLE);
        targetView.setRotation(180);
    }

    public void setUpHeight(int height) {
        upHeight = height;
    }

    /**
     * Only stores the values; they take effect at the next startAnimation.
     */
    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public void setSegmentWidths(int width1, int width2, int width3) {
        segmentOneWidth = width1;
        segmentTwoWidth = width2;
        segmentThreeWidth = width3;
    }

    /**
     * Swaps the word image between the atmos drawable and the plain word drawable. It does nothing
     * if the layout had no such image.
     */
    public void setAtmosMode(boolean bAtmos) {
        if (mWordImageView == null) {
            return;
        }

        if (bAtmos) {
            mWordImageView.setImageResource(PlayerResourceIds.getResourceId("player_dolby_animation_atmos"));
        } else {
            mWordImageView.setImageResource(PlayerResourceIds.getResourceId("player_dolby_animation_word"));
        }
    }

    /**
     * Each call cancels the old animators, then builds new ones and overwrites mainAnimator and
     * bounceAnimator. The bounce repeats forever, so it keeps running until someone
     * cancels it.
     */
    public void startAnimation() {
        // Cancelling first stops an earlier run, especially its endless bounce, from fighting the
        // new animators over the view's position.
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        DebugLog.v("view location", "InWindow x = ", originX, " ; y = ", originY, " ； " +
                "mUpHeight = ", upHeight);

        // With the default widths and an origin of (x, y), the endpoints are (x, y), (x+400, y),
        // (x+500, y) and (x+600, y). They all share y, so every arc lands back at the origin's
        // height.
        final Point2 s = new Point2(originX, originY);
        Point2 q1 = new Point2(originX + segmentOneWidth, originY);
        Point2 e1 = new Point2(originX + segmentOneWidth + segmentTwoWidth, originY);
        Point2 e2 = new Point2(originX + segmentOneWidth + segmentTwoWidth + segmentThreeWidth, originY);

        // 第一段弧线
        ValueAnimator segmentOneAnim = ValueAnimator.ofObject(new BezierEvaluator(arcHeightOne),
                s, q1);
        // Linear interpolation moves the Bezier parameter and the rotation fraction at a steady
        // rate through each arc.
        segmentOneAnim.setInterpolator(new LinearInterpolator());
        segmentOneAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                targetView.setX(point.x);
                targetView.setY(point.y);
                // Rotation goes from 180 to 330 over this arc, from 330 to 390 over the second and
                // from 390 down to 360 over the third. Each arc therefore starts at the angle
                // where the previous one ended, and the view finishes upright.
                targetView.setRotation(180 + animation.getAnimatedFraction() * 150);
                DebugLog.v("position", "x = ", point.x, " ;y = ", point.y);
            }
        });
        segmentOneAnim.setDuration(500);

        // 第二段弧线
        ValueAnimator segmentTwoAnim = ValueAnimator.ofObject(new BezierEvaluator(arcHeightTwo),
                q1, e1);
        segmentTwoAnim.setInterpolator(new LinearInterpolator());
        segmentTwoAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                targetView.setX(point.x);
                targetView.setY(point.y);

                targetView.setRotation(330 + animation.getAnimatedFraction() * 60);

                DebugLog.v("position", "x = ", point.x, " ;y = ", point.y);
            }
        });
        segmentTwoAnim.setDuration(500);

        // 第三段弧线
        ValueAnimator segmentThreeAnim = ValueAnimator.ofObject(new BezierEvaluator(arcHeightThree),
                e1, e2);
        segmentThreeAnim.setInterpolator(new LinearInterpolator());
        segmentThreeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                targetView.setX(point.x);
                targetView.setY(point.y);

                // Turns back 30 degrees to end at 360, which displays the same as 0.
                targetView.setRotation(390 - (animation.getAnimatedFraction() * 30));
                DebugLog.v("position", "x = ", point.x, " ;y = ", point.y);
            }
        });
        segmentThreeAnim.setDuration(500);

        // The arcs run one after another for 500 ms each, after a 500 ms delay, which makes 2 s in
        // all before the bounce.
        AnimatorSet segmentsAnim = new AnimatorSet();
        segmentsAnim.play(segmentOneAnim);
        segmentsAnim.play(segmentTwoAnim).after(segmentOneAnim);
        segmentsAnim.play(segmentThreeAnim).after(segmentTwoAnim);
        segmentsAnim.setStartDelay(500);

        // 弹簧效果的
        bounceAnimator = ValueAnimator.ofInt(originY, originY - bounceDistance);
        // The bounce keeps the default interpolator but uses DelayedIntEvaluator. In each cycle
        // the view rests at originY until the fraction reaches 0.6, and only then moves.
        bounceAnimator.setEvaluator(new DelayedIntEvaluator());
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Only Y changes, so X stays where the third arc left it.
                targetView.setY(value);
            }
        });

        bounceAnimator.setDuration(1500);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes every other cycle run the fraction from 1 back to 0. The view drops first
        // and then rests at originY, which joins with the next forward cycle's rest into a long
        // pause at the bottom.
        bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);

        mainAnimator = new AnimatorSet();
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // resetView runs here rather than in startAnimation, so the pose is applied when
                // the set actually starts.
                resetView();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mainAnimator.play(segmentsAnim);
        // Because the bounce repeats infinitely, mainAnimator never reaches onAnimationEnd by
        // itself.
        mainAnimator.play(bounceAnimator).after(segmentsAnim);
        mainAnimator.start();
    }

    /**
     * Places a point on a quadratic Bezier curve whose control point is midway in x between start
     * and end and offsetY above the start, since a smaller y is higher on screen.
     */
    private class BezierEvaluator implements TypeEvaluator<Point2> {
        private int offsetY;

        public BezierEvaluator(int offset) {
            offsetY = offset;
        }

        @Override
        public Point2 evaluate(float t, Point2 startValue,
                               Point2 endValue) {
            // 二次贝塞尔曲线，控制点位于起止点中间、起点上方 offsetY 处
            Point2 result = new Point2(0, 0);

            int startX = startValue.x;
            int endX = endValue.x;
            int controlX = startX + (endX - startX) / 2;
            int startY = startValue.y;
            int controlY = startY - offsetY;

            // The Bernstein weights (1-t)^2, 2t(1-t) and t^2 always sum to 1. For example, with
            // start (0,0), end (400,0), offsetY 250 and t = 0.5, the weights are 0.25, 0.5 and
            // 0.25, so x = 200*0.5 + 400*0.25 = 200 and y = -250*0.5 = -125.
            float t2 = (1 - t) * (1 - t);
            float t3 = 2 * t * (1 - t);
            float t4 = t * t;

            // Casting to int truncates toward zero, so positions can be off by less than a pixel.
            result.x = (int) (startX * t2 + controlX * t3 + endX * t4);
            result.y = (int) (startY * t2 + controlY * t3 + endValue.y * t4);

            DebugLog.v("evaluate", "x = " + result.x + " ;y = " + result.y
                    + " ; Xs = " + controlX + " ; startX = " + startValue.x + " ; endX = " + endValue.x
                    + " ; startY = " + startValue.y + " ; endY = " + endValue.y);
            return result;
        }
    }

    public class Point2 {
        public int x = 0;
        public int y = 0;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 带延时的IntEvaluator
     */
    private class DelayedIntEvaluator implements TypeEvaluator<Integer> {

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // Holds the start value for fractions below 0.6, then covers the whole distance over
            // the remaining 0.4. For example, start 100, end 75 and fraction 0.8 give 100 + 0.2 *
            // -25 / 0.4 = 87.5, which truncates to 87; fraction 1 gives 75.
            if (fraction < 0.6) {
                return startValue;
            }
            return (int) (startValue + (fraction - 0.6) * (endValue - startValue) / 0.4);
        }
    }
}
