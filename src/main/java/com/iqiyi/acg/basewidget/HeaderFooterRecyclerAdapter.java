/*
 * Wraps another RecyclerView adapter and adds at most one header row before its items and one
 * footer row after them. Subclasses decide through hasHeader and hasFooter whether those rows
 * exist, and they create and bind them. Every other position is shifted by the header count and
 * handed to the inner adapter. A data observer registered on the inner adapter translates its
 * change notifications into this adapter's positions, so RecyclerView sees consistent counts.
 */
package com.iqiyi.acg.basewidget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * May be null; the inner count then reads as 0 and binding does nothing.
     */
    private RecyclerView.Adapter innerAdapter;

    public HeaderFooterRecyclerAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
        if(innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Field initializers run before the constructor body, so this observer already exists when the
     * constructor registers it.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            HeaderFooterRecyclerAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions shift by one when a header exists; for example, a change to inner
            // item 2 is reported at position 3.
            HeaderFooterRecyclerAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            HeaderFooterRecyclerAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // When the inner adapter was empty before, the footer appears together with the new items.
            HeaderFooterRecyclerAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(),
                    itemCount + (hasFooter() && getInnerItemCount() == itemCount ? 1 : 0));
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // When the inner adapter becomes empty, the footer goes together with the removed items.
            HeaderFooterRecyclerAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(),
                    itemCount + (hasFooter() && getInnerItemCount() == 0 ? 1 : 0));
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            HeaderFooterRecyclerAdapter.this.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * Return whether this adapter has a footer.
     */
    public abstract boolean hasFooter();
    /**
     * Return whether this adapter has a header.
     */
    public abstract boolean hasHeader();

    private int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    /**
     * Example: with a header, a footer and 3 inner items the count is 5; with 0 inner items the
     * footer is dropped and the count is 1.
     */
    @Override
    public final int getItemCount() {
        int itemCount = getInnerItemCount();
        // hasHeader and hasFooter are asked again on every call, so any change in their answers
        // must be followed by a notify call for RecyclerView to stay consistent.
        if (hasHeader()) {
            itemCount++;
        }
        if (hasFooter() && getInnerItemCount() > 0) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header and footer use the two lowest int values as view types. Inner view types must
        // stay above them, which the check below enforces.
        if (position == 0 && hasHeader()) {
            return Integer.MIN_VALUE;
        }
        // The footer sits right after the last inner item; with a header, 3 inner items put it at
        // position 4.
        if (hasFooter() && ((hasHeader() && position == getInnerItemCount() + 1) ||
                            (!hasHeader() && position == getInnerItemCount()))) {
            return -Integer.MAX_VALUE;
        }
        if (innerAdapter.getItemViewType(position - getHeaderCount()) <= -Integer.MAX_VALUE) {
            throw new IllegalStateException("BasicItemType should starts from -21474836482.");
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (innerAdapter == null) {
            return;
        }
        // Dispatch is by the holder's view type; the header and footer binders receive the adapter
        // position unshifted.
        if (holder.getItemViewType() == Integer.MIN_VALUE) {
            bindHeaderViewHolder(holder, position);
        } else if (holder.getItemViewType() == -Integer.MAX_VALUE) {
            bindFooterViewHolder(holder, position);
        } else {
            // Inner items get the position minus the header row, matching getItemViewType.
            innerAdapter.onBindViewHolder(holder, position - (hasHeader() ? 1 : 0));
        }
    }

    /**
     * Not final, unlike the two-argument onBindViewHolder; payloads are passed on so the inner
     * adapter can rebind partially.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {

        if (innerAdapter == null) {
            return;
        }
        if (holder.getItemViewType() == Integer.MIN_VALUE) {
            bindHeaderViewHolder(holder, position);
        } else if (holder.getItemViewType() == -Integer.MAX_VALUE) {
            bindFooterViewHolder(holder, position);
        } else {
            innerAdapter.onBindViewHolder(holder, position - (hasHeader() ? 1 : 0), payloads);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            return createHeaderViewHolder(parent, viewType);
        } else if (viewType == -Integer.MAX_VALUE) {
            return createFooterViewHolder(parent, viewType);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Counts only the inner adapter's items, without the header or footer.
     */
    public int getInnerItemCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }
}
