/*
 * Adapter that fills a grid with ShareItem cells, all inflated from one item layout, and reports
 * taps through OnItemClickListener. The owner passes a list with setItems and a listener with
 * setOnItemClickListener. Each bind installs a click handler that carries the item and its
 * position at bind time.
 */
package com.iqiyi.share.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.R;

import java.util.ArrayList;
import java.util.List;

public class ShareContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<ShareItem> items;

    private OnItemClickListener itemClickListener;

    public ShareContentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * Out-of-range positions or a null list give null, which onBindViewHolder treats as nothing to
     * bind.
     */
    private ShareItem getItem(int position) {
        return items != null && position < items.size() && position >= 0
                ? items.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareItemViewHolder) {
            ShareItemViewHolder shareHolder = (ShareItemViewHolder) holder;
            ShareItem item = getItem(position);
            if (item == null) {
                return;
            }
            shareHolder.bind(item);
            // The position is captured at bind time, but the listener is read at click time, so it
            // may be set after binding.
            shareHolder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_holder_share_content_item_layout, parent, false);
        return new ShareItemViewHolder(view);
    }

    /**
     * Null or empty input returns early and keeps the current items. Otherwise the given list
     * object itself is kept, so later changes the caller makes to it show on the next refresh.
     */
    public void setItems(@Nullable List<ShareItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull ShareItem item, int position);
    }
}
