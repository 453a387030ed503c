/*
 * Binds the reader's top bar under the given root. The title shows the bound item's episode title,
 * and back, more and detail clicks go to a TopBarListener. A back click also calls a tracking
 * hook, whose body is empty. After release() clears the listener and context, onClick returns
 * early for every click.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.beans.ReaderItemData;

class TopToolbar extends ReaderToolbarItem implements View.OnClickListener {
    interface TopBarListener {
        void onBackPressed();
        void onMoreClick(View anchor);
        void onDetailClick();
    }

    private View topBar;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView moreIcon;
    private View detailButton;
    private View moreView;

    private TopBarListener listener;

    TopToolbar(String fromPage, Context context, ViewGroup root, TopBarListener listener) {
        super(fromPage, context);
        topBar = root.findViewById(R.id.tool_top_bar);
        // Notch detection on the root runs only when immersion mode is enabled.
        if (ScreenUtils.isImmersionEnabled()) {
            ReaderScreenInfo.isNotchScreen(root);
        }
        backIcon = root.findViewById(R.id.read_top_bar_iv_back);
        titleView = root.findViewById(R.id.read_top_bar_tv_title);
        detailButton = root.findViewById(R.id.read_top_bar_tv_detail_btn);
        detailButton.setOnClickListener(this);
        moreIcon = root.findViewById(R.id.read_top_bar_iv_more);

        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        // This uses the same id as moreIcon, so it is the same view; it is passed to onMoreClick
        // as the anchor for the menu.
        moreView = root.findViewById(R.id.read_top_bar_iv_more);
        moreView.setOnClickListener(this);

        this.listener = listener;
    }

    @Override
    void bindItem(ReaderItemData currentItem) {
        super.bindItem(currentItem);
        // itemData is set by the base bindItem; the title stays unchanged when no item is bound.
        if (this.itemData != null) {
            setTitle(this.itemData.episodeTitle);
        }
    }

    @Override
    void setVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void release() {
        listener = null;
        context = null;
    }

    private void onBackClick() {
        if (listener != null)
            listener.onBackPressed();
        // Tracking runs after the listener has handled the back click.
        trackEvent("500100", "mgback");
    }

    private void setTitle(String title) {
        if (titleView == null) return;
        titleView.setText(title);
    }

    void onMenuToggled(boolean toAnchor) {

    }

    private void trackEvent(String rseat, String block) {

    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (context == null) return;
        int vId = v.getId();
        // A click on the bar itself lands in this branch and does nothing.
        if (vId == R.id.tool_top_bar) {

        } else if (vId == R.id.read_top_bar_iv_back) {
            onBackClick();
        } else if (vId == R.id.read_top_bar_iv_more) {
            if (listener != null)
                listener.onMoreClick(moreView);
        } else if (vId == R.id.read_top_bar_tv_detail_btn) {
            if (listener != null)
                listener.onDetailClick();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }
}
