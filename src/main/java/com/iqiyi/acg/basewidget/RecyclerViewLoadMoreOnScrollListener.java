/*
 * Scroll listener that calls loadMore once the end of a LinearLayoutManager list comes into view,
 * then stays quiet until the caller re-arms it. Each trigger sets loading to true and hasMore to
 * false, so onScrolled returns at once until setLoadMoreState passes hasMore true again.
 * loadMoreEnabled gates triggering altogether.
 */
package com.iqiyi.acg.basewidget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    protected int totalItemCount;
    protected int visibleItemCount;
    protected int firstVisibleItem;

    protected boolean loading = true;
    protected boolean loadMoreEnabled = false;
    protected boolean hasMore = true;

    protected LinearLayoutManager layoutManager;

    public RecyclerViewLoadMoreOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoadMoreState(boolean hasMore, boolean loadMoreEnabled) {
        this.hasMore = hasMore;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (loading) {
            if (!hasMore) {
                return;
            }
        }

        loading = false;

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager
                            .findFirstVisibleItemPosition();

        // Fires when every off-screen item lies before the first visible one: with 20 items, 5
        // child views and first visible position 15, 20 - 5 = 15 <= 15 triggers.
        if (loadMoreEnabled && totalItemCount - visibleItemCount <= firstVisibleItem) {
            loadMore();

            loading = true;
            hasMore = false;
        }
    }

    public abstract void loadMore();
}
