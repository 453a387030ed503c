/*
 * Receives taps on a topic span, with the tapped view and its topic.
 */
package com.iqiyi.commonwidget.feed.text;

import android.view.View;

import com.iqiyi.dataloader.beans.community.TopicBean;

/**
 * 点击监听
 */
public interface TopicClickListener {
    void onTopicClick(View view, TopicBean topic);
}
