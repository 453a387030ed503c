/*
 * Shows a full-width popup with current time, duration, a direction icon and a progress bar while
 * playback is scrubbed by gesture. The constructor must call initViews() before
 * setContentView(rootView), because initViews() inflates the layout and looks its views up by
 * name. Callers pass positions through updateProgress(), and setDuration() sets the total. show()
 * sizes the popup to the screen in landscape or to the anchor's measured height in portrait, then
 * places it at the anchor's origin.
 */
package com.iqiyi.acg.videoview.playerpresenter.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.util.ViewHelper;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.common.PlayerResourceIds;

public class SeekPopup extends PopupWindow {
    private Activity activity;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView icon;
    private ProgressBar progressBar;
    private ViewGroup rootView;
    private ViewGroup anchorView;

    public SeekPopup(Activity activity, ViewGroup anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        initViews();
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {
        rootView = (ViewGroup) View.inflate(ContextHelper.getBaseContext(activity),
                PlayerResourceIds.getLayoutId("player_vertical_module_popup_seek"), null);
        currentTimeText = (TextView) ViewHelper.findViewByName(rootView, "play_progress_time");
        durationText = (TextView) ViewHelper.findViewByName(rootView, "play_progress_time_duration");
        icon = (ImageView) ViewHelper.findViewByName(rootView, "play_progress_gesture_icon");
        progressBar = (ProgressBar) ViewHelper.findViewByName(rootView, "gesture_seekbar_progress");
    }

    /**
     * One value serves as both the formatted total and the bar maximum, so later pos values must
     * use the same unit.
     */
    public void setDuration(int duration) {
        durationText.setText(StringUtils.formatTime(duration));
        if (progressBar != null) {
            progressBar.setMax(duration);
        }
    }

    @Override
    public void dismiss() {
        if (activity == null || activity.isFinishing()) return;
        super.dismiss();
    }

    public void updateProgress(int pos, int maxPos, boolean isVertical) {
        // A maxPos of 0 or less keeps the shown duration; this path changes only the text, not the
        // bar's maximum.
        if (maxPos > 0 && durationText != null) {
            durationText.setText(StringUtils.formatTime(maxPos));
        }
        // Direction comes from comparing with the bar's progress before it is overwritten below,
        // so this must run before setProgress; an equal position counts as rewind.
        boolean isfastforward = progressBar.getProgress() < pos;
        if (icon != null) {
            if (isfastforward) {
                icon.setBackgroundDrawable( ResourceUtils.getDrawable2("ca_player_speed"));
            } else {
                icon.setBackgroundDrawable( ResourceUtils.getDrawable2("ca_player_retreat"));
            }
        }
        currentTimeText.setText(StringUtils.formatTime(pos));
        if (progressBar != null) {
            progressBar.setProgress(pos);
        }
    }

    public void show() {
        if (activity == null || activity.isFinishing()) return;
        if (anchorView == null || anchorView.getParent() == null) return;

        if (ScreenHelper.isLandscape(activity)) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Portrait height equals the anchor's measured height, which is 0 if the anchor has
            // not been measured yet.
            setHeight(anchorView.getMeasuredHeight());
        }

        super.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }
}
