/*
 * Draws a row of equal round dots, with one highlighted dot that marks the current page and can
 * follow a ViewPager as it scrolls. Dot count, size, gap and both colours come from XML attributes
 * through initAttributes. Setters can change them and trigger a redraw, and they are kept in the
 * saved instance state. currentPosition and positionOffset are written by the pager listener and
 * read by onDraw, which paints all dots in the base colour and then the selected dot on top, at a
 * spot that can lie between two dots. onMeasure sizes the view from the same dot settings plus
 * padding.
 */
package com.iqiyi.commonwidget.feed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.acg.publicresources.R;

public class DotIndicator extends View {

    @ColorInt
    private int dotColor;

    /**
     * Number of dots drawn; zero or less makes onDraw draw nothing.
     */
    private int dotCount;

    /**
     * Gap in pixels between neighbouring dots, not counting the dots themselves.
     */
    private float dotInterval;

    @ColorInt
    private int dotSelectedColor;

    /**
     * Diameter of each dot in pixels; the radius used for drawing is half of it.
     */
    private float dotSize;

    /**
     * Shared paint whose colour is switched between the base colour and the selected colour within
     * each draw.
     */
    private Paint paint;

    public DotIndicator(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }

    @ColorInt
    public int getDotColor() {
        return dotColor;
    }

    public int getDotCount() {
        return dotCount;
    }

    public float getDotInterval() {
        return dotInterval;
    }

    @ColorInt
    public int getDotSelectedColor() {
        return dotSelectedColor;
    }

    public float getDotSize() {
        return dotSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dotCount <= 0) {
            return;
        }

        // The dots sit in a single row starting at the top-left padding corner, and each step
        // moves right by one diameter plus one gap.
        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        float radius = dotSize / 2;

        // Draw unselected dots
        paint.setColor(dotColor);
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(startX + radius, startY + radius, radius, paint);
            startX += dotSize + dotInterval;
        }

        // The offset lets the highlight slide between dots. With size 8, gap 4 and no padding, the
        // base centres are 4, 16 and 28; position 1 with offset 0.5 gives 1.5 * 12 + 4 = 22,
        // halfway between the second and third dots.
        float cx = getPaddingLeft() + (currentPosition + positionOffset) * (dotSize + dotInterval) + radius;
        float cy = getPaddingTop() + radius;
        paint.setColor(dotSelectedColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMeasureMode = MeasureSpec.getSize(widthMeasureSpec);
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMeasureMode = MeasureSpec.getSize(heightMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // For 4 dots of size 8 with gap 4 this is 32 + 12 = 44; with no dots, the negative gap
        // term is clamped to 0.
        int desiredWidth = Math.max(0, (int) (dotSize * dotCount + dotInterval * (dotCount - 1)));
        int desiredHeight = Math.max(0, (int) (dotSize));

        int finalWidth;
        int finalHeight;

        // AT_MOST uses the content size plus padding capped at the spec size; UNSPECIFIED uses the
        // content size plus padding; EXACTLY takes the spec size as given.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(desiredWidth + getPaddingLeft() + getPaddingRight(), widthMeasureMode);
        } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            finalWidth = desiredWidth + getPaddingLeft() + getPaddingRight();
        } else {
            finalWidth = widthMeasureMode;
        }

        // Unlike the width, an AT_MOST height uses the dot size plus padding without looking at
        // the spec size, and any other mode takes the spec size.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            finalHeight = desiredHeight + getPaddingTop() + getPaddingBottom();
        } else {
            finalHeight = heightMeasureMode;
        }

        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState carries the dot settings; any other state
        // goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            dotCount = bundle.getInt("dot_count");
            dotSize = bundle.getFloat("dot_size");
            dotInterval = bundle.getFloat("dot_interval");
            dotColor = bundle.getInt("dot_color");
            dotSelectedColor = bundle.getInt("dot_selected_color");
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key, so View's own restore receives exactly
        // what it saved.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("dot_count", dotCount);
        bundle.putFloat("dot_size", dotSize);
        bundle.putFloat("dot_interval", dotInterval);
        bundle.putInt("dot_color", dotColor);
        bundle.putInt("dot_selected_color", dotSelectedColor);
        return bundle;
    }

    public void setDotColor(@ColorInt int dotColor) {
        this.dotColor = dotColor;
        invalidate();
    }

    /**
     * Changing the count only invalidates, so the view is redrawn but not measured again by this
     * call.
     */
    public void setDotCount(@IntRange(from = 0) int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    public void setDotInterval(@FloatRange(from = 0) float dotInterval) {
        this.dotInterval = dotInterval;
        invalidate();
    }

    public void setDotSelectedColor(@ColorInt int dotSelectedColor) {
        this.dotSelectedColor = dotSelectedColor;
        invalidate();
    }

    public void setDotSize(@FloatRange(from = 0) float dotSize) {
        this.dotSize = dotSize;
        invalidate();
    }

    /**
     * Index of the page to the left of the highlight; only the pager listener sets it.
     */
    private int currentPosition;

    /**
     * Fraction of the way towards the next page, added to currentPosition when placing the
     * highlight.
     */
    private float positionOffset;

    /**
     * bind viewpager
     *
     * @param viewPager     the bind pager
     * @param updateOnScroll set true if the indicator changes with viewpager's scrolling
     */
    public void setViewPager(ViewPager viewPager, final boolean updateOnScroll) {

        if (viewPager == null) {
            return;
        }

        // The dot count is read from the adapter once, at binding time, and is not refreshed here
        // when the adapter changes later.
        if (viewPager.getAdapter() != null) {
            setDotCount(viewPager.getAdapter().getCount());
        }

        // Each call adds a new listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // In scroll mode the highlight follows every scroll step and onPageSelected is
                // ignored; when updateOnScroll is false, the reverse holds.
                if (!updateOnScroll) {
                    return;
                }

                currentPosition = position;
                DotIndicator.this.positionOffset = positionOffset;
                postInvalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (updateOnScroll) {
                    return;
                }

                currentPosition = position;
                // The offset is reset so the highlight lands exactly on the selected dot rather
                // than between two dots.
                positionOffset = 0;
                postInvalidate();
            }

        });
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs, 0, 0);
    }

    /**
     * Every constructor funnels here, and the typed array is recycled in finally even if reading
     * an attribute throws.
     */
    private void initAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.DotIndicator, defStyleAttr, defStyleRes);

        try {
            dotCount = array.getInteger(R.styleable.DotIndicator_dot_count, 0);
            // Dimensions default to 4dp converted to whole pixels, and colours default to white
            // dots with a blue selected dot.
            dotInterval =
                    array.getDimensionPixelSize(R.styleable.DotIndicator_dot_interval, dipToPx(4));
            dotSize = array.getDimensionPixelSize(R.styleable.DotIndicator_dot_size, dipToPx(4));
            dotColor = array.getColor(R.styleable.DotIndicator_dot_color, Color.WHITE);
            dotSelectedColor =
                    array.getColor(R.styleable.DotIndicator_dot_selected_color, Color.BLUE);
        } finally {
            array.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        // In the layout editor, a view with no count shows four dots so the preview is not empty.
        if (isInEditMode() && dotCount == 0) {
            dotCount = 4;
        }
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DotIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The converted value is truncated, so 4dp at density 1.5 gives 6, and at density 2.625 gives
     * 10.
     */
    private int dipToPx(float dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                getContext().getResources().getDisplayMetrics());
    }
}
