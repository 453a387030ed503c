/*
 * Supplies the rows of a horizontal topic strip: the adapter keeps its own list of topics,
 * inflates one layout per row, and binds each row's title, edge spacing and click handler. Spacing
 * depends on both the row's position and the total count. The first row gets the outer padding on
 * its left, the last row gets it on its right, and the rows in between use the item margin.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.TopicTag;

import java.util.ArrayList;
import java.util.List;

public class TopicsListAdapter extends RecyclerView.Adapter {
    /**
     * Owned copy of the topics. setTopics replaces its contents, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<TopicTag> topics = new ArrayList<>();
    private TopicsViewHolder.TopicActionListener listener;

    /**
     * The argument must be non-null, since addAll throws on null; TopicsViewHolder.setTopics
     * returns before calling here in that case. Every row is rebound so that, when the count
     * changes, the former last row loses its right padding.
     */
    public void setTopics(List<? extends TopicTag> topics) {
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TopicViewHolder.
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        viewHolder.bind(position, topics.get(position));
        // The listener and position are captured at bind time, so a listener set later reaches a
        // row only when that row is rebound.
        viewHolder.setItemListener(listener, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
        return new TopicViewHolder(view);
    }

    public void setListener(TopicsViewHolder.TopicActionListener listener) {
        this.listener = listener;
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup content;
        private TextView title;
        private View leftSpace;
        private View rightSpace;
        private int rightSpaceDefaultWidth;
        private TopicTag topic;

        public TopicViewHolder(View itemView) {
            super(itemView);
            content = (ViewGroup) itemView.findViewById(R.id.topic_content);
            title = (TextView) itemView.findViewById(R.id.topic_title);
            leftSpace = itemView.findViewById(R.id.left_space);
            rightSpace = itemView.findViewById(R.id.right_space);
            // This is read before any applyWidth call, so it holds the width from the layout; bind
            // uses it to restore a recycled row that was last before.
            rightSpaceDefaultWidth = rightSpace.getLayoutParams().width;
        }

        public TopicViewHolder bind(int position, TopicTag topic) {
            this.topic = topic;
            title.setText(topic.getTitle());
            // With three topics, row 0 gets the padding on the left and the layout width on the
            // right, row 1 gets the margin on the left and the layout width on the right, and row
            // 2 gets the margin on the left and the padding on the right. A single topic gets the
            // padding on both sides.
            if (position == 0) {
                applyWidth(leftSpace, itemView.getResources().getDimensionPixelSize(R.dimen.recommend_topic_padding));
            } else {
                applyWidth(leftSpace, itemView.getResources().getDimensionPixelSize(R.dimen.recommend_topic_item_margin));
            }
            // The last item's right space gets the outer padding; other rows go back to the
            // right space width from the layout.
            if (position == getItemCount() - 1) {
                applyWidth(rightSpace, itemView.getResources().getDimensionPixelSize(R.dimen.recommend_topic_padding));
            } else {
                applyWidth(rightSpace, rightSpaceDefaultWidth);
            }
            return this;
        }

        public void setItemListener(TopicsViewHolder.TopicActionListener listener, int position) {
            content.setClickable(true);
            content.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTopicClick(topic, position);
                }
            });
        }

        private void applyWidth(View view, int width) {
            // The cast requires both spaces to sit directly in a LinearLayout; setLayoutParams is
            // what applies the new width.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = width;
            view.setLayoutParams(lp);
        }
    }
}
