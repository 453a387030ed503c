/*
 * Renders each TopicBean as a multitype RecyclerView row with a hash-prefixed title and a
 * participant count. The holder finds its three views once at creation. Each bind fills them and
 * sets a click listener that posts the tapped topic on the default EventBus, so other code handles
 * the tap.
 */
package com.iqiyi.acg.feedpublishcomponent.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.dataloader.beans.community.TopicBean;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class TopicItemViewBinder extends ItemViewBinder<TopicBean, TopicItemViewBinder.TopicViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull final TopicBean topic) {
        if (!TextUtils.isEmpty(topic.title)) {
            holder.titleView.setText("#" + topic.title);
        } else {
            // Recycled holders keep text from earlier rows, so an empty or null title must be
            // cleared rather than skipped.
            holder.titleView.setText("");
        }
        holder.followCountView.setText(topic.followCount + "人参与");
        // A new listener is set on every bind so it captures this row's topic, not the one the
        // recycled holder showed before.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage(58, topic));
            }
        });
    }

    @NonNull
    @Override
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new TopicViewHolder(inflater.inflate(R.layout.item_topic_longfeed, parent, false));
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView followCountView;
        private RelativeLayout itemContainer;

        public TopicViewHolder(View itemView) {
            super(itemView);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_topic_item_container);
            titleView = (TextView) itemView.findViewById(R.id.tv_topic_title);
            followCountView = (TextView) itemView.findViewById(R.id.tv_topic_follow_count);
        }
    }
}
