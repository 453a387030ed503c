/*
 * Draws a stroked loading indicator: a spinning arc (state 0) that can close into a circle with a
 * check mark (state 1) or a circle with a vertical line and dot (state 2), while state 3 is idle
 * and paints nothing. onBoundsChange builds the square arc rect and both mark paths, sets ready
 * and starts the loop through switchState, which cancels the current ValueAnimator and creates the
 * next one. Each animator's update listener calls updateArc to rebuild drawPath from the animated
 * fraction, and draw strokes drawPath by state. One shared AnimatorListener moves baseAngle
 * between loops and reports events to a LoadListener.
 */
package com.iqiyi.acg.basewidget;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/*
*
* Used to create a loading animation state(Include three mode).
*
*   state: 0:  load loop.
 *        1:  load success.
 *        2:  load error.
*
*
* */
public class LoadingDrawable extends Drawable implements Animatable{



    /**
     * Receives the current state, an event code (1 start, 2 end, 3 cancel, 4 repeat) and
     * isSimpleAnim, which only the end event can set true, when state is not 0.
     */
    public interface LoadListener {
        /* callback for every state with animation or not. */
        void onLoad(int state, int what, boolean isSimpleAnim);
    }



    /*  pre-defined some necessary color. */
    private static final int DEFAULT_COLOR = Color.parseColor("#1CDD74");
    /**
     * Kept equal to DEFAULT_COLOR; draw compares arcColor against it to decide whether the check
     * mark gets a separate color of its own.
     */
    private static final int FIRST_COLOR = DEFAULT_COLOR;
    /**
     * draw compares warningArcColor against this to decide whether the error line gets a separate
     * color of its own.
     */
    private static final int WARNING_COLOR = Color.parseColor("#FFA800");

    /**
     * Stroke width in pixels; the error dot switches the paint to 1.2 times this, and reset
     * restores it.
     */
    private int strokeWidth;
    private int baseColor;
    private int arcColor;
    private int warningArcColor;
    /**
     * Kept separately because draw calls setColor, which replaces the paint's alpha, so alpha has
     * to be re-applied after every color change.
     */
    private int alpha = 255;

    //drawing related attributes.
    private Path checkPath;
    /**
     * Vertical line from the top of the circle (angle -90) down to a quarter radius below center,
     * drawn in the error state.
     */
    private Path linePath;
    /**
     * Square arc rect from onBoundsChange; it stays null until the first bounds change, which is
     * why ready gates switchState.
     */
    private RectF bounds;
    private LoadListener callback;

    /*  some essential things to draw the arcs. */
    private Paint paint;
    /**
     * Measures checkPath or linePath so updateArc can cut a growing segment out of the mark.
     */
    private PathMeasure pathMeasure;
    /**
     * Reset and rebuilt on every animator update, then stroked by draw.
     */
    private Path drawPath;
    //store initial params.
    private float baseAngle;
    // drawing parameters.
    private float sweepStart;
    /**
     * Angles in degrees of the last drawn arc, clockwise from 3 o'clock; the repeat listener reads
     * them to pick the next baseAngle.
     */
    private float sweepEnd;

    //state-relative attributes.
    private int state;
    /**
     * Pending target state; the listener moves the loop to it only when it is 1 or 2.
     */
    private int nextState;
    //decide if it's ready to decide which state will be! set true by  Bounds-Changed.
    private boolean ready;
    //for forbidden to switch state when looping continuously, which may cause conflict.without forbidden, it will display a line arc.
    private boolean drawingArc;
    //in error state, show a dot after the line mark is drawn.
    private boolean showDot;

    /**
     * The single live animator; switchState cancels it before replacing it, and reset sets it to
     * null.
     */
    private ValueAnimator animator;
    private Animator.AnimatorListener animatorListener;
    /**
     * The arc's start follows the accelerating curve and its end the decelerating one, so the end
     * leads and the arc stretches and then shrinks.
     */
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /* angle where the arc stops before the mark is drawn: 200 for success, -90 for error. */
    private int targetAngle;

    /**
     * Loop period in milliseconds; one loop turns the arc through 540 degrees.
     */
    private long duration ;


