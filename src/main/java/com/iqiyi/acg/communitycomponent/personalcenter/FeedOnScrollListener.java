/*
 * Scroll listener that calls onLoadMore on each scroll event while the end of a linear list is in
 * view, judged from the layout manager's counts.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class FeedOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager linearLayoutManager;

    public FeedOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Without a layout manager no check is made.
        if (linearLayoutManager == null) {
            return;
        }
        int visibleTotalCount = recyclerView.getChildCount();
        int totalCount = linearLayoutManager.getItemCount();
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // The end counts as visible when the items after the first visible one fit on screen, e.g.
        // 20 items, 6 children, first visible 14; every further scroll fires again, so repeats
        // reach onLoadMore.
        if (totalCount - visibleTotalCount <= firstPosition) {//判断最后一个元素是否可见
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
