/*
 * Abstract ListView adapter over a list of T. getView asks ListViewHolder to reuse or inflate a
 * row from layoutId, passes that holder and the item at the position to the subclass's bindView,
 * and returns the holder's root view. setItems swaps the backing list and tells the list view to
 * redraw.
 */
package com.iqiyi.acg.runtime.baselist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    protected Context context;

    protected final int layoutId;

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show only after
     * another notifyDataSetChanged; a null list makes getCount throw.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i){
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes when it moves.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder viewHolder = ListViewHolder.obtain(context, view, viewGroup, layoutId, i);
        bindView(viewHolder, getItem(i), i);
        return viewHolder.getRootView();
    }

    public abstract void bindView(ListViewHolder viewHolder, T info, int i);
}
