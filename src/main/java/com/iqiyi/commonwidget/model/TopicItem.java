/*
 * Keeps a TopicBean in a public field and passes its topicId to IdHolder, so the bean must not be
 * null.
 */
package com.iqiyi.commonwidget.model;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class TopicItem extends IdHolder {
    public TopicItem(TopicBean bean) {
        super(bean.topicId);
        this.topic = bean;
    }

    public TopicBean topic;
}
