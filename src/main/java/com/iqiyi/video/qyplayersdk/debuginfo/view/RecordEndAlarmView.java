/*
 * Shows an alarm-clock icon as a separate window above the Activity that owns the anchor view,
 * near the anchor's lower-left corner. The icon exists only when the anchor's context is an
 * Activity; otherwise show logs and returns. show may be called repeatedly, since it removes an
 * attached icon before adding it again, and release removes a still-attached icon before dropping
 * all references.
 */
package com.iqiyi.video.qyplayersdk.debuginfo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugView;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 录屏结束闹钟图标，作为单独窗口显示在Activity之上。
 */
public class RecordEndAlarmView implements DebugView {

    private ViewGroup anchor;
    private Activity activity;
    private ImageView alarmView;

    public RecordEndAlarmView(ViewGroup anchor) {
        this.anchor = anchor;
        attachActivity(anchor);
    }

    /**
     * Needs an Activity for getWindowManager; with any other context, activity and alarmView stay
     * null.
     */
    private void attachActivity(ViewGroup parent) {
        Context c = parent.getContext();
        if (c instanceof Activity) {
            activity = (Activity) c;
            alarmView = new ImageView(c);
            alarmView.setBackgroundResource(PlayerResourceIds.getResourceIdForDrawable("qiyi_sdk_player_debug_alarm_clock"));
        }
    }

    @Override
    public void release() {
        if (alarmView != null && alarmView.getParent() != null) {
            hide();
        }
        activity = null;
        alarmView = null;
        anchor = null;
    }

    @Override
    public void bind(DebugPresenter listener) {
        // empty
    }

    @Override
    public void show(Object value) {
        if (activity == null || alarmView == null) {
            DebugLog.i("PLAY_SDK", "ScreenRecordEndView", "; couldn't show screen record " +
                    "end alarm clock view, reason: mActivity=", activity);
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the Activity's window.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.format = PixelFormat.TRANSPARENT;
        lp.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;

        int[] xy = new int[2];
        // Example: anchor top at 200px on screen, height 600px, density 2 (32dp = 64px) gives y =
        // 200 + 600 - 64 = 736.
        anchor.getLocationOnScreen(xy);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = 10;
        // Vertical position is the anchor's screen top plus its height, less
        // 32dp, so the icon ends near the anchor's lower part; x is a fixed 10px from the left.
        lp.y = xy[1] + anchor.getHeight() - ViewDensityUtils.dpToPx(32.0F);

        // WindowManager.addView throws for a view that is already attached, so a showing icon is
        // removed first; this also lets show move it to a new position.
        if (alarmView.getParent() != null) {
            hide();
        }
        activity.getWindowManager().addView(alarmView, lp);
    }

    /**
     * removeView fails for a view that is not attached, so both callers here check getParent
     * first.
     */
    public void hide() {
        if (activity != null) {
            activity.getWindowManager().removeView(alarmView);
        }
    }
}
