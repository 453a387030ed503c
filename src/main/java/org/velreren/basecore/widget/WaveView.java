/*
 * Draws three overlapping wave curves and scrolls them sideways about sixty times a second on the
 * main thread. A runnable posted to a main-looper handler advances the shared offset mCurrent,
 * rebuilds all three paths through calculatePath and invalidates, so onDraw only strokes paths
 * that are already built. The visibility and detach callbacks remove the runnable and post it
 * again, which keeps one copy queued. Callers set the wave height through setAmplitude or
 * updateAmplitudeByRms.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.baselib.utils.bribeVex.ScreenSizeUtils;

public class WaveView extends View {
    private static final String TAG = "WaveView";
    private static final int MAX_RMS = 16000;
    private static final int MIN_AMP = ScreenSizeUtils.dip2px(5F);
    private static final int MAX_AMP = ScreenSizeUtils.dip2px(60F);

    private int mWidth;
    private int mHeight;
    /**
     * Starts at the minimum height until the first amplitude update.
     */
    private float mAmplitude = MIN_AMP;
    /**
     * Capped at half the height in onSizeChanged, so an RMS-driven wave stays inside the view.
     */
    private int mMaxAmp = MAX_AMP;
    private Paint mPaintOne;
    private Paint mPaintTwo;
    private Paint mPaintThree;
    private Path mPathOne;
    private Path mPathTwo;
    private Path mPathThree;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Horizontal offset in pixels, shared by all three paths; each tick adds three thin stroke
     * widths.
     */
    private float mCurrent;
    private float mStrokeWidth = ScreenSizeUtils.dip2px(1.5F);
    private float mThinStrokeWidth = ScreenSizeUtils.dip2px(1F);
    /**
     * Scales the third sine's frequency and the phases of paths two and three;
     * updateAmplitudeByRms picks a new value.
     */
    private float mRandom = (float) Math.random();

    private Runnable mTranslationRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick returns without posting itself again while detached, so the loop stays
            // stopped until a visibility callback posts it.
            if (getWindowToken() == null) {
                return;
            }
            mCurrent += mThinStrokeWidth * 3F;
            // restart the offset before it grows too large
            if (mCurrent > Long.MAX_VALUE) {
                mCurrent = 0;
            }
            calculatePath();
            invalidate();
            // Integer division gives a delay of 16 ms.
            mHandler.postDelayed(this, 1000 / 60);
        }
    };

    public WaveView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds one vertex per pixel column from 0 to mWidth inclusive, so building the path costs more
     * as the view gets wider.
     */
    private void calPath(Path path, float f, float k, float phase) {
        path.reset();
        path.moveTo(0, calY(0, f, k, phase));
        for (int x = 1; x <= mWidth; x++) {
            path.lineTo(x, calY(x, f, k, phase));
        }
    }

    // sum of shifted and beating sine waves, scaled by the amplitude and centred vertically
    private float calY(int x, float f, float k, float phase) {
        // Gives two base periods across the width: at x equal to the width, angle is 2π·2 = 4π.
        float w = 2F / mWidth;
        // The compound assignment narrows back to int, so the offset moves in whole pixels.
        x -= mCurrent;
        double angle = 2 * Math.PI * x * w;
        // The three terms reach at most 1, k and 1, so dividing by 2 + k keeps the curve within
        // mAmplitude of the centre line.
        return mAmplitude * (float) (Math.sin(angle - phase)
                + k / 2 * (Math.sin((0.95 - f) * angle) + Math.sin((f + 0.95) * angle))
                + Math.sin((angle + phase) * mRandom))
                / (2 + k) + mHeight / 2;
    }

    private void calculatePath() {
        // The paths differ in beat frequency f, beat weight k and phase.
        calPath(mPathOne, 0.25F, 0.5F, 0F);
        calPath(mPathTwo, 0.17F, 0.7F, 10 * mThinStrokeWidth * mRandom);
        calPath(mPathThree, 0.34F, 0.9F, 17 * mThinStrokeWidth * mRandom);
    }

    private Paint getPaint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return paint;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The first path gets the thicker stroke.
        mPaintOne = getPaint(mStrokeWidth, 0xff0fc90a);
        mPaintTwo = getPaint(mThinStrokeWidth, 0xff7ac6ff);
        mPaintThree = getPaint(mThinStrokeWidth, 0xffb6fbb5);
        mPathOne = new Path();
        mPathTwo = new Path();
        mPathThree = new Path();
        // Queues the first tick at construction time, before the view has a window.
        mHandler.post(mTranslationRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTranslationRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn last to first, so the thick first path sits on top.
        canvas.drawPath(mPathThree, mPaintThree);
        canvas.drawPath(mPathTwo, mPaintTwo);
        canvas.drawPath(mPathOne, mPaintOne);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mMaxAmp = Math.min(MAX_AMP, mHeight / 2);
        calculatePath();
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Removing before posting stops two queued copies from doubling the scroll speed.
            mHandler.removeCallbacks(mTranslationRunnable);
            mHandler.post(mTranslationRunnable);
        } else {
            mHandler.removeCallbacks(mTranslationRunnable);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Same restart logic as onVisibilityChanged, for window-level visibility.
            mHandler.removeCallbacks(mTranslationRunnable);
            mHandler.post(mTranslationRunnable);
        } else {
            mHandler.removeCallbacks(mTranslationRunnable);
        }
    }

    /**
     * The value is not clamped, and the paths are rebuilt at once rather than on the next tick.
     */
    public void setAmplitude(float mAmplitude) {
        this.mAmplitude = mAmplitude;
        calculatePath();
        invalidate();
    }

    private int mRandomState = 0;

    public void updateAmplitudeByRms(float rms) {
        // Picks a new shape once when the level falls below 1000, and not again until a level of
        // 1000 or more resets the latch.
        if (rms < 1000F && mRandomState == 0) {
            mRandom = (float) Math.random();
            mRandomState = 1;
        } else if (rms >= 1000F) {
            mRandomState = 0;
        }
        rms /= MAX_RMS;
        // Eases the ratio along -r² + 2r. For example, 8000 gives 0.5, then 0.75 of the range
        // above MIN_AMP. The curve peaks at 16000, then falls, and 32000 maps back to MIN_AMP.
        rms = -rms * rms + 2 * rms;
        setAmplitude(MIN_AMP + (mMaxAmp - MIN_AMP) * rms);
    }
}
