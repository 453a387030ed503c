/*
 * Shows a horizontally scrolling row of topics with a "more" button, using TopicsListAdapter for
 * the rows. Taps on the button and on topics both go to one TopicActionListener. setTopics is the
 * only place that hands the listener to the adapter, so setListener must be called before
 * setTopics for topic taps to be reported. The button reads the field at tap time and works in
 * either order.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.TopicTag;

import java.util.List;

public class TopicsViewHolder extends RecyclerView.ViewHolder {
    private TextView moreButton;
    private RecyclerView topicsList;
    private TopicsListAdapter adapter;
    private TopicActionListener listener;

    public TopicsViewHolder(View itemView) {
        super(itemView);
        topicsList = (RecyclerView) itemView.findViewById(R.id.topics_list);
        topicsList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new TopicsListAdapter();
        topicsList.setAdapter(adapter);
        moreButton = (TextView) itemView.findViewById(R.id.topics_more);
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick();
            }
        });
    }

    public void setTopics(@Nullable List<? extends TopicTag> topics) {
        // A null list leaves the topics already shown unchanged.
        if (topics == null) {
            return;
        }
        adapter.setTopics(topics);
        if (listener != null) {
            adapter.setListener(listener);
        }
    }

    public void setListener(@NonNull TopicActionListener listener) {
        this.listener = listener;
    }

    public interface TopicActionListener {
        void onMoreClick();

        void onTopicClick(TopicTag topic, int position);
    }
}
