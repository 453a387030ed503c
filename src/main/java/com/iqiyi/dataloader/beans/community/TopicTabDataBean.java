/*
 * Describes one section of the topic tab by a type code and the list that type needs. The int
 * constructors take any type code, while the constructor taking a tag list always yields
 * TYPE_HOT_TAG. Banners arrive only through setTopicBannerBeans, so getters for lists a section
 * never received return null.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class TopicTabDataBean {
    public static final int TYPE_EMPTY = 19;
    public static final int TYPE_LOGIN_TIP = 20;
    public static final int TYPE_FOLLOW_TOPIC = 21;
    public static final int TYPE_HOT_TAG = 22;
    public static final int TYPE_RECOMMEND_TOPIC = 23;
    public static final int TYPE_TOPIC_BANNER = 24; // 推荐模块顶部banner位

    private int type;
    private List<TopicBean> mTopicBeans;
    private List<TopicBannerBean> mTopicBannerBeans;
    private List<FeedTagBean> mFeedTagBeans;
    /**
     * Starts false and changes only through setEnd.
     */
    private boolean isEnd;

    public TopicTabDataBean(int type) {
        this.type = type;
    }

    /**
     * Any type code is accepted along with the topic list; nothing checks that it is a topic type.
     */
    public TopicTabDataBean(int type, List<TopicBean> topicBeans) {
        this.type = type;
        this.mTopicBeans = topicBeans;
    }

    public TopicTabDataBean(List<FeedTagBean> topicSubTagList) {
        this.type = TYPE_HOT_TAG;
        this.mFeedTagBeans = topicSubTagList;
    }

    public List<FeedTagBean> getFeedTagBeans() {
        return mFeedTagBeans;
    }

    public List<TopicBannerBean> getTopicBannerBeans() {
        return mTopicBannerBeans;
    }

    public List<TopicBean> getTopicBeans() {
        return mTopicBeans;
    }

    public int getType() {
        return type;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setTopicBannerBeans(List<TopicBannerBean> topicBannerBeans) {
        mTopicBannerBeans = topicBannerBeans;
    }
}
