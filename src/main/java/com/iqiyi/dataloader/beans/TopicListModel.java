/*
 * Holds one page of topics plus a flag for whether the list has reached its end. Each topic
 * carries a follow count, a feed count, two image addresses, a brief, a title and a numeric id.
 * All state sits in private fields behind getters and setters that store and return values
 * unchanged. The class is marked deprecated.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * 话题列表
 */
@Deprecated
public class TopicListModel {

    /**
     * The field keeps its is prefix, so its serialized name is isEnd, while the accessors are
     * named isEnd() and setEnd().
     */
    private boolean isEnd;
    private List<TopicListBean> topics;

    public List<TopicListBean> getTopics() {
        return topics;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setTopics(List<TopicListBean> topics) {
        this.topics = topics;
    }

    public static class TopicListBean {

        private String brief;
        /**
         * Both int counts default to 0 when never set.
         */
        private int followCount;
        private String largePic;
        private int onlineFeedCount;
        private String smallPic;
        private String title;
        /**
         * Declared as a long, unlike the int counts, so ids beyond the int range still fit.
         */
        private long topicId;

        public String getBrief() {
            return brief;
        }

        public int getFollowCount() {
            return followCount;
        }

        public String getLargePic() {
            return largePic;
        }

        public int getOnlineFeedCount() {
            return onlineFeedCount;
        }

        public String getSmallPic() {
            return smallPic;
        }

        public String getTitle() {
            return title;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public void setLargePic(String largePic) {
            this.largePic = largePic;
        }

        public void setOnlineFeedCount(int onlineFeedCount) {
            this.onlineFeedCount = onlineFeedCount;
        }

        public void setSmallPic(String smallPic) {
            this.smallPic = smallPic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }
    }
}