    /**
     * Starts in idle state 3 with ready false, so nothing animates until the first bounds change.
     */
    public LoadingDrawable() {
        strokeWidth = dpToPx(4);
        baseColor = DEFAULT_COLOR;
        arcColor = FIRST_COLOR;
        warningArcColor = WARNING_COLOR;
        duration = 800;
        sweepStart = 0;
        sweepEnd = 0;
        baseAngle = -90;
        drawingArc = false;
        showDot = false;
        targetAngle = 200;
        state = 3;
        nextState = 3;
        ready = false;

        paint = new Paint();
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        pathMeasure = new PathMeasure();
        drawPath = new Path();
        // Created once and attached to every animator, so all phases share one listener.
        animatorListener = createAnimatorListener();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Forces anti-aliasing and bitmap filtering on every paint used during this draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAlpha(alpha);
        switch (state){
            // State 0 only strokes the moving arc in the paint's current color.
            case 0:
                canvas.drawPath(drawPath, paint);
                break;
            case 1:
                if(drawingArc){
                    canvas.drawPath(drawPath, paint);
                }else {
                    // The arc has closed: stroke the full circle in arcColor, then the partly
                    // revealed check.
                    paint.setColor(arcColor);
                    paint.setAlpha(alpha);
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width()/2, paint);
                    if(arcColor == FIRST_COLOR){
                        paint.setColor(Color.parseColor("#23D41E"));
                        paint.setAlpha(alpha);
                    }
                    // Rounds the check's corner; cleared right after so the effect does not carry
                    // into later strokes.
                    paint.setPathEffect(new CornerPathEffect(8));
                    canvas.drawPath(drawPath, paint);
                    paint.setPathEffect(null);
                }
                break;
            case 2:
                if(drawingArc){
                    canvas.drawPath(drawPath, paint);
                }else {
                    // Same as success: full circle in warningArcColor, then the partly revealed
                    // line.
                    paint.setColor(warningArcColor);
                    paint.setAlpha(alpha);
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width()/2, paint);
                    if(warningArcColor == WARNING_COLOR){
                        paint.setColor(Color.parseColor("#FF7E00"));
                        paint.setAlpha(alpha);
                    }
                    canvas.drawPath(drawPath, paint);
                    // showDot is set when an animator ends in state 2, so the dot appears after
                    // the line is drawn.
                    if(showDot){
                        // This wider stroke stays on the paint until reset restores strokeWidth.
                        paint.setStrokeWidth(strokeWidth * 1.2f);
                        // The round cap turns the stroke into a dot at center + 0.55r (width*1.1/4
                        // with width 2r), below the line's end at center + 0.25r.
                        canvas.drawPoint(bounds.centerX(), bounds.centerY() + bounds.width()*1.1f/4, paint);
                    }

                }
                break;
        }

    }



    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Stored for draw, which re-applies it after each color change.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // E.g. 200x120 bounds at density 2: radius (120-20)/2=50, center (100,60), rect 50..150 by
        // 10..110; the center comes from width and height alone, so it is measured from 0,0.
        int width =  bounds.width();
        int height = bounds.height();
        int px = width / 2;
        int py = height / 2;
        int radius = (Math.min(width, height) - dpToPx(10)) / 2;
        boolean running = isRunning();
        // Stopping resets to state 3 and clears drawingArc, so the switchState(0) below is not
        // blocked by the running-loop guard.
        if (running) {
            stop();
        }
        // The check mark starts on the circle at 200 degrees, the success targetAngle, so the
        // closing arc meets it; the error line starts at the top, -90 degrees, the error
        // targetAngle.
        this.bounds = new RectF(px - radius, py - radius, px + radius, py + radius);
        //confirm default path for state 1,2
        checkPath = new Path();
        //check mark for success state.
        checkPath.moveTo((float) (this.bounds.centerX() - radius * Math.cos(Math.PI / 9)), (float) (this.bounds.centerY() - radius * Math.sin(Math.PI / 9)));
        checkPath.lineTo(this.bounds.centerX() - 0.103f * radius, this.bounds.centerY() + 0.347f * radius );
        checkPath.lineTo(this.bounds.centerX() + 0.49f * radius, this.bounds.centerY() - 0.347f * radius );
        //line mark for error state, the dot is drawn below it.
        linePath = new Path();
        linePath.moveTo(this.bounds.centerX(), this.bounds.centerY() - radius);
        // Ends a quarter radius below center, leaving room for the dot drawn at 0.55 radius.
        linePath.lineTo(this.bounds.centerX(), this.bounds.centerY() + radius/4f);

        // From here on switchState stops ignoring requests.
        ready = true;
        switchState(0);
    }

    @Override
    public void start() {
        // Has no effect while the loop is already drawing, because switchState rejects state 0
        // then.
        switchState(0);
    }

    //cancel the animator and reset to the initial state.
    @Override
    public void stop() {

        // Does nothing when no animator exists; cancel fires the shared listener's cancel and end
        // callbacks with the old state before reset returns to idle state 3.
        if(animator != null){
            animator.cancel();
            animator.removeAllUpdateListeners();
            reset();
        }

    }

    @Override
    public boolean isRunning() {
        // False after stop, since reset sets the animator to null.
        return animator != null && animator.isRunning();
    }

    //initiate and confirm original params for looping.
    private ValueAnimator createRotateAnimator(){
        // Linear 0..1 over duration, restarting forever; updateArc applies its own curves, and
        // each restart fires onAnimationRepeat, which picks the next baseAngle.
        ValueAnimator rotate = ValueAnimator.ofFloat(0, 1);
        rotate.setDuration(duration);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.addListener(animatorListener);
        rotate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArc(animation.getAnimatedFraction());
                invalidateSelf();

            }
        });
        return rotate;
    }

    //build animator for loading success state.
    private ValueAnimator createExpandAnimator(){
        // One-shot 200 ms run that reveals the check mark once the loop arc has closed.
        ValueAnimator expand = ValueAnimator.ofFloat(0,1);
        expand.setRepeatCount(0);
        expand.setInterpolator(new LinearInterpolator());
        expand.setDuration(200);
        expand.addListener(animatorListener);
        expand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArc(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return expand;
    }




    /**
     * Returns to idle state 3 with loop defaults; paint color and stroke width are restored
     * because draw changes both.
     */
    private void reset(){
        state = 3;
        nextState = 3;
        animator = null;
        drawingArc = false;
        showDot = false;
        targetAngle = 200;
        baseAngle = -90;
        paint.setColor(baseColor);
        paint.setStrokeWidth(strokeWidth);
    }

    /*
       switch state or cancel switching, start new animator with right parameters if need.
 */
    private void switchState(int toState){
        //guard the state switching before the base bounds are got. return immidiately.
        if(!ready){
            return;
        }
        //the looping arc cannot be restarted while it is drawing.
        if(drawingArc && toState == 0){
            return;
        }
        // Cancelling fires the listener's cancel and end callbacks while state still holds the old
        // value.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        state = toState;
        if(toState == 0){
            // updateArc can later close this loop into state 1 or 2 by calling back into
            // switchState.
            animator = createRotateAnimator();
            animator.start();
            drawingArc = true;
        }else if(toState == 1){
            drawingArc = false;
            animator = createExpandAnimator();
            // The path is set before start so every updateArc call of this animator measures the
            // check mark.
            pathMeasure.setPath(checkPath, false);
            animator.start();
        }else if(toState == 2){
            drawingArc = false;
            // Cancelling the loop above runs onAnimationEnd while state is already 2, which sets
            // showDot; clearing it keeps the dot hidden until the line animator ends.
            showDot = false;
            animator = createEndAnimator();
            pathMeasure.setPath(linePath, false);
            animator.start();
        }

    }

    /*
     listen on next state, arc end stopping point and repeating condition; and parameters of drawing the next arc.
     when next state is success or fail, this method will switch the state and start another animator,new start from the same point
     finishing looping.
    */
    private Animator.AnimatorListener createAnimatorListener(){
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Event code 1; for the loop this fires once, since restarts go to
                // onAnimationRepeat.
                if(callback != null){
                    callback.onLoad(state, 1, false);
                }
                // A pending success or error target takes over the loop and fixes where the arc
                // will stop: 200 for success, -90 for error.
                if(state == 0 && (nextState == 1 || nextState == 2)){
                    state = nextState;
                    targetAngle = nextState == 1 ? 200 : -90;

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In the error state the dot is shown once the line animation ends.
                if(state == 2) {
                    showDot = true;
                    invalidateSelf();
                }
                if(callback != null){
                    // While the arc is still drawing, the end is reported as state 0 with
                    // isSimpleAnim false.
                    if(drawingArc){
                        callback.onLoad( 0, 2, false);
                    }else {
                        callback.onLoad(state, 2, state != 0);
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(callback != null){
                    // Code 3, carrying the state held before switchState or reset changes it.
                    callback.onLoad(state, 3, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                if(state == 0){
                    // One loop turns 540 degrees, so a loop from -90 ends at 450, that is 90, and
                    // one from 90 ends at 630, that is -90; flipping baseAngle keeps the arc
                    // continuous.
                    baseAngle = Math.abs(baseAngle - 90) < 10 ? -90 : 90;
                    if(nextState == 1 || nextState == 2){
                        state = nextState;
                        targetAngle = nextState == 1 ? 200 : -90;
                    }
                }
                else if(state == 1){
                    // From -90, continue at 90 as in the loop; if the start is pinned at
                    // targetAngle, the next cycle's end grows on from the current sweepEnd;
                    // otherwise the previous base was 90, so continue at -90.
                    if(Math.abs(baseAngle + 90) < 10){
                        baseAngle = 90;
                    }

                    else {
                        if(Math.abs(sweepStart - targetAngle) <= 0.5f){
                            baseAngle = sweepEnd;
                        }else {
                            baseAngle = -90;
                        }
                    }
                }
                else if(state == 2){
                    // The error state mirrors the success case with the two base angles swapped.
                    if(Math.abs(baseAngle - 90) < 10){
                        baseAngle = -90;
                    }
                    else {
                        if(Math.abs(sweepStart - targetAngle) <= 0.5f){
                            baseAngle = sweepEnd;
                        }else {
                            baseAngle = 90;
                        }
                    }
                }
                if(callback != null){
                    // Code 4 is reported after baseAngle has been updated.
                    callback.onLoad(state, 4, false);
                }
            }
        };
    }

    /*
      draw a part of arc of base angle in this intervals. according to different interpolators and
      two motion styles.
    */
    private void updateArc(float factor){

        // Fraction 0.5 gives 0.25 on the accelerating curve and 0.75 on the decelerating one.
        float interpolation = ACCELERATE_INTERPOLATOR.getInterpolation(factor);
        float interpolation2 = DECELERATE_INTERPOLATOR.getInterpolation(factor);

        drawPath.reset();

        switch (state){
            case 0:
                // Both ends travel 540 degrees from baseAngle with the end leading: at fraction
                // 0.5 start is base+135 and end base+405, a 270 degree arc, and at 0 and 1 the arc
                // is empty.
                sweepStart = baseAngle  + 360 * 1.5f * interpolation;
                sweepEnd = baseAngle  + 360 * 1.5f* interpolation2;
                drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                break;
            case 1:
                if(!drawingArc){
                    // The mark is revealed along its length, head at the decelerated fraction and
                    // tail at 0.28 of the linear one: at 0.5 it spans 0.14L to 0.75L, and at 1 the
                    // first 28% is trimmed.
                    float pathLength = pathMeasure.getLength();
                    pathMeasure.getSegment(pathLength * factor* 0.28f, pathLength * interpolation2, drawPath, true);
                    break;
                }
                float sweep = sweepEnd - sweepStart;
                // Keep growing until the arc is within 10 degrees of a full circle, then close it.
                if(Math.abs(sweep - 360) > 10 && sweepEnd - sweepStart < 360){
                    // The start is already at targetAngle: pin it there and advance only the end,
                    // fading color from baseColor to arcColor.
                    if(Math.abs(sweepStart % 360 - targetAngle) <= 2){
                        sweepStart = targetAngle;
                        sweepEnd = baseAngle + 360 * 1.5f * interpolation2;
                        int arbArc = (int) new ArgbEvaluator().evaluate(interpolation2, baseColor, arcColor);
                        paint.setColor(arbArc);
                        drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                    }else {
                        // From base 90, when the accelerating start lands 0..10 degrees past the
                        // target, shift baseAngle and both angles back so the start sits exactly
                        // on target; start 205 with target 200 gives baseAngle 85 and sweepStart
                        // 200, so the next frame takes the pinned branch.
                        if(Math.abs(baseAngle - 90) <= 10 && (baseAngle + 360 * 1.5f * interpolation) % 360 - targetAngle <= 10 && (baseAngle + 360 * 1.5f * interpolation) % 360 - targetAngle >= 0 ){
                            this.sweepStart = baseAngle + 360 * 1.5f * interpolation;
                            this.sweepEnd = baseAngle + 360 * 1.5f * interpolation2;
                            this.drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                            this.baseAngle = baseAngle + targetAngle - sweepStart;
                            this.sweepEnd = sweepEnd + targetAngle - sweepStart;
                            this.sweepStart = targetAngle;

                        }else {
                            // Not near the target yet: keep spinning as in state 0.
                            sweepStart = baseAngle + 360 * 1.5f * interpolation;
                            sweepEnd = baseAngle + 360 * 1.5f* interpolation2;
                            drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                        }
                    }
                }else {
                    // Draws an almost closed circle, then switchState(1) swaps in the check-mark
                    // animator.
                    drawPath.addArc(bounds, sweepStart, 359.9f);
                    switchState(1);
                }
                break;
            case 2:
                if(!drawingArc){
                    float pathLength = pathMeasure.getLength();
                    // Same reveal as the check mark, with the tail trailing at 0.3.
                    pathMeasure.getSegment(pathLength * factor* 0.3f, pathLength * interpolation2, drawPath, true);
                    break;
                }
                float sweep2 = sweepEnd - sweepStart;
                if( Math.abs(sweep2 - 360) > 10 && sweepEnd - sweepStart < 360){
                    // Java % keeps the sign, so with target -90 only starts near -90 itself match,
                    // not 270.
                    if(Math.abs(sweepStart % 360 - targetAngle) <= 2){
                        sweepStart = targetAngle;
                        sweepEnd = baseAngle + 360 * 1.5f * interpolation2;
                        int bg = (int) new ArgbEvaluator().evaluate(interpolation2, baseColor, warningArcColor);
                        paint.setColor(bg);
                        drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                    }else {
                        // Same re-basing as success, but only from base -90.
                        if(Math.abs(baseAngle + 90) <= 10 && (baseAngle + 360 * 1.5f * interpolation) % 360 - targetAngle <= 10 && (baseAngle + 360 * 1.5f * interpolation) % 360 - targetAngle >= 0 ){
                            this.sweepStart = baseAngle + 360 * 1.5f * interpolation;
                            this.sweepEnd = baseAngle + 360 * 1.5f * interpolation2;
                            this.drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                            this.baseAngle = baseAngle + targetAngle - sweepStart;
                            this.sweepEnd = sweepEnd + targetAngle - sweepStart;
                            this.sweepStart = targetAngle;
                        }else {
                            sweepStart = baseAngle + 360 * 1.5f * interpolation;
                            sweepEnd = baseAngle + 360 * 1.5f* interpolation2;
                            drawPath.addArc(bounds, sweepStart, sweepEnd - sweepStart);
                        }
                    }
                }else {
                    drawPath.addArc(bounds, sweepStart, 359.9f);
                    // Swaps in the line animator; draw then shows circle and line, and the dot
                    // after the line ends.
                    switchState(2);
                }
                break;
        }
    }

    //build animator for loading error state.
    private ValueAnimator createEndAnimator(){
        // One-shot 200 ms run that reveals the error line.
        ValueAnimator end = ValueAnimator.ofFloat(0,1);
        end.setRepeatCount(0);
        end.setInterpolator(new LinearInterpolator());
        end.setDuration(200);
        end.addListener(animatorListener);
        end.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArc(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return end;
    }

    //dp to px.
    private int dpToPx(int dp) {
        // Rounds to nearest: 4 dp at density 2.75 gives 11 + 0.5 = 11.5, truncated to 11.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }


}
