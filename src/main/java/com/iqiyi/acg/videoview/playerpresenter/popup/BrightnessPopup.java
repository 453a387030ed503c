/*
 * Shows a transparent, wrap-sized popup whose 0–255 progress bar and level icon track, and during
 * a drag change, the host activity window's brightness. show() reads the current window brightness
 * into the brightness field, falling back to the system setting when the window has none.
 * adjustBrightness(dy) then adds a drag-proportional delta to that stored value, so show() must
 * run before a gesture's adjustments. Only the window's screenBrightness is written; the system
 * setting is only read.
 */
package com.iqiyi.acg.videoview.playerpresenter.popup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class BrightnessPopup extends PopupWindow {

    private Activity activity;

    private View anchorView;

    private ProgressBar progressBar;
    private ImageView icon;

    /**
     * Baseline on the 0–255 scale set by updateBrightness(); adjustBrightness() offsets from it
     * without writing back, so each drag is measured from the value at show().
     */
    private int brightness = 1;

    public BrightnessPopup(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        ViewGroup rootView = (ViewGroup) View.inflate(ContextUtils.getOriginalContext(activity), PlayerResourceIds.getLayoutId("player_module_popup_brightness"), null);
        progressBar = (ProgressBar) ViewHelper.findViewByName(rootView, "gesture_bright_progress");
        icon = (ImageView) ViewHelper.findViewByName(rootView, "player_icon_bright");
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void updateBrightness() {
        try {
            // Window brightness is a 0–1 fraction, e.g. 0.5 * 255 truncates to 127; if anything
            // here throws, the previous baseline is kept.
            brightness = (int)(activity.getWindow().getAttributes().screenBrightness * 255);
            // a negative window brightness means the system setting applies
            if (brightness < 0) {
                brightness = getSystemBrightness(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setMax(255);
        progressBar.setProgress(brightness);
    }

    public void show() {
        if (activity == null || activity.isFinishing()) return;
        if (anchorView == null || anchorView.getParent() == null) {
            return;
        }
        updateBrightness();
        // Landscape uses a fixed 27dp offset from the top; portrait centres a 30dp band in the
        // anchor, e.g. a 600px anchor with 30dp = 90px gives (600 - 90) / 2 = 255.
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

    public void adjustBrightness(float dy) {
        // Drag distance as a fraction of screen height maps onto the full 0–255 range, added to
        // the baseline and clamped, e.g. dy = 400 on a 1600px screen with baseline 100 gives 63.75
        // + 100 → 163.
        int newBrightness = Math.max(0, Math.min(255, (int)((dy / ScreenUtils2.getScreenHeight(activity) * 255) + brightness)));
        progressBar.setProgress(newBrightness);
        setBrightness(newBrightness);
    }

    private void setBrightness(int br) {
        float brightness = br / 255f;
        // Level is the fraction times 8, truncated, so it runs 0..8, e.g. 163 / 255 ≈ 0.639 gives
        // level 5.
        icon.setImageLevel((int) (brightness * 8));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    private int getSystemBrightness(Context context) {
        // Stays 0 when the setting is not found.
        int brightness = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            brightness = Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }
}
