/*
 * Tags one community list row with an int type and the payload that matches it; each constructor
 * fixes the type, except the banner one, where the caller passes it. transform then switches on
 * type and wraps the matching payload in a BaseFeedDataBean. Only the field of the chosen type is
 * filled, so the other payload getters return null.
 */
package com.iqiyi.dataloader.beans.community;

import android.support.annotation.Nullable;

import java.util.List;

public class CommunityDataBean {
    public static final int TYPE_TOPIC = 21;
    public static final int TYPE_FEED = 22;
    public static final int TYPE_BANNER = 23;
    public static final int TYPE_INTERESTED_USER = 24;

    private int type;
    private List<TopicBean> topicBeans;
    private FeedModel feedModel;
    private List<CommunityBannerItemBean> bannerItemBeanList;
    private InterestedUserListBean mInterestedUserInfoList;

    /**
     * Sets type to TYPE_TOPIC (21), so transform wraps topicBeans.
     */
    public CommunityDataBean(List<TopicBean> topicBeans) {
        this.type = TYPE_TOPIC;
        this.topicBeans = topicBeans;
    }

    public CommunityDataBean(FeedModel feedModel) {
        this.type = TYPE_FEED;
        this.feedModel = feedModel;
    }

    /**
     * The type comes from the caller rather than being fixed to TYPE_BANNER; only a type of 23
     * makes transform use this list.
     */
    public CommunityDataBean(List<CommunityBannerItemBean> bannerItemBeanList, int type) {
        this.type = type;
        this.bannerItemBeanList = bannerItemBeanList;
    }

    public CommunityDataBean(InterestedUserListBean interestedUserInfoList) {
        this.type = TYPE_INTERESTED_USER;
        this.mInterestedUserInfoList = interestedUserInfoList;
    }

    public int getType() {
        return type;
    }

    public List<TopicBean> getTopicBeans() {
        return topicBeans;
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    public List<CommunityBannerItemBean> getBannerItemBeanList() {
        return bannerItemBeanList;
    }

    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }

    /**
     * Changes only the tag, not the payload, so transform afterwards reads whichever field the new
     * type selects, even if it was never set.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTopicBeans(List<TopicBean> topicBeans) {
        this.topicBeans = topicBeans;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setBannerItemBeanList(List<CommunityBannerItemBean> bannerItemBeanList) {
        this.bannerItemBeanList = bannerItemBeanList;
    }

    @Nullable
    public BaseFeedDataBean transform() {
        switch (type) {
            case TYPE_FEED:
                return new BaseFeedDataBean(feedModel);
            case TYPE_TOPIC:
                return new BaseFeedDataBean(topicBeans);
            case TYPE_BANNER:
                return new BaseFeedDataBean(bannerItemBeanList, 25);
            case TYPE_INTERESTED_USER:
                return new BaseFeedDataBean(mInterestedUserInfoList);
        }
        return null;
    }
}
