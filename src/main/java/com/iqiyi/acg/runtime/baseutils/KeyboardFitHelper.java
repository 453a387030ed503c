package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a screen's content above the soft keyboard where the window does not resize for it
 * (full-screen or translucent status bar windows): on each layout pass the content's height is
 * set to the part of the window left visible, so the keyboard no longer covers the bottom.
 */
public class KeyboardFitHelper {
    private final View content;
    private final boolean withStatusBar;
    private int usableHeightBefore;
    private final FrameLayout.LayoutParams layoutParams;

    /** The content is fitted below the top of the visible frame. */
    public static void assistActivity(Activity activity) {
        assistActivity(activity, false);
    }

    /**
     * withStatusBar: the content also covers the status bar (a translucent one), so the visible
     * height is counted from the top of the screen.
     */
    public static void assistActivity(Activity activity, boolean withStatusBar) {
        if (activity == null) {
            return;
        }
        FrameLayout contentFrame = activity.findViewById(android.R.id.content);
        if (contentFrame == null || contentFrame.getChildCount() == 0) {
            return;
        }
        new KeyboardFitHelper(contentFrame.getChildAt(0), withStatusBar);
    }

    private KeyboardFitHelper(View content, boolean withStatusBar) {
        this.content = content;
        this.withStatusBar = withStatusBar;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        this.layoutParams = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fit();
            }
        });
    }

    private int usableHeight() {
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        return withStatusBar ? frame.bottom : frame.bottom - frame.top;
    }

    private void fit() {
        if (layoutParams == null) {
            return;
        }
        int usableHeightNow = usableHeight();
        if (usableHeightNow <= 0 || usableHeightNow == usableHeightBefore) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        int covered = fullHeight - usableHeightNow;
        // More than a quarter of the screen hidden: the keyboard is up, the content takes what is
        // left; else the content takes the whole height again.
        if (covered > fullHeight / 4) {
            layoutParams.height = fullHeight - covered;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        content.requestLayout();
        usableHeightBefore = usableHeightNow;
    }
}
