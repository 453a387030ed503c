/*
 * With a positive threshold, calls loadMore once the end of the list is within threshold items of
 * the visible window; otherwise it leaves the decision to the base listener. The loading, hasMore
 * and loadMoreEnabled flags and the item counters are state inherited from the base class.
 */
package com.iqiyi.acg.classifycomponent;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;

public class ClassifyLoadMoreOnScrollListener extends RecyclerViewLoadMoreOnScrollListener {
    private int threshold;

    public ClassifyLoadMoreOnScrollListener(LinearLayoutManager linearLayoutManager, int threshold) {
        super(linearLayoutManager);
        this.threshold = threshold;
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // with a positive threshold, loading starts that many items before the end
        if (threshold > 0) {
            if (loading && !hasMore) {
                return;
            }
            loading = false;
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Example: 50 items, 10 children visible and threshold 5 fire once the first visible
            // position reaches 35. Afterwards loading is true and hasMore is false, so later
            // scrolls return early at the check above.
            if (loadMoreEnabled && totalItemCount - threshold - visibleItemCount <= firstVisibleItem) {
                loadMore();
                loading = true;
                hasMore = false;
            }
        } else {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
