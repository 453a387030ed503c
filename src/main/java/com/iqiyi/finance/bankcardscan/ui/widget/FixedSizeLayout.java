/*
 * Centres every child at a fixed size inside the space the container gets, so a surface can be
 * scaled to the camera aspect ratio without the parent resizing it. setFixedSize stores the size
 * and requests layout. onMeasure then measures the children at exactly that size, and onLayout
 * places them centred, using the container's measured size when no fixed size is set.
 */
package com.iqiyi.finance.bankcardscan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * To scale a surface view to fixed size, need a view group container to prevent surface layout,
 * this is a layout used that purpose
 */
public class FixedSizeLayout extends ViewGroup {

    private int fixedWidth;
    private int fixedHeight;

    public FixedSizeLayout(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public FixedSizeLayout(@NonNull Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A fixed value of zero or less falls back to the container's own measured size.
        int width = fixedWidth > 0 ? fixedWidth : getMeasuredWidth();
        int height = fixedHeight > 0 ? fixedHeight : getMeasuredHeight();

        // Padding is not applied; these values stay at zero.
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;
        // Offsets split the spare space evenly. A 1080x1920 container with a fixed size of
        // 1080x1440 gives vd 240 and hd 0, so children span (0,240)-(1080,1680). A fixed size
        // larger than the container gives a negative offset, and the child overhangs both sides
        // equally.
        int vd = (b - t - (paddingTop + paddingBottom + height)) / 2;//vertical offset to center layout
        int hd = ((r - l) - (paddingLeft + paddingRight + width)) / 2;//horizontal offset to center
        int vl = paddingLeft + hd;
        int vr = paddingLeft + hd + width;
        int ht = paddingTop + vd;
        int hb = paddingTop + vd + height;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(vl, ht, vr, hb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured only when both fixed sizes are non-zero; the container's own size
        // always comes from the measure specs, not from its children.
        if (fixedHeight != 0 && fixedWidth != 0) {//fix ui distortion
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setFixedSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
        requestLayout();
    }
}
