/*
 * Shows feed tags as HotTagItemViewHolder rows and passes clicks to an OnFeedTagClickListener.
 * setTags replaces the list and refreshes everything. Each click reports the tag and position
 * captured when the row was bound.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.HotTagItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.OnFeedTagClickListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class HotTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<FeedTagBean> tags;
    private OnFeedTagClickListener clickListener;

    public HotTagAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        tags = new ArrayList<>();
    }

    /**
     * Gives null for positions outside the list, so binding an out-of-range row leaves the holder
     * unbound.
     */
    @Nullable
    private FeedTagBean getTag(int position) {
        if(tags != null && position < tags.size() && position >= 0) {
            return tags.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnFeedTagClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HotTagItemViewHolder) {
            HotTagItemViewHolder newHolder = (HotTagItemViewHolder) holder;
            FeedTagBean tag = getTag(position);
            if(tag != null) {
                newHolder.bind(tag);
            }
            // The handler uses the tag and position from bind time, and the tag can be null. Every
            // list change here goes through notifyDataSetChanged, which rebinds rows and refreshes
            // these values.
            newHolder.itemView.setOnClickListener((v) -> {
                if(clickListener != null) {
                    clickListener.onFeedTagClick(tag, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_holder_hot_tag_item_layout, parent, false);
        return new HotTagItemViewHolder(view);
    }

    public void setTags(@Nullable List<FeedTagBean> tags) {
        // Null or empty input leaves the current tags unchanged.
        if(tags == null || tags.size() <= 0) {
            return;
        }
        if(this.tags == null) {
            this.tags = new ArrayList<>();
        }
        // The adapter keeps the caller's list itself, so later changes the caller makes to it show
        // up here without any notification.
        this.tags = tags;
        notifyDataSetChanged();
    }
}
