/*
 * Row for the followed-topics strip. bind pushes the topic list from the tab data into
 * FollowTopicView, and a topic click is reported to the tab listener with a 1-based position. Its
 * "more" button sends a routing request through MarchManager, and single topics can be added to
 * the view after binding.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.FollowTopicView;
import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class FollowTopicViewHolder extends BaseTopicTabViewHolder {

    private FollowTopicView topicView;
    private TextView moreButton;
    /**
     * Read when a topic is clicked, not when the handler is created, so it may be set after
     * construction; while null, clicks are dropped.
     */
    private OnTopicActionListener topicListener;

    public FollowTopicViewHolder(View itemView) {
        super(itemView);
        topicView = itemView.findViewById(R.id.follow_topic_view);
        moreButton = itemView.findViewById(R.id.follow_topic_more);

        topicView.setOnNewTopicItemClickListener((topic, position) -> {
            if (topicListener != null) {
                // The view reports a 0-based position; adding 1 makes the first topic 1.
                topicListener.onTopicFollowClick(topic, position + 1);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request carries action "category_rank" and topic_list 1, targets
                // "COMMUNITY_COMPONENT", and runs with the row's context.
                Bundle args = new Bundle();
                args.putString("action", "category_rank");
                args.putInt("topic_list", 1);
                MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                builder.setContext(itemView.getContext());
                builder.putAll(args);
                builder.build().execute();
            }
        });
    }

    /**
     * Forwards to FollowTopicView.appendTopic; where the topic ends up is decided by that view.
     */
    public void prependTopic(TopicBean topicBean) {
        topicView.appendTopic(topicBean);
    }

    @Override
    public void bind(@Nullable TopicTabDataBean dataBean) {
        // Null data leaves the topics already shown.
        if (dataBean != null) {
            topicView.setTopics(dataBean.getTopicBeans());
        }
    }

    @Override
    public void setTopicTabListener(OnTopicActionListener listener) {
        topicListener = listener;
    }

    /**
     * Forwards to addTopic, a different view method from the one prependTopic uses.
     */
    public void appendTopic(TopicBean topicBean) {
        topicView.addTopic(topicBean);
    }
}
