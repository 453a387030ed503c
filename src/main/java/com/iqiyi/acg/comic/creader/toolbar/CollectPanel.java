/*
 * Shows a collect toggle in the top bar and reports each tap to an OnCollectChangeListener with
 * the opposite of the view's current selected state. The view is visible only while the toolbar is
 * visible and collect hiding is off; both inputs feed updateCollectVisibility. After release, taps
 * return early.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.comic.R;

class CollectPanel extends ReaderToolbarItem implements View.OnClickListener {
    private ImageView collectView;
    private OnCollectChangeListener collectListener;
    private boolean isReadable;
    private boolean hideCollect;

    CollectPanel(String tag, Context context, ViewGroup container, OnCollectChangeListener listener) {
        super(tag, context);
        collectView = (ImageView) container.findViewById(R.id.read_top_bar_collect);
        collectView.setOnClickListener(this);
        collectListener = listener;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onClick(View v) {
        if (collectListener == null) {
            return;
        }
        if (context == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.read_top_bar_collect) {
            onCollectClicked();
        }
    }

    private void onCollectClicked() {
        // The selected state is only read here. The listener gets !origin and must update the view
        // itself for the next tap to report the other value.
        final boolean origin = collectView.isSelected();
        if (origin) {//已经收藏，现在取消
            reportStat("500100", "mgcol_02");
            reportStat("500100", "scqx");
        } else {//未收藏，现在收藏
            reportStat("500100", "mgcol_01");
            reportStat("500100", "sccg");
        }
        if (collectListener != null) {
            collectListener.onCollectChanged(!origin);
        }
    }

    private void reportStat(String block, String rseat) {
    }

    /**
     * The view is hidden when hideCollect is set or the toolbar is not visible. setVisibility is
     * called only when the state actually changes.
     */
    private void updateCollectVisibility() {
        if (collectView == null) {
            return;
        }
        final int showState = collectView.getVisibility();
        if (hideCollect || !isReadable) {
            if (showState != View.GONE) {
                collectView.setVisibility(View.GONE);
            }
        } else {
            if (showState != View.VISIBLE) {
                collectView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    void onVisibilityChanged(boolean visible) {
        // Toolbar visibility is what counts as readable here.
        isReadable = visible;
        updateCollectVisibility();
    }

    void setHideCollect(boolean hideCollect) {
        this.hideCollect = hideCollect;
        updateCollectVisibility();
    }

    @Override
    void release() {
        collectListener = null;
        context = null;
    }

    interface OnCollectChangeListener {
        void onCollectChanged(boolean isSelected);
    }
}
