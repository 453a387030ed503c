/*
 * Abstract RecyclerView adapter. onCreateViewHolder inflates layoutId through inflater into a bare
 * BaseRecyclerViewHolder, and onBindViewHolder fetches the item at the position and hands holder,
 * item and position to the subclass's bindItem. items, inflater and layoutId are read directly, so
 * a subclass has to set all three before the RecyclerView asks for counts or views.
 */
package com.iqiyi.acg.runtime.baselist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    protected List<T> items;

    protected LayoutInflater inflater;


    protected int layoutId;
    private T getItem(int position){
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);
    }

    public abstract void bindItem(BaseRecyclerViewHolder holder, T info, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new BaseRecyclerViewHolder(inflater.inflate(layoutId, parent, false));
    }

    public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder{
        private BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
