/*
 * Reports a click on a topic together with its list position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public interface OnTopicClickListener {
    void onTopicClick(TopicBean topic, int position);
}
