/*
 * Shows a popup whose progress bar and sound icon track, and during a vertical drag change, the
 * device volume through Utility. show() calls refreshVolume(), which records the current volume as
 * baseVolume and sets the bar's range to the device maximum. adjustVolume(dy) then offsets from
 * that baseline and reads the bar's max, so show() must come before adjustments.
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

import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class VolumePopup extends PopupWindow {

    private Activity activity;

    private View anchorView;

    private ProgressBar progressBar;
    private ImageView icon;

    /**
     * Volume captured at the last show(); every adjustment is relative to it, not to the previous
     * adjustment.
     */
    private int baseVolume = 0;

    public VolumePopup(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        ViewGroup rootView = (ViewGroup) View.inflate(ContextUtils.getOriginalContext(this.activity), PlayerResourceIds.getLayoutId("player_module_popup_volume"), null);
        progressBar = (ProgressBar) ViewHelper.findViewByName(rootView, "gesture_volume_progress");
        icon = (ImageView) ViewHelper.findViewByName(rootView, "gesture_volume_img");
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void refreshVolume() {
        int maxVolume = Utility.getMaxVolume(activity);
        baseVolume = Utility.getCurrentVolume(activity);
        progressBar.setMax(maxVolume);
        progressBar.setProgress(baseVolume);
    }

    public void show() {
        if (activity == null || activity.isFinishing()) return;
        if (anchorView == null || anchorView.getParent() == null) return;
        refreshVolume();
        // Landscape uses a fixed 27dp from the top; portrait centres a 30dp band within the
        // anchor's measured height.
        int verticalOffset = 0;
        if (ScreenHelper.isLandscape(activity)) {
            verticalOffset = ScreenUtils2.dp2px(27);
        } else {
            int anchorHeight = anchorView.getMeasuredHeight();
            verticalOffset = (anchorHeight - ScreenUtils2.dp2px(30)) / 2;
        }

        super.showAtLocation(anchorView, Gravity.TOP, 0, verticalOffset);
    }

    @Override
    public void dismiss() {
        if (activity == null || activity.isFinishing()) return;
        super.dismiss();
    }

    public void adjustVolume(float dy) {
        int maxVolume = progressBar.getMax();

        // Drag fraction of screen height scales to the volume range and is truncated toward zero,
        // e.g. dy = -300 on a 1500px screen with max 15 and base 10 gives -3 + 10 = 7.
        int newVolume = (int) (dy * 1.0f / ScreenUtils2.getScreenHeight(activity) * maxVolume) + baseVolume;
        // Volume is set before clamping; the clamp below applies only to the shown progress and
        // the icon choice.
        if (Utility.getCurrentVolume(activity) != newVolume) {
            Utility.setVolume(activity, newVolume);
        }
        newVolume = Math.max(0, Math.min(maxVolume, newVolume));
        progressBar.setProgress(newVolume);
        // The muted icon appears only when the clamped volume is exactly 0.
        icon.setImageResource(newVolume == 0 ? R.drawable.ic_sound_close : R.drawable.ic_sound);
    }
}
