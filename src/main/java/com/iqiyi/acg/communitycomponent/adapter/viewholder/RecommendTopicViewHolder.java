/*
 * Topic-tab row for recommended topics. bind pushes the topic list into RecommendTopicView, and
 * topic clicks are reported to the tab listener with a 1-based position. The adapter can also
 * switch the header background.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.RecommendTopicView;
import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class RecommendTopicViewHolder extends BaseTopicTabViewHolder {

    private RecommendTopicView topicView;
    /**
     * Read at click time, so it may be set after construction; while null, clicks are dropped.
     */
    private OnTopicActionListener topicListener;
    private TextView headerView;

    public RecommendTopicViewHolder(View itemView) {
        super(itemView);
        topicView = itemView.findViewById(R.id.recommend_topic_view);
        topicView.setOnNewTopicItemClickListener((topicBean, position) -> {
            if (topicListener != null) {
                // The view reports a 0-based position, so the first topic is reported as 1.
                topicListener.onTopicItemClick(topicBean, position + 1);
            }
        });

        headerView = itemView.findViewById(R.id.recommend_topic_header);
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

    public void setHeaderStyle(int style) {
        // Style 0 uses the drawable background; any other value uses a flat colour.
        if (style == 0) {
            headerView.setBackgroundResource(R.drawable.community_bg_follow_topic_title);
        } else {
            headerView.setBackgroundColor(itemView.getResources().getColor(R.color.color_fff2f2f2));
        }
    }
}
