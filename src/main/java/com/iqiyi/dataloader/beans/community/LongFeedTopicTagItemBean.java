/*
 * Wraps a list of topic or tag entries; the constructor keeps the caller's list reference rather
 * than copying it.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class LongFeedTopicTagItemBean{
    public List<TopicOrTagDataBean> mTopicOrTagDataBeanList;

    public LongFeedTopicTagItemBean(List<TopicOrTagDataBean> topicOrTagDataBeanList) {
        mTopicOrTagDataBeanList = topicOrTagDataBeanList;
    }
}
