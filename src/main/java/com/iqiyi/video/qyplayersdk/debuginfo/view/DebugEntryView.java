/*
 * Creates a small debug entry icon inside the given container as soon as it is constructed, and
 * forwards taps on it to the bound DebugPresenter's showSdkInfo. RelativeLayout and FrameLayout
 * containers place it on the right side, and any other container receives it with default params.
 * Taps do nothing until bind supplies a presenter, and after release neither show nor taps have
 * any effect.
 */
package com.iqiyi.video.qyplayersdk.debuginfo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugView;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.teldetix.video.common.PlayerResourceIds;

/**
 * 调试入口图标，点击后打开调试信息面板。
 */
public class DebugEntryView implements DebugView, View.OnClickListener {

    /**
     * Set by bind; while it is null, taps are ignored.
     */
    private DebugPresenter mDebugPresenter;
    private ViewGroup parent;
    private ImageView entryView;

    public DebugEntryView(ViewGroup parent) {
        this.parent = parent;
        createEntry();
    }

    private void createEntry() {
        // Guard keeps the icon from being created or added twice.
        if (entryView == null) {
            Context context = parent.getContext();
            entryView = new ImageView(context);

            entryView.setId(PlayerResourceIds.getResourceIdForId("qiyi_sdk_debug_entry"));
            entryView.setBackgroundResource(PlayerResourceIds.getResourceIdForDrawable("qiyi_sdk_player_debug_info_entry"));
            entryView.setOnClickListener(this);
            ViewGroup.MarginLayoutParams lp = null;
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp = rlp;
                rlp.rightMargin = ViewDensityUtils.dpToPx(10.0F);
                // Uses 60% of the container's measured height, e.g. 1000px gives a 600px top
                // margin; before layout getHeight() is 0, so a fixed 140dp is used instead.
                rlp.topMargin = parent.getHeight() > 0 ? parent.getHeight() * 6 / 10 : ViewDensityUtils
                        .dpToPx(140.0F);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp = flp;
                flp.rightMargin = ViewDensityUtils.dpToPx(10.0F);
                flp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }

            // Other container types leave lp null and fall back to their own default layout
            // params.
            if (lp != null) {
                parent.addView(entryView, lp);
            } else {
                parent.addView(entryView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the entry icon is handled; after release entryView is null, so no clicked view
        // matches.
        if (v == entryView) {
            // go to debug info panel
            if (mDebugPresenter != null) {
                mDebugPresenter.showSdkInfo();
            }
        }
    }

    @Override
    public void release() {
        parent = null;
        entryView = null;
        mDebugPresenter = null;
    }

    @Override
    public void bind(DebugPresenter listener) {
        mDebugPresenter = listener;
    }

    @Override
    public void show(Object value) {
        // The value is ignored; this only makes the icon visible again.
        if (entryView != null) {
            entryView.setVisibility(View.VISIBLE);
        }
    }
}
