/*
 * Shows followed topics as RecommendTopicItemViewHolder rows built with style argument 1 and
 * forwards row clicks to an OnTopicClickListener. setTopics replaces the list, addTopic puts a
 * topic at the front and removeTopic deletes one. Each of them sends the narrowest change
 * notification it can, so rows can shift without being rebound, which is why the click handler
 * resolves the position when the click happens.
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

public class FollowTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<TopicBean> topics;
    private OnTopicClickListener clickListener;

    public FollowTopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<>();
    }

    /**
     * Returns null for any out-of-range index, including the -1 that getAdapterPosition gives for
     * a row no longer in the adapter.
     */
    @Nullable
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

    public void removeTopic(@NonNull TopicBean topic) {
        if(topics == null) {
            topics = new ArrayList<>();
        }
        // The scan does not stop at the first hit, so with equal topics at indexes 1 and 3 the one
        // at 3 is removed.
        int index = -1;
        for(int i=0; i<topics.size(); i++) {
            if(topics.get(i).equals(topic)) {
                index = i;
            }
        }
        if(index >= 0) {
            topics.remove(index);
            // Once the last topic is gone the whole list is refreshed rather than animating one
            // removal.
            if(topics.size() <= 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(index);
            }
        }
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
            // The click callback looks up the holder's current position and topic, and the topic
            // may be null.
            newHolder.itemView.setOnClickListener((v) -> {
                if(clickListener != null) {
                    int currentPosition = newHolder.getAdapterPosition();
                    clickListener.onTopicClick(getTopic(currentPosition), currentPosition);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The third argument is the holder's style; RecommendTopicAdapter passes 0 to the same
        // holder.
        return new RecommendTopicItemViewHolder(inflater, parent, 1);
    }

    public void setTopics(@Nullable List<TopicBean> topics) {
        // Null or empty input is ignored and the current list stays, so this method cannot clear
        // the adapter.
        if(topics == null || topics.size() <= 0) {
            return;
        }
        if(this.topics == null) {
            this.topics = new ArrayList<>();
        }
        // The topics are copied into the adapter's own list, so later structural changes to the
        // caller's list do not reach the adapter.
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void addTopic(@NonNull TopicBean newTopic) {
        if(this.topics == null) {
            this.topics = new ArrayList<>();
            this.topics.add(newTopic);
            notifyDataSetChanged();
        } else {
            // New topics go to index 0 with no duplicate check, so adding an equal topic twice
            // shows two rows.
            topics.add(0, newTopic);
            notifyItemInserted(0);
        }
    }
}
