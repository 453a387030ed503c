/*
 * Inflates a debug panel with an info text, a close button and two check boxes, and adds it to the
 * given container during construction. show puts the supplied string into the text and makes the
 * panel visible, and the close button hides it with GONE. Each check box starts from one global
 * DebugFlags field and writes that field back when toggled, followed by a short toast, so the
 * setting outlives this panel. bind keeps no presenter.
 */
package com.iqiyi.video.qyplayersdk.debuginfo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.ToastHelper;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugFlags;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugView;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 负责显示debug信息，以及设置项设置。
 *
 */
public class DebugInfoPanel implements DebugView<String>, View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {

    private ViewGroup parent;
    private RelativeLayout panel;
    private TextView infoText;
    private ImageView closeButton;
    private CheckBox systemCoreCheck;
    private CheckBox recordEndIconCheck;

    public DebugInfoPanel(@NonNull ViewGroup parent) {
        this.parent = parent;
        createPanel();
    }

    private void createPanel() {
        // Guard keeps the panel from being inflated or added twice.
        if (panel != null) {
            return;
        }

        // Uses the application context held in PlayerSettings rather than the container's context.
        Context context = PlayerSettings.appContext;

        // Inflated with a null root, so the layout's own root params are not applied; params are
        // built below instead.
        panel = (RelativeLayout) LayoutInflater.from(context).inflate(PlayerResourceIds.getResourceIdForLayout
                ("qiyi_sdk_player_module_debug_info_list"), null);

        infoText = (TextView) panel.findViewById(PlayerResourceIds.getResourceIdForId("debug_infos"));

        closeButton = (ImageView) panel.findViewById(PlayerResourceIds.getResourceIdForId("close"));
        closeButton.setOnClickListener(this);


        /**
         * 是否强制使用系统内核
         */
        systemCoreCheck = (CheckBox) panel.findViewById(PlayerResourceIds.getResourceIdForId("select_system_core"));
        // The listener is set before setChecked, so when the stored flag is true this call fires
        // onCheckedChanged, which writes the same value back and shows its toast.
        systemCoreCheck.setOnCheckedChangeListener(this);
        systemCoreCheck.setChecked(DebugFlags.debugInfoEnabled);

        recordEndIconCheck = (CheckBox) panel.findViewById(PlayerResourceIds.getResourceIdForId("select_show_screen_record_end_icon"));
        recordEndIconCheck.setOnCheckedChangeListener(this);
        // This box mirrors DebugFlags.debugLogEnabled in the same way.
        recordEndIconCheck.setChecked(DebugFlags.debugLogEnabled);

        ViewGroup.MarginLayoutParams lp = null;
        if (parent instanceof RelativeLayout) {
            // Sizes from the container once it is measured, e.g. 1000x600px gives 400px wide and
            // 420px high; before layout a fixed 100dp by 112dp is used.
            int w = parent.getWidth() > 0 ? parent.getWidth() * 4 / 10 : ViewDensityUtils
                    .dpToPx(100.0F);
            int h = parent.getHeight() > 0 ? parent.getHeight() * 7 / 10 : ViewDensityUtils
                    .dpToPx(112.0F);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                    (w, h);
            lp = rlp;
            rlp.rightMargin = ViewDensityUtils.dpToPx(5.0F);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (lp != null) {
            parent.addView(panel, lp);
        } else {
            parent.addView(panel);
        }
    }

    @Override
    public void show(String value) {
        // Does nothing after release; the text is replaced each time, not appended.
        if (panel != null) {
            infoText.setText(value);
            panel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(DebugPresenter listener) {

    }

    /**
     * Routes each box to its own flag setter; any other button is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == systemCoreCheck) {
            applySystemCore(isChecked);
        } else if (buttonView == recordEndIconCheck) {
            applyRecordEndIcon(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            hidePanel();
        }
    }

    /**
     * Drops the container and panel references, after which show and hidePanel do nothing.
     */
    @Override
    public void release() {
        parent = null;
        panel = null;
    }

    /**
     * Copies isChecked into DebugFlags.debugInfoEnabled and confirms it with a short toast.
     */
    private void applySystemCore(boolean isChecked) {
        Context context = PlayerSettings.appContext;
        if (isChecked) {
            DebugFlags.debugInfoEnabled = true;
            ToastHelper.showToastWithDuration(context, "下次播放将强制使用系统内核", Toast.LENGTH_SHORT);
        } else {
            DebugFlags.debugInfoEnabled = false;
            ToastHelper.showToastWithDuration(context, "下次播放将不再强制使用系统内核", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same pattern for DebugFlags.debugLogEnabled, also writing an info log line.
     */
    private void applyRecordEndIcon(boolean isChecked) {
        Context context = PlayerSettings.appContext;
        if (isChecked) {
            DebugFlags.debugLogEnabled = true;
            DebugLog.i("dbg1216", "show record end icon. ");
            ToastHelper.showToastWithDuration(context, "后续播放将显示开播Icon", Toast.LENGTH_SHORT);
        } else {
            DebugFlags.debugLogEnabled = false;
            DebugLog.i("dbg1216", "hide record end icon. ");
            ToastHelper.showToastWithDuration(context, "后续播放将隐藏开播Icon", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uses GONE, so the panel takes no space; it stays attached and show can reveal it again.
     */
    public void hidePanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
