/*
 * Builds a debug overlay panel inside a given parent view: a text area for debug information and
 * two checkboxes that switch global DebugSettings flags. The constructor inflates the panel and
 * adds it to the parent at once. show() then fills the text and makes the panel visible, while
 * hide() and the close icon set it to GONE. Checkbox changes go through onCheckedChanged to
 * handlers that write static DebugSettings fields and show a toast, so the change applies to later
 * playback, not the current one.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.ToastUtils;
import com.iqiyi.video.qyplayersdk.debug.DebugSettings;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.iqiyi.video.qyplayersdk.debug.DebugInfoPresenter;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.resource.PlayerResourceUtils;
import org.velreren.android.corejar.debug.DebugLog;

public class DebugInfosListView implements
        IDebugInfoContracts.IView<String>,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ViewGroup mParent;
    private RelativeLayout mInfosLayout;
    private TextView mInfosText;
    private ImageView mCloseImg;
    private CheckBox mUseSystemCoreChk;
    private CheckBox mShowScreenRecordEndIconChk;


    /**
     * Set by setPresenter and cleared by release; no other method here reads it.
     */
    private DebugInfoPresenter mPresenter;

    public DebugInfosListView(@NonNull ViewGroup parent) {
        this.mParent = parent;

        initView();
    }

    /**
     * Writes the static flag, so the choice outlives this panel and is seen by any later playback
     * that reads DebugSettings.
     */
    private void handleShowRecordEndChecked(boolean checked) {
        Context context = PlayerGlobals.context;
        if (checked) {
            DebugSettings.showRecordEndIcon = true;
            DebugLog.i("", "show record end icon. ");
            ToastUtils.show(context, "后续播放将显示开播Icon", Toast.LENGTH_SHORT);
        } else {
            DebugSettings.showRecordEndIcon = false;
            DebugLog.i("", "hide record end icon. ");
            ToastUtils.show(context, "后续播放将隐藏开播Icon", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same pattern as the record-end handler: the static flag is the only state changed, and the
     * toast tells the user it applies from the next playback.
     */
    private void handleUseSystemCoreChecked(boolean checked) {
        Context context = PlayerGlobals.context;
        if (checked) {
            DebugSettings.useSystemCore = true;
            ToastUtils.show(context, "下次播放将强制使用系统内核", Toast.LENGTH_SHORT);
        } else {
            DebugSettings.useSystemCore = false;
            ToastUtils.show(context, "下次播放将不再强制使用系统内核", Toast.LENGTH_SHORT);
        }
    }

    private void initView() {
        // Guard keeps a second call from inflating and adding another panel to the parent.
        if (mInfosLayout != null) {
            return;
        }

        int layoutResId = PlayerResourceUtils.getLayoutId("qiyi_sdk_player_module_debug_info_list");
        mInfosLayout = (RelativeLayout) LayoutInflater.from(PlayerGlobals.context)
                .inflate(layoutResId, null);

        int resId = PlayerResourceUtils.getViewId("debug_infos");
        mInfosText = mInfosLayout.findViewById(resId);

        resId = PlayerResourceUtils.getViewId("close");
        mCloseImg = mInfosLayout.findViewById(resId);
        mCloseImg.setOnClickListener(this);

        resId = PlayerResourceUtils.getViewId("select_system_core");
        mUseSystemCoreChk = mInfosLayout.findViewById(resId);
        // The listener is attached before setChecked, so if the stored flag changes the box's
        // state here, the handler runs during construction, rewrites the same value and shows its
        // toast.
        mUseSystemCoreChk.setOnCheckedChangeListener(this);
        boolean isUseSystemCore = DebugSettings.useSystemCore;
        mUseSystemCoreChk.setChecked(isUseSystemCore);

        resId = PlayerResourceUtils.getViewId("select_show_screen_record_end_icon");
        mShowScreenRecordEndIconChk = mInfosLayout.findViewById(resId);
        mShowScreenRecordEndIconChk.setOnCheckedChangeListener(this);
        boolean isShowScreenRecordEndIcon = DebugSettings.showRecordEndIcon;
        mShowScreenRecordEndIconChk.setChecked(isShowScreenRecordEndIcon);

        RelativeLayout.LayoutParams layoutParams = null;
        // With a RelativeLayout parent the panel is sized from the parent, e.g. a 1000x600 px
        // parent gives 1000*4/10 = 400 wide and 600*7/10 = 420 high. A parent not yet laid out
        // reports 0, so fixed dp sizes are used instead.
        if (mParent instanceof RelativeLayout) {
            int width;
            int height;
            if (mParent.getWidth() > 0) {
                width = mParent.getWidth() * 4 / 10;
            } else {
                width = UIUtils.dip2px(100.0F);
            }

            if (mParent.getHeight() > 0) {
                height = mParent.getHeight() * 7 / 10;
            } else {
                height = UIUtils.dip2px(112.0F);
            }
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.rightMargin = UIUtils.dip2px(5.0F);
            // Centers the panel vertically against the parent's right edge, inset by the 5 dp
            // margin.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (layoutParams != null) {
            mParent.addView(mInfosLayout, layoutParams);
        } else {
            // Any other parent type gets its default layout params.
            mParent.addView(mInfosLayout);
        }
    }

    @Override
    public void hide() {
        if (mInfosLayout != null) {
            mInfosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons are matched by identity, so only the two checkboxes inflated here are handled.
        if (buttonView == mUseSystemCoreChk) {
            handleUseSystemCoreChecked(isChecked);
        } else if (buttonView == mShowScreenRecordEndIconChk) {
            handleShowRecordEndChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseImg) {
            hide();
        }
    }

    @Override
    public void release() {
        // Only the references are cleared; the panel stays in the parent, and later show() or
        // hide() calls do nothing because mInfosLayout is null.
        mParent = null;
        mInfosLayout = null;
        mPresenter = null;
    }

    @Override
    public void setPresenter(DebugInfoPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void show(String s) {
        if (mInfosLayout != null) {
            // Setting the text before making the panel visible means it never appears showing
            // stale text.
            mInfosText.setText(s);
            mInfosLayout.setVisibility(View.VISIBLE);
        }
    }


}
