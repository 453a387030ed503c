/*
 * Base adapter that puts one header row above a list of items when headerItems is non-empty.
 * getItemViewType and onBindViewHolder map adapter positions, and subclasses supply the two holder
 * kinds through createTopViewHolder and createCommonViewHolder. Both lists must be set before the
 * adapter is queried, since getItemCount and getItemViewType read them without a null check.
 */
package com.iqiyi.acg.classifycomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ClassifyRecyclerViewAdapter<T> extends RecyclerView.Adapter<ClassifyRecyclerViewAdapter.ClassifyBaseViewHolder> {
    protected List<T> items;
    protected List<T> headerItems;

    public abstract class TopViewHolder extends ClassifyBaseViewHolder {

        public TopViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract class CommonViewHolder extends ClassifyBaseViewHolder {

        public CommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so a row's id changes when the header row appears or
        // disappears.
        return position;
    }

    @Override
    public ClassifyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 2 gets the header holder.
        if (viewType == 2) {
            return createCommonViewHolder(parent);
        } else {
            return createTopViewHolder(parent);
        }
    }


    abstract static class ClassifyBaseViewHolder extends RecyclerView.ViewHolder {
        protected abstract void bindItem(int position);

        protected ClassifyBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    // view type 1 is the header row, shown only when there are header items
    @Override
    public int getItemViewType(int position) {
        if (headerItems.size() > 0 && position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(ClassifyBaseViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            // Normal rows are shifted by one for the header row, but only when header items exist.
            holder.bindItem(headerItems.size() > 0 ? position - 1 : position);
        } else {
            holder.bindItem(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 header items and 10 items give 11 rows, and position 5 binds item index 4.
        // The header adds one row however many header items there are.
        return items.size() + (headerItems.size() > 0 ? 1 : 0);
    }

    protected abstract ClassifyRecyclerViewAdapter<T>.TopViewHolder createTopViewHolder(ViewGroup parent);

    protected abstract ClassifyRecyclerViewAdapter<T>.CommonViewHolder createCommonViewHolder(ViewGroup parent);
}
