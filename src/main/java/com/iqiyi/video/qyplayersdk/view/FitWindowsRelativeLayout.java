/*
 * Turns system window insets into padding on this RelativeLayout for the sides chosen either by
 * XML attributes at inflation or later through the setFit methods. Every setter goes through
 * setFitWindows, which overwrites all four flags, so each call replaces the earlier choice instead
 * of adding to it. When at least one side is on, setFitWindows asks the framework to dispatch
 * insets again, and that pass returns through fitSystemWindows into applyFitPadding, which sets
 * the new padding. With every flag off no pass is requested.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;

/**
 * used to fit windows inset
 */
public class FitWindowsRelativeLayout extends RelativeLayout {

    /**
     * Side flags, written by initAttributes at inflation and by setFitWindows at run time; all
     * default to false.
     */
    private boolean fitTop;
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;

    public FitWindowsRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * With null attrs every flag stays false until setFitWindows is called; the TypedArray is
     * recycled once all four values are read.
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitWindowsRelativeLayout);
            fitTop = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitTop, false);
            fitBottom = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitBottom, false);
            fitLeft = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitLeft, false);
            fitRight = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitRight, false);
            typedArray.recycle();
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Padding is always applied here, and the superclass result is what gets returned.
        applyFitPadding(insets.left, insets.top, insets.right, insets.bottom);
        return super.fitSystemWindows(insets);
    }

    /**
     * Sides not enabled are zeroed; for example, insets (0, 63, 0, 126) with only fitBottom on
     * give padding (0, 0, 0, 126). When no side is enabled setPadding is skipped and the current
     * padding is kept.
     */
    private boolean applyFitPadding(int left, int top, int right, int bottom) {
        if (!fitTop) top = 0;
        if (!fitBottom) bottom = 0;
        if (!fitLeft) left = 0;
        if (!fitRight) right = 0;

        boolean applyLdrboltosconWindows = fitLeft || fitTop || fitRight || fitBottom;
        if (applyLdrboltosconWindows) {
            setPadding(left, top, right, bottom);
        }
        return applyLdrboltosconWindows;
    }

    /**
     * Clears the other three flags; after setFitLeftAndRightWindows(true, true), calling
     * setFitBottomWindows(true) leaves only the bottom enabled.
     */
    public void setFitBottomWindows(boolean fitBottom) {
        setFitWindows(false, false, false, fitBottom);
    }

    /**
     * Top and bottom are switched off by this call.
     */
    public void setFitLeftAndRightWindows(boolean fitLeft, boolean fitRight) {
        setFitWindows(fitLeft, false, fitRight, false);
    }

    public void setFitLeftWindows(boolean fitLeft) {
        setFitWindows(fitLeft, false, false, false);
    }

    public void setFitRightWindows(boolean fitRight) {
        setFitWindows(false, false, fitRight, false);
    }

    public void setFitTopWindows(boolean fitTop) {
        setFitWindows(false, fitTop, false, false);
    }

    /**
     * The flags are stored first, so the inset pass that follows reads the new values in
     * applyFitPadding.
     */
    public void setFitWindows(boolean fitLeft, boolean fitTop, boolean fitRight, boolean fitBottom) {
        this.fitLeft = fitLeft;
        this.fitTop = fitTop;
        this.fitRight = fitRight;
        this.fitBottom = fitBottom;
        if (fitLeft || fitTop || fitRight || fitBottom) {// need to fit windows
            // On API 20 and above requestApplyInsets is used; on API 16 to 19
            // requestFitSystemWindows is used; below 16 nothing is requested, and the flags only
            // take effect on the next inset dispatch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                requestApplyInsets();
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                requestFitSystemWindows();
                return;
            }
        }
    }
}
