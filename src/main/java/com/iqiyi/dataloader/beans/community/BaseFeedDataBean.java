/*
 * Wraps one row of a mixed feed list: each constructor fixes the row type and fills the one field
 * that type uses, such as a FeedModel, a recommended user, banner items, topics, recent posts or a
 * small-video item, and getType tells which one is set. equals and hashCode make two rows count as
 * the same only for feed rows with matching feedId or recommend-user rows with matching uid. The
 * feed tags and interested-user list can also be changed after construction through setters.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;

import java.util.List;
import java.util.Objects;

/**
 * 信息流数据基本数据类型
 * 本类用于承载列表中不同的item类型
 */
public class BaseFeedDataBean {

    public final static int TYPE_EMPTY_RECOMMEND_TITLE = 20;
    public final static int TYPE_FEED_ITEM = 21;
    public final static int TYPE_RECOMMEND_USER = 22;
    public final static int TYPE_LOGIN_TIP = 23;
    public final static int TYPE_INTERESTED_USER = 24;
    public final static int TYPE_RECOMMEND_BANNER = 25;
    public final static int TYPE_RECOMMEND_TOPIC = 26;
    public final static int TYPE_RECENT_POSTS = 27;
    public final static int TYPE_HOT_TAG = 28;
    public final static int TYPE_RECOMMEND_FEED_ITEM = 29;
    public final static int TYPE_GRADIENT_DIVIDER = 30;
    public final static int TYPE_VIDEO = 31;
    /**
     * Display type values for the two-argument FeedModel constructor; only DISPLAY_HALF changes
     * the row type, and DISPLAY_FULL is compared nowhere in this class.
     */
    public final static String DISPLAY_HALF = "4";
    public final static String DISPLAY_FULL = "3";

    private int type;

    private FeedModel feedModel;

    private RecommendUserInfo recommendUserInfo;

    private InterestedUserListBean mInterestedUserInfoList;

    private List<CommunityBannerItemBean> bannerItemBeanList;

    private List<TopicBean> topicBeans;

    private List<FeedModel> recentFeeds;

    private List<FeedTagBean> feedTagBeans;

    private SmallVideoBean.FeedsBean videoFeedBean;

    public BaseFeedDataBean(InterestedUserListBean interestedUserInfoList) {
        type = TYPE_INTERESTED_USER;
        mInterestedUserInfoList = interestedUserInfoList;
    }

    public BaseFeedDataBean(FeedModel feedModel) {
        this.type = TYPE_FEED_ITEM;
        this.feedModel = feedModel;
    }

    /**
     * A displayType of "4" gives TYPE_RECOMMEND_FEED_ITEM; any other string, "3" included, gives
     * TYPE_FEED_ITEM. A null displayType throws NullPointerException because equals is called on
     * it.
     */
    public BaseFeedDataBean(FeedModel feedModel, String displayType) {
        this.type = displayType.equals(DISPLAY_HALF) ? TYPE_RECOMMEND_FEED_ITEM : TYPE_FEED_ITEM;
        this.feedModel = feedModel;
    }

    public BaseFeedDataBean(RecommendUserInfo info) {
        this.type = TYPE_RECOMMEND_USER;
        this.recommendUserInfo = info;
    }

    /**
     * Accepts any type code with no check against the constants above, leaving every data field
     * null.
     */
    public BaseFeedDataBean(int type) {
        this.type = type;
    }


    /**
     * The type comes from the caller rather than being fixed to TYPE_RECOMMEND_BANNER, so a caller
     * passes that constant for a banner row; no check is made.
     */
    public BaseFeedDataBean(List<CommunityBannerItemBean> beanList, int type) {
        this.type = type;
        this.bannerItemBeanList = beanList;
    }

    public BaseFeedDataBean(List<TopicBean> topicBeans) {
        this.type = TYPE_RECOMMEND_TOPIC;
        this.topicBeans = topicBeans;
    }

    /**
     * The overload is picked by the compile-time type of the first argument: a List selects this
     * one and always yields a TYPE_RECENT_POSTS row whatever displayType holds.
     */
    public BaseFeedDataBean(List<FeedModel> feedModels, String displayType) {
        this.type = TYPE_RECENT_POSTS;
        this.recentFeeds = feedModels;
    }

    public BaseFeedDataBean(SmallVideoBean.FeedsBean videoFeedBean) {
        this.type = TYPE_VIDEO;
        this.videoFeedBean = videoFeedBean;
    }

    /**
     * Only feed and recommend-user rows can be equal. The switch reads the other bean's type, not
     * this one's, and beans of different types are never equal. hashCode follows the same fields.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BaseFeedDataBean){
            final BaseFeedDataBean feedData = (BaseFeedDataBean) obj;
            if(type != feedData.type){
                return false;
            }
            switch (feedData.type){
                case TYPE_FEED_ITEM:
                    // A null FeedModel on either side makes the two feed rows unequal.
                    if(feedModel == null || feedData.feedModel == null){
                        return false;
                    }
                    return feedModel.feedId == feedData.feedModel.feedId;
                case TYPE_RECOMMEND_USER:
                    if(recommendUserInfo == null || feedData.recommendUserInfo == null){
                        return false;
                    }
                    return recommendUserInfo.getUid() == feedData.recommendUserInfo.getUid();
                default:
                    // Every other row type, banners, topics, videos and the rest, is never equal
                    // to another row, even one of the same type.
                    return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        switch (type){
            case TYPE_FEED_ITEM:
                // Objects.hashCode gives 0 for a null feedId, the same value as a row with no
                // FeedModel.
                return feedModel == null ? 0 : Objects.hashCode(feedModel.feedId);
            case TYPE_RECOMMEND_USER:
                return recommendUserInfo == null ? 0 : Objects.hashCode(recommendUserInfo.getUid());
            default:
                // Rows of other types hash to their type code, e.g. every TYPE_VIDEO row gives 31;
                // equal rows never reach this branch, so it stays consistent with equals.
                return type;
        }
    }

    public List<CommunityBannerItemBean> getBannerItemBeanList() {
        return bannerItemBeanList;
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    public List<FeedTagBean> getFeedTagBeans() {
        return feedTagBeans;
    }

    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }

    public List<FeedModel> getRecentFeeds() {
        return recentFeeds;
    }

    public RecommendUserInfo getRecommendUserInfo() {
        return recommendUserInfo;
    }

    public List<TopicBean> getTopicBeans() {
        return topicBeans;
    }

    public int getType() {
        return type;
    }

    public SmallVideoBean.FeedsBean getVideoFeedBean() {
        return videoFeedBean;
    }

    public void setFeedTagBeans(List<FeedTagBean> feedTagBeans) {
        this.feedTagBeans = feedTagBeans;
    }

    public void setInterestedUserInfoList(InterestedUserListBean interestedUserInfoList) {
        mInterestedUserInfoList = interestedUserInfoList;
    }

}
