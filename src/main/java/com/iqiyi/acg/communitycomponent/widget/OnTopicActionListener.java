/*
 * Callbacks for clicking a topic item, its follow button, or a login prompt.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public interface OnTopicActionListener {
    void onTopicItemClick(TopicBean topic, int position);

    void onTopicFollowClick(TopicBean topic, int position);

    void onLoginClick();
}
