/*
 * Base list adapter for rank screens that holds at most 50 items and leaves view holder creation
 * and binding to subclasses. setItems replaces the whole list and appendItems adds a page only up
 * to the cap. Each notifies the RecyclerView of its change. Every position reports the same view
 * type and an id equal to its index.
 */
package com.iqiyi.acg.rank.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRankRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRankRecyclerViewAdapter.BaseViewHolder> {
    protected final List<T> items = new ArrayList<>();
    protected final List<T> backupItems = new ArrayList<>();
    protected OnItemClickListener<T> listener;
    /**
     * Upper bound on items held; setItems truncates to it and appendItems fills only the remaining
     * room.
     */
    private int maxItemCount = 50;
    protected LayoutInflater inflater;

    public BaseRankRecyclerViewAdapter(Context context, OnItemClickListener<T> listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    private void replaceItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setItems(List<T> newItems) {
        // An empty result is still stored and notified, so the list ends up showing nothing.
        if (CollectionUtils.isEmpty(newItems) || newItems.size() < 3) {// 少于3条,直接清空
            replaceItems(new ArrayList<>());
        } else {
            // addAll copies the elements, so the subList view of the caller's list is not kept.
            // Example: 60 incoming items keep indices 0 to 49.
            replaceItems(newItems.size() > maxItemCount ? newItems.subList(0, maxItemCount) : newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: with 45 items held and 10 new ones, availableCount is 5, so only the first 5 are
     * added and positions 45 to 49 are notified as inserted.
     */
    public void appendItems(List<T> newItems) {
        int length = items.size();
        int availableCount = maxItemCount - length;
        if (availableCount <= 0) {
            return;
        }
        if (newItems.size() <= availableCount) {
            items.addAll(newItems);
            notifyItemRangeInserted(length, newItems.size());
        } else {
            items.addAll(newItems.subList(0, availableCount));
            notifyItemRangeInserted(length, availableCount);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than particular items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent);
    }

    protected abstract CommonViewHolder createCommonViewHolder(ViewGroup parent);

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View rootView) {
            super(rootView);
        }

        protected abstract void bind(int position);
    }

    public abstract class TopViewHolder extends BaseViewHolder {

        protected TopViewHolder() {
            super(null);
        }
    }


    public abstract class CommonViewHolder extends BaseViewHolder {

        public CommonViewHolder(View rootView) {
            super(rootView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T i, int p);
    }
}
