/*
 * Login prompt row for the topic tab. Tapping the login text calls onLoginClick on the tab
 * listener, and bind leaves the row unchanged.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class TopicLoginTipViewHolder extends BaseTopicTabViewHolder {

    private TextView loginView;
    /**
     * Read at click time, so it can be set after construction; taps while it is null are ignored.
     */
    private OnTopicActionListener listener;

    public TopicLoginTipViewHolder(View itemView) {
        super(itemView);

        loginView = itemView.findViewById(R.id.topic_login);
        loginView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onLoginClick();
            }
        });
    }

    @Override
    public void setTopicTabListener(OnTopicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(@Nullable TopicTabDataBean dataBean) {

    }
}
