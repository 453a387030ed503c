/*
 * Adapts one WrapScrollListener to the two platform scroll listener types, so scroll handling
 * written once serves either a RecyclerView or a ListView. Each adapter passes state changes
 * through unchanged. It then reports each scroll twice: first through the callback specific to
 * that view type, then through the shared onScroll.
 */
package org.velreren.basecore.widget.ptr.util;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;

import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

/**
 * Turns a WrapScrollListener into the scroll listener of a RecyclerView or a ListView. A
 * RecyclerView scroll is reported in list terms too: first visible position, visible and total
 * item counts.
 */
public class ScrollConvertUtils {

    private ScrollConvertUtils() {
    }

    public static RecyclerView.OnScrollListener convertWrapToRecyclerScroll(final WrapScrollListener<RecyclerView> listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The raw pixel deltas go out first. onScroll then gets list-style figures that
                // RecyclerViewUtils reads from the RecyclerView's layout, which the framework has
                // already moved when onScrolled runs.
                listener.onRecyclerViewScroll(recyclerView, dx, dy);
                listener.onScroll(recyclerView, RecyclerViewUtils.getFirstVisiblePosition(recyclerView),
                        RecyclerViewUtils.getVisibleItemCount(recyclerView),
                        RecyclerViewUtils.getTotalItemCount(recyclerView));
            }
        };
    }

    /**
     * The wrapped listener always receives the listView given here, not the view the framework
     * passes in. The two are the same only when this listener is set on that listView.
     */
    public static AbsListView.OnScrollListener convertWrapToAbsScroll(final WrapScrollListener<ListView> listener, final ListView listView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(listView, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Like the RecyclerView adapter, the view-specific callback gets the framework's
                // view and runs before the shared onScroll.
                listener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }
}
