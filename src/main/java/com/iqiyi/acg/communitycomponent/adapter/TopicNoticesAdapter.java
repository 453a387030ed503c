/*
 * Shows topic notices as TopicNoticeItemViewHolder rows. A click hands the notice's click event
 * and its one-based position to an OnCardClickListener. setNotices replaces the list and refreshes
 * every row.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicNoticeItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.OnCardClickListener;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class TopicNoticesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<TopicNoticeBean> notices;
    private OnCardClickListener clickListener;

    public TopicNoticesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        notices = new ArrayList<>();
    }

    /**
     * Out-of-range positions give null, and for such rows both the bind and the click are skipped.
     */
    @Nullable
    private TopicNoticeBean getNotice(int position) {
        if(notices != null && position < notices.size() && position >= 0) {
            return notices.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnCardClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TopicNoticeItemViewHolder) {
            TopicNoticeItemViewHolder newHolder = (TopicNoticeItemViewHolder) holder;
            TopicNoticeBean notice = getNotice(position);
            if(notice != null) {
                newHolder.bind(notice);
            }
            newHolder.itemView.setOnClickListener((v) -> {
                if(clickListener != null && notice != null) {
                    // The position is reported one-based, so a click on the first row (index 0)
                    // sends 1.
                    clickListener.onCardClick(notice.getClickEvent(),position+1);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_holder_topic_notice_item_layout, parent, false);
        return new TopicNoticeItemViewHolder(view);
    }

    public void setNotices(@Nullable List<TopicNoticeBean> notices) {
        if(this.notices == null) {
            this.notices = new ArrayList<>();
        }
        // Unlike the other adapters, null or empty input clears the list; otherwise the caller's
        // list itself is kept, not a copy.
        if(notices == null || notices.size() <= 0) {
            this.notices = new ArrayList<>();
        } else {
            this.notices = notices;
        }
        notifyDataSetChanged();
    }
}
