/*
 * Holds one row of the topic detail screen, either a notice list or the topic itself; each
 * constructor sets mType to match what it stored, and the getter for the other kind returns null.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class TopicDetailData {
    public static final int TYPE_TOPIC_NOTICES = 11;
    public static final int TYPE_TOPIC_DETAIL = 22;

    /**
     * Both constructors assign mType, so this initializer value is always overwritten.
     */
    private int mType = TYPE_TOPIC_DETAIL;
    private List<TopicNoticeBean> mTopicNoticeBeanList;
    private TopicBean mTopicBean;

    public TopicDetailData(List<TopicNoticeBean> topicNoticeBeanList) {
        this.mType = TYPE_TOPIC_NOTICES;
        this.mTopicNoticeBeanList = topicNoticeBeanList;
    }

    public TopicDetailData(TopicBean topicBean) {
        this.mType = TYPE_TOPIC_DETAIL;
        this.mTopicBean = topicBean;
    }

    public List<TopicNoticeBean> getTopicNoticeBeanList() {
        return mTopicNoticeBeanList;
    }

    public TopicBean getTopicBean() {
        return mTopicBean;
    }

    /**
     * Check this before calling a getter: TYPE_TOPIC_NOTICES means only getTopicNoticeBeanList is
     * set, and TYPE_TOPIC_DETAIL means only getTopicBean is set.
     */
    public int getType() {
        return mType;
    }
}
