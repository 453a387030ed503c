/*
 * Lays out every child at one fixed width and height set through setFixedSize, all stacked and
 * centred within this layout's own bounds. Until both sizes are non-zero, children are not
 * measured and are laid out at the layout's own measured size.
 */
package com.velreren.financesdk.forpay.scan.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.velreren.financesdk.forpay.log.Logger;

public class FixedSizeLayout extends ViewGroup {

    private static final String TAG = FixedSizeLayout.class.getSimpleName();

    private int fixedWidth;
    private int fixedHeight;

    public FixedSizeLayout(@NonNull Context context) {
        super(context);
        initialize();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.log(TAG, "onLayout: l: " + l + "" + t + "" + r + "" + b);
        // A non-positive fixed size falls back to this layout's own measured size, so children
        // then fill it.
        int w = fixedWidth > 0 ? fixedWidth : getMeasuredWidth();
        int h = fixedHeight > 0 ? fixedHeight : getMeasuredHeight();
        // Offset is relative to this view's own origin: with a width of 1080 and a fixed width of
        // 720, dx is 180 and each child spans 180 to 900.
        int dx = 0 + (r - l - (0 + w)) / 2;
        int dy = 0 + (b - t - (0 + h)) / 2;
        l = dx + 0;
        r = dx + w + 0;
        t = dy + 0;
        b = dy + h + 0;
        Logger.log(TAG, "for children: l: " + l + "" + t + "" + r + "" + b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).layout(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get EXACTLY specs only when both fixed sizes are set; the layout itself always
        // takes its size from the parent's specs, not from its children.
        if (fixedHeight != 0 && fixedWidth != 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(
                        MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private void initialize() {
    }

    /**
     * requestLayout reruns measure and layout so the new size reaches the children.
     */
    public void setFixedSize(int w, int h) {
        Logger.log(TAG, "SetFixedSize: w: " + w + "" + h);
        fixedWidth = w;
        fixedHeight = h;
        requestLayout();
    }
}
