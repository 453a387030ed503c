/*
 * SeekBar that jumps the thumb straight to the touched spot on press and can paint highlighted
 * time ranges beneath the standard track. On ACTION_DOWN the touch x is converted to a progress
 * value and passed to setProgressInternal. That method invokes ProgressBar's non-public progress
 * method by reflection, passing true as its first boolean, and falls back to the public
 * setProgress when reflection is off or throws. setExtTime stores the ranges, blanks the built-in
 * progress fills and redraws. onDraw recomputes the range lines from the current size and max on
 * each pass, then draws them in the styled background color before the normal SeekBar drawing.
 */
package com.iqiyi.acg.videoview.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;

public class QYVideoViewSeekBar extends SeekBar {
    /**
     * Resolved by initReflection; null before lookup or after a failed lookup.
     */
    private Method progressMethod = null;
    //reflect all method in constructor, if failed, set reflectionAvailable to false
    private boolean reflectionAvailable = true;

    public QYVideoViewSeekBar(Context context) {
        super(context);
        paint = new Paint();
        initReflection();
    }

    private int backgroundColor = 0;
    private List<ExtTimeRange> extTimes = new ArrayList<>();
    private float[] linePoints = null;
    private Paint paint;
    /**
     * Each range fills four floats (x0, y0, x1, y1) at the vertical middle, the layout
     * Canvas.drawLines expects; a null or empty list clears the array so onDraw draws nothing.
     */
    private void updateLinePoints() {
        if (extTimes == null || extTimes.isEmpty()) {
            linePoints = null;
            return;
        }
        linePoints = new float[extTimes.size() * 4];
        for (int i = 0; i < extTimes.size(); i++) {
            ExtTimeRange d = extTimes.get(i);
            // Maps a progress value to an x position across the padded track: with width 500,
            // paddings 0, max 1000 and start 200, x is 100.
            linePoints[i * 4] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1.f * d.start / getMax();
            // Integer division before widening: a measured height of 41 gives y 20.
            linePoints[i * 4 + 1] = getMeasuredHeight() / 2;
            linePoints[i * 4 + 2] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1.f * d.end / getMax();
            linePoints[i * 4 + 3] = getMeasuredHeight() / 2;
        }
    }

    private void initReflection() {
        try {
            // API 24 and later expose a three-argument internal method; older releases use the
            // two-argument setProgress overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressMethod = ProgressBar.class.getDeclaredMethod("setProgressInternal",
                        int.class, boolean.class, boolean.class);
            } else {
                progressMethod = ProgressBar.class.getDeclaredMethod("setProgress",
                        int.class, boolean.class);
            }
            // Needed because neither method is public.
            progressMethod.setAccessible(true);
        } catch (Exception e) {
            progressMethod = null;
            reflectionAvailable = false;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the lines follow size or max changes made after setExtTime.
        updateLinePoints();
        if (linePoints != null && linePoints.length > 0) {
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(dpToPx(2));
            canvas.drawLines(linePoints, paint);
        }
        // Ranges are drawn first so the regular track and thumb paint over them.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Position relative to the track start: with left padding 20, right padding 20,
                // width 540, x 290 and max 100, touchPosition is 270, width 500 and scale 54.
                float touchPosition = event.getX() - getPaddingLeft();
                float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

                // Touches beyond either end clamp to max or 0.
                if (touchPosition > width) {
                    setProgressInternal(getMax());
                } else if (touchPosition < 0) {
                    setProgressInternal(0);
                } else {
                    float scale = touchPosition * getMax() / width;
                    setProgressInternal(Math.round(scale));
                }
                break;
        }
        // The event still reaches SeekBar, so its normal drag handling runs after the jump.
        return super.onTouchEvent(event);
    }

    public synchronized void setExtTime(List<ExtTimeRange> ranges) {
        extTimes = ranges;
        updateLinePoints();
        // Non-empty ranges make the progress and secondary progress fills transparent (color 0),
        // so only the drawn ranges and the thumb show. The casts require a LayerDrawable whose
        // progress layers are ScaleDrawables wrapping GradientDrawables; otherwise a
        // ClassCastException is thrown.
        if (ranges != null && !ranges.isEmpty()) {
            LayerDrawable pd = (LayerDrawable) getProgressDrawable();

            ScaleDrawable drawable = (ScaleDrawable) pd.findDrawableByLayerId(android.R.id.progress);
            GradientDrawable gDrawable = (GradientDrawable) drawable.getDrawable();
            gDrawable.setColor(0);

            ScaleDrawable drawable1 = (ScaleDrawable) pd.findDrawableByLayerId(android.R.id.secondaryProgress);
            GradientDrawable gDrawable1 = (GradientDrawable) drawable1.getDrawable();
            gDrawable1.setColor(0);
            setSelected(true);
        }
        // A null or empty list only clears the points before this redraw.
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    protected void setProgressInternal(int progress) {
        try {
            // Retries the lookup lazily while the method is still null and no failure has been
            // recorded.
            if (progressMethod == null && reflectionAvailable) {
                initReflection();
            }
            if (reflectionAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressMethod.invoke(this, progress, true, false);
                } else {
                    progressMethod.invoke(this, progress, true);
                }
            } else {
                setProgress(progress);
            }
        } catch (Exception e) {
            // Any reflection or invocation error falls back to the public setProgress.
            setProgress(progress);
        }
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads one custom attribute whose id is resolved by name at runtime; index 0 refers to
        // it, and the color defaults to 0 (transparent) when it is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {PlayerResourceIds.getAttrId("ext_progress_background")});
        if (a != null) {
            backgroundColor = a.getColor(0, 0);
            a.recycle();
        }
        paint = new Paint();
        initReflection();
    }

    private int dpToPx(int dp) {
        // Rounds half up: 2 dp at density 2.75 is 5.5 + 0.5, giving 6 px.
        return (int) ((dp * getContext().getResources().getDisplayMetrics().density) + 0.5);
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {PlayerResourceIds.getAttrId("ext_progress_background")});
        if (a != null) {
            backgroundColor = a.getColor(0, 0);
            a.recycle();
        }
        paint = new Paint();
        initReflection();
    }

    /**
     * A range in progress units on the same scale as getMax; updateLinePoints reads start and end.
     */
    public static class ExtTimeRange {
        private int start;
        private int end;
    }
}
