/*
 * Handles SliderPanel events. As the panel slides, it tints the status bar between two colors.
 * When the panel closes, it calls a CloseListener if one was set; otherwise it finishes the
 * activity with no exit animation.
 */
package com.velreren.acg.pagerslider;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;

import com.velreren.acg.pagerslider.widget.SliderPanel;

class SlideColorListener implements SliderPanel.OnPanelSlideListener {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    /**
     * Stays null until setCloseListener is called, and while null, onClosed finishes the activity.
     */
    CloseListener closeListener;
    private final Activity activity;
    private final int startColor;
    private final int endColor;

    SlideColorListener(Activity activity, @ColorInt int startColor, @ColorInt int endColor) {
        this.activity = activity;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void onClosed() {
        if (null != closeListener) {
            closeListener.onClose();
        } else {
            activity.finish();
            // Zero for both animation resources turns off the transition animation that finish
            // would otherwise play.
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onSlideChange(float slideOffset) {
        // setStatusBarColor exists only from Lollipop (API 21), and -1 in either color turns
        // tinting off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasColors()) {
            // ArgbEvaluator blends each channel linearly: offset 0 gives startColor, 1 gives
            // endColor and 0.5 gives the channel-wise midpoint.
            int statusColor = (Integer) evaluator.evaluate(slideOffset, getStartColor(), getEndColor());
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    protected boolean hasColors() {
        return getStartColor() != -1 && getEndColor() != -1;
    }

    protected int getStartColor() {
        return this.startColor;
    }

    protected int getEndColor() {
        return this.endColor;
    }
}
