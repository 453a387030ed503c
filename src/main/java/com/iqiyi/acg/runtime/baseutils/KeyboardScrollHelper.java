/*
 * Keeps a ScrollView pinned to its bottom while the window resizes around the soft keyboard. It
 * does this by turning on resize mode and listening to global layout on the decor view. Call
 * attach and detach in pairs, and call release only afterwards, since it nulls the fields they
 * use.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 键盘弹出引起布局变化时，将 ScrollView 滚动到底部
 */
public class KeyboardScrollHelper {

    private Activity activity;
    private View decorView;
    private ScrollView scrollView;

    public KeyboardScrollHelper(Activity activity, ScrollView scrollView) {
        this.activity = activity;
        decorView = activity.getWindow().getDecorView();
        this.scrollView = scrollView;
    }

    public void attach(){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Switches the window to pan mode, so the keyboard no longer resizes the layout.
     */
    public void detach(){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass of the window, not only on keyboard changes, so any
            // relayout scrolls to the bottom.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    };

    public void release(){
        activity = null;
        decorView = null;
        scrollView = null;
    }

}
