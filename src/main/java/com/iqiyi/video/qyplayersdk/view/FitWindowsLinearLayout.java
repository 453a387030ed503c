/*
 * Turns system window insets into padding on this LinearLayout, but only on the sides switched on
 * by the fitTop, fitBottom, fitLeft and fitRight XML attributes. When a listener has been
 * registered, the insets go to that listener instead and no padding is set. In both cases the
 * insets are then passed on to the LinearLayout's own inset handling, and its result is returned.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.FitWindowsViewGroup;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.video.qyplayersdk.R;

/**
 * responsible for fitting windows
 */
public class FitWindowsLinearLayout extends LinearLayout implements FitWindowsViewGroup {

    /**
     * Side flags are read once at inflation and default to false, so a view built in code with no
     * attributes never pads itself.
     */
    private boolean fitTop;
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;
    /**
     * When set, this listener takes over from the padding logic in fitSystemWindows.
     */
    private FitWindowsViewGroup.OnFitSystemWindowsListener fitWindowsListener;

    public FitWindowsLinearLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FitWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * With null attrs, as from the one-argument constructor, every flag stays false; the
     * TypedArray is recycled once all four values are read.
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitWindowsLinearLayout);
            fitTop = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitTop, false);
            fitBottom = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitBottom, false);
            fitLeft = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitLeft, false);
            fitRight = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitRight, false);
            typedArray.recycle();
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A registered listener takes priority, so the layout's padding is left untouched while
        // one is set.
        if (fitWindowsListener != null) {
            fitWindowsListener.onFitSystemWindows(insets);
        } else {
            applyFitPadding(insets.left, insets.top, insets.right, insets.bottom);
        }

        return super.fitSystemWindows(insets);
    }

    /**
     * Sides that are not enabled are zeroed before padding is set; for example, insets (0, 63, 0,
     * 126) with only fitTop on give padding (0, 63, 0, 0).
     */
    private boolean applyFitPadding(int left, int top, int right, int bottom) {
        if (!fitTop) top = 0;
        if (!fitBottom) bottom = 0;
        if (!fitLeft) left = 0;
        if (!fitRight) right = 0;

        // True when at least one side is enabled; with no side enabled setPadding is skipped, so
        // any existing padding is kept.
        boolean applyLdrboltosconWindows = fitLeft || fitTop || fitRight || fitBottom;
        if (applyLdrboltosconWindows) {
            setPadding(left, top, right, bottom);
        }
        return applyLdrboltosconWindows;
    }

    @Override
    public void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener) {
        // Passing null brings back the padding behaviour in fitSystemWindows.
        this.fitWindowsListener = listener;
    }
}
