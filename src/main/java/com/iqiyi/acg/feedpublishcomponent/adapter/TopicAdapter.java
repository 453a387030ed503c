/*
 * Binds topic beans into rows of a multitype RecyclerView list. The holder looks up its container
 * and two text views once. Each bind fills them from the bean and sets a click listener that posts
 * an EventMessage with code 58, carrying the topic, to the default EventBus, where
 * TopicListChooseFragment listens for it.
 */
package com.iqiyi.acg.feedpublishcomponent.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.dataloader.beans.community.TopicBean;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class TopicAdapter extends ItemViewBinder<TopicBean, TopicAdapter.TopicViewHolder> {

    @Override
    @NonNull
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new TopicViewHolder(inflater.inflate(R.layout.item_topic_longfeed, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull final TopicBean topic) {
        // An empty title clears whatever text the recycled holder last showed, so a reused row does
        // not show a stale title.
        if(!TextUtils.isEmpty(topic.title)) {
            // A title such as abc shows as #abc.
            holder.titleView.setText("#" + topic.title);
        } else {
            holder.titleView.setText("");
        }
        // The count is joined with a fixed suffix, so 12 shows as 12人参与.
        holder.followCountView.setText(topic.followCount + "人参与");
        // A fresh listener is set on every bind, so a recycled row posts its current topic rather
        // than the one it held before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage(58, topic));
            }
        });
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView titleView;
        private TextView followCountView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_topic_item_container);
            titleView = itemView.findViewById(R.id.tv_topic_title);
            followCountView = itemView.findViewById(R.id.tv_topic_follow_count);
        }
    }
}
