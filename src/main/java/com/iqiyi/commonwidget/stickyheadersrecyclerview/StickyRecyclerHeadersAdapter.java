package com.iqiyi.commonwidget.stickyheadersrecyclerview;

import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

/**
 * Supplies the header data for a sticky-header RecyclerView. Items that return the same header id
 * share a single header view.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at {@code position}.
     *
     * @return the header id.
     */
    long getHeaderId(int position);

    /**
     * Creates a new header ViewHolder.
     *
     * @return a view holder for the created view.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the items at {@code position}.
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * @return the total item count.
     */
    int getItemCount();
}
