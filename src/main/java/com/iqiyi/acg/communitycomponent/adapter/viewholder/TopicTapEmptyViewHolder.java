/*
 * Topic-tab row with fixed content: it keeps its item view as inflated, and both bind and
 * setTopicTabListener do nothing.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class TopicTapEmptyViewHolder extends BaseTopicTabViewHolder {

    public TopicTapEmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@Nullable TopicTabDataBean dataBean) {

    }

    @Override
    public void setTopicTabListener(OnTopicActionListener listener) {

    }
}
