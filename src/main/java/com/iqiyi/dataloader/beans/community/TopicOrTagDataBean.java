/*
 * Marks a list entry as either a topic or a feed tag; the chosen constructor sets type and the
 * matching reference, and the getter for the other kind returns null.
 */
package com.iqiyi.dataloader.beans.community;

public class TopicOrTagDataBean {
    /**
     * These values, 22 and 33, differ from TopicTag's TYPE_TOPIC 0 and TYPE_TAG 1, so a getType
     * result from one class must not be compared with the other class's constants.
     */
    public static int TYPE_TOPIC = 22;

    public static int TYPE_TAG = 33;

    private int type = TYPE_TOPIC;
    private TopicBean mTopicBean;
    private FeedTagBean mFeedTagBean;


    public TopicOrTagDataBean(TopicBean topicBean) {
        this.type = TYPE_TOPIC;
        this.mTopicBean = topicBean;

    }

    public TopicOrTagDataBean(FeedTagBean feedTagBean) {
        this.type = TYPE_TAG;
        this.mFeedTagBean = feedTagBean;
    }

    public FeedTagBean getFeedTagBean() {
        return mFeedTagBean;
    }

    public TopicBean getTopicBean() {
        return mTopicBean;
    }

    public int getType() {
        return type;
    }
}
