package org.velreren.basecore.widget.ptr.internal;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * One scroll listener for any content view V: the generic calls in list terms (first visible
 * position, visible and total item counts), plus the raw call of the view it came from.
 */
public interface WrapScrollListener<V> {

    void onScrollStateChanged(V view, int scrollState);

    void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onRecyclerViewScroll(RecyclerView view, int dx, int dy);
}
