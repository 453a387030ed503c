/*
 * Shows recommended topics as RecommendTopicItemViewHolder rows built with style argument 0 and
 * passes clicks to an OnTopicClickListener. setTopics copies in a new list and refreshes every
 * row. Each click reports the topic and position captured at bind time.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTopicItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.OnTopicClickListener;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<TopicBean> topics;
    private OnTopicClickListener clickListener;

    public RecommendTopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<>();
    }

    /**
     * Out-of-range positions give null, and bind is then skipped for that row.
     */
    private TopicBean getTopic(int position) {
        if(topics != null && position < topics.size() && position >= 0) {
            return topics.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnTopicClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RecommendTopicItemViewHolder) {
            RecommendTopicItemViewHolder newHolder = (RecommendTopicItemViewHolder) holder;
            TopicBean topic = getTopic(position);
            if(topic != null) {
                newHolder.bind(topic);
            }
            // The topic and position are the values from this bind and the topic may be null.
            // setTopics always refreshes every row, so these values are updated after each list
            // change.
            newHolder.itemView.setOnClickListener((v) -> {
                if(clickListener != null) {
                    clickListener.onTopicClick(topic, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendTopicItemViewHolder(inflater, parent, 0);
    }

    public void setTopics(@Nullable List<TopicBean> topics) {
        // Null or empty input is ignored, so the previous topics stay on screen.
        if(topics == null || topics.size() <= 0) {
            return;
        }
        if(this.topics == null) {
            this.topics = new ArrayList<>();
        }
        // The topics are copied in, so the caller's list can change later without affecting what
        // is shown.
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

}
