/*
 * Fires onLoadMore when a RecyclerView with a LinearLayoutManager scrolls near its last items. It
 * then holds back further calls until the item count grows past the count seen when the load
 * fired. Subclasses supply onLoadMore; the loading and pending flags and the cached counts carry
 * state between scroll events.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class CommunityLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {

    private int preloadCount;
    private boolean pending;
    private boolean loading;

    private int childCount;
    private int itemCount;

    private LinearLayoutManager layoutManager;
    private int firstVisiblePosition;
    private boolean loadMoreEnabled = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // While a load is in flight and its items have not arrived (no pending), scroll events
        // are ignored, so onLoadMore fires once per load.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A higher item count than the one cached at the trigger means the requested items
        // arrived, so checking resumes.
        if (loading && layoutManager.getItemCount() > itemCount)
            pending = true;
        if (loading && !pending)
            return;

        loading = false;

        childCount = recyclerView.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Example with 20 items, 5 attached children and preloadCount 0: 20 - 0 - 5 = 15, so the
        // load fires once the first visible position reaches 15.
        if (loadMoreEnabled && ((itemCount - preloadCount - childCount) <= firstVisiblePosition)) {
            onLoadMore();
            loading = true;
            pending = false;
        }
    }

    public abstract void onLoadMore();
}
