/*
 * Adapter for the keyword history list shown in a popup. setHistory replaces every entry, records
 * a mode and refreshes; isHotMode reports whether that mode is 1. Each row uses one layout.
 * Binding hides the divider on the last row and sends the row's keyword to the listener registered
 * through setClickListener.
 */
package com.iqiyi.acg.searchcomponent.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * popupWindow 里的历史记录列表数据适配器
 */

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.BaseHistoryViewHolder> {
    private List<String> history = new ArrayList<>();
    private OnHistoryClickListener clickListener;
    /**
     * Starts at 0 and is volatile, so a mode set on one thread is seen by isHotMode on another;
     * only 1 counts as hot.
     */
    private volatile int mode = 0;

    @Override
    public int getItemCount() {
        return history.size();
    }

    /**
     * Entries are copied, so later changes to h are not shown. A null or empty list leaves the
     * adapter empty.
     */
    public void setHistory(List<String> h, int aMode){
        this.mode = aMode;
        history.clear();
        if(!CollectionUtils.isEmpty(h)){
            history.addAll(h);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_pop_item, parent, false);
        return new HistoryItemViewHolder(itemView);
    }

    public void setClickListener(OnHistoryClickListener listener){
        this.clickListener = listener;
    }

    public boolean isHotMode(){
        return mode == 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHistoryViewHolder holder, int position) {
        holder.bindItem(history.get(position), position);
    }

    public interface OnHistoryClickListener {
        void onHistoryItemClick(String keyword);
    }

    abstract class BaseHistoryViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        public BaseHistoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        abstract void bindItem(String he, int pos);
    }

    public class HistoryItemViewHolder extends BaseHistoryViewHolder {
        private TextView textView;
        private View divider;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.search_history_pop_txt);
            divider = itemView.findViewById(R.id.search_history_pop_divider);
        }

        @Override
        void bindItem(String he, int pos){
            // An empty entry hides its text but keeps the row; a recycled holder makes the text
            // visible again for a non-empty entry.
            if(TextUtils.isEmpty(he)){
                textView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                return;
            }

            textView.setVisibility(View.VISIBLE);
            textView.setText(he);
            // The last row drops its divider; with 3 entries, position 2 is the last. getItemCount
            // is the outer adapter's count.
            divider.setVisibility(pos == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // The lambda captures this row's keyword but reads clickListener when clicked, so a
            // listener set later works without rebinding; with no listener, clicks do nothing.
            itemView.setOnClickListener(v -> {
                if(clickListener != null){
                    clickListener.onHistoryItemClick(he);
                }
            });
        }
    }
}
