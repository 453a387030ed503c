/*
 * Common contract for the topic-tab rows, so one adapter can bind any of them with a possibly null
 * TopicTabDataBean and give each the same OnTopicActionListener.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public abstract class BaseTopicTabViewHolder extends RecyclerView.ViewHolder {

    public BaseTopicTabViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(@Nullable TopicTabDataBean dataBean);

    public abstract void setTopicTabListener(OnTopicActionListener listener);
}
