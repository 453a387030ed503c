/*
 * Holds one feed as a plain Serializable record: identity, topic and album links, timestamps,
 * deletion and audit data, counters, follow and like flags, tags, content items, author, video and
 * comments. Its identity is feedId alone: equals, hashCode and getJSONObject all read feedId and
 * ignore id. A few derived views read the stored fields: getDisplayTime picks publishTime or
 * createTime, getFollowState lets followed override followState, getImageItems filters contents by
 * item type, and isVideo checks contentType. Setters simply overwrite fields, so callers decide
 * which fields are filled.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedModel implements Serializable {

    /**
     * Values for contentType; isVideo compares contentType with FEED_TYPE_VIDEO (8).
     */
    public static final int FEED_TYPE_FEED = 1;
    public static final int FEED_TYPE_VIDEO = 8;
    public static final int FEED_TYPE_LONG_FEED = 9;

    public static final int FEED_SERVER = 0;
    public static final int FEED_CACHE_UPLOADING = 1;
    public static final int FEED_CACHE_FAIL = 2;
    public static final int FEED_CACHE_SUCCESS = 3;

    /**
     * Starts at 0, which is the value of FEED_SERVER.
     */
    public int feedStatu = 0;

    public int imgTotal;

    public boolean topicFeedRecommend;

    public long topicId;
    public String topicTitle;
    /**
     * Starts as a fixed image URL rather than null, so toString and readers see a URL before any
     * topic image is assigned.
     */
    public String topicImg = "http://images.example/common/20190628/b83d31e72c454b398c8fbd1a1982b408.png";

    public String albumId;
    public String albumTitle;

    /**
     * Separate from feedId; equality, hashing and the JSON built by getJSONObject use feedId only,
     * and toString omits this field.
     */
    public long id;

    public long feedId;
    public long timestamp;
    public String uid;
    public int businessType;
    public int contentType;
    public int status;
    public String version;
    public String title;
    public int userType;
    public int privateLevel;
    public String description;        // 内容描述
    public long createTime;        //创建时间
    public long updateTime;        //更新时间
    public long publishTime;        //发布时间
    public boolean onlyText;        // 是否是纯文字 true: 纯文字 false：非纯文字
    public int deleted;
    public long delUserId;//操作删除人id
    public String delReason;//应用删除文案
    public String otherDelReason;//其他原因文案

    public int auditStatus;

    public String outLink;

    /**
     * When true, getFollowState returns 2 whatever followState holds.
     */
    private boolean followed;           // 是否已经关注 true: 已关注 false：未关注
    private boolean recommend;
    private boolean liked;
    private long likeCount;
    private long commentCount;
    private long viewCount;
    private int followState;       // 用户和用户粉丝关系
    /**
     * Sent together with feedId in the object built by getJSONObject.
     */
    private int order;

    private List<FeedTagBean> tag;
    private VideoInfoBean videoInfo;
    private List<CommentDetailModel.ContentListBean> commentList;

    public int checkStatus;//审核状态
    /**
     * Input for getImageItems; it may be null, and null entries inside it are skipped there.
     */
    private List<FeedContentsBean> contents;
    private int extendType;
    private int source;
    private FeedUserBean user;

    public int getBusinessType() {
        return businessType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public List<CommentDetailModel.ContentListBean> getCommentList() {
        return commentList;
    }

    public int getContentType() {
        return contentType;
    }

    public List<FeedContentsBean> getContents() {
        return contents;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDelReason() {
        return delReason;
    }

    public long getDelUserId() {
        return delUserId;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public long getDisplayTime() {
        // Zero or negative publishTime counts as unset: publishTime 0 with createTime 1500 returns
        // 1500, while publishTime 1700 returns 1700.
        if(publishTime <= 0){
            return createTime;
        }
        return publishTime;
    }

    public int getExtendType() {
        return extendType;
    }

    public long getFeedid() {
        return feedId;
    }

    public int getFollowState() {
        // The followed flag wins: with followed true and followState 0 this returns 2; with
        // followed false it returns the stored followState unchanged.
        return isFollowed() ? 2 : followState;
    }

    public List<FeedContentsBean> getImageItems(){

        // A new list is returned every time, never null, so callers may change it without touching
        // contents; the items in it are the same objects held in contents.
        List<FeedContentsBean> resultItems = new ArrayList<>();

        List<FeedContentsBean> items = getContents();
        // Null or empty contents gives an empty list.
        if(items != null && items.size() > 0){
            for(FeedContentsBean item : items){
                // Keeps null-safe, order-preserving image entries: for contents [text, image A,
                // null, image B] the result is [A, B].
                if(item != null && item.getItemType() == FeedContentsBean.FEED_CONTENT_TYPE_IMG){
                    resultItems.add(item);
                }
            }
        }


        return resultItems;
    }

    public int getImgTotal() {
        return imgTotal;
    }

    public JSONObject getJSONObject() {
        // Builds a two-key object with only feedId and order, for example feedId 42 and order 3
        // give {"feedId":42,"order":3}.
        JSONObject object = new JSONObject();
        try {
            object.put("feedId", feedId);
            object.put("order", order);
        } catch (JSONException e) {
        }
        return object;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public int getOrder() {
        return order;
    }

    public String getOtherDelReason() {
        return otherDelReason;
    }

    public int getPrivateLevel() {
        return privateLevel;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public List<FeedTagBean> getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public FeedUserBean getUser() {
        return user;
    }

    public int getUserType() {
        return userType;
    }

    public String getVersion() {
        return version;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public long getViewCount() {
        return viewCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isOnlyText() {
        return onlyText;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isTopicFeedRecommend() {
        return topicFeedRecommend;
    }

    public boolean isVideo() {
        // True only when contentType is exactly FEED_TYPE_VIDEO (8); the contents list is not
        // consulted.
        return contentType == FeedModel.FEED_TYPE_VIDEO;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentList(List<CommentDetailModel.ContentListBean> commentList) {
        this.commentList = commentList;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContents(List<FeedContentsBean> contents) {
        this.contents = contents;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelReason(String delReason) {
        this.delReason = delReason;
    }

    public void setDelUserId(long delUserId) {
        this.delUserId = delUserId;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    public void setFeedid(long feedid) {
        this.feedId = feedid;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setImgTotal(int imgTotal) {
        this.imgTotal = imgTotal;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setOnlyText(boolean onlyText) {
        this.onlyText = onlyText;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOtherDelReason(String otherDelReason) {
        this.otherDelReason = otherDelReason;
    }

    public void setPrivateLevel(int privateLevel) {
        this.privateLevel = privateLevel;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(List<FeedTagBean> tag) {
        this.tag = tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicFeedRecommend(boolean topicFeedRecommend) {
        this.topicFeedRecommend = topicFeedRecommend;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUser(FeedUserBean user) {
        this.user = user;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public String toString() {
        // Prints every field except id and auditStatus, and prints followState raw rather than
        // through getFollowState; nested lists and beans use their own toString.
        return "FeedModel{" +
                "feedStatu=" + feedStatu +
                ", imgTotal=" + imgTotal +
                ", topicFeedRecommend=" + topicFeedRecommend +
                ", topicId=" + topicId +
                ", topicTitle='" + topicTitle + '\'' +
                ", topicImg='" + topicImg + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumTitle='" + albumTitle + '\'' +
                ", feedId=" + feedId +
                ", timestamp=" + timestamp +
                ", uid='" + uid + '\'' +
                ", businessType=" + businessType +
                ", contentType=" + contentType +
                ", status=" + status +
                ", version='" + version + '\'' +
                ", title='" + title + '\'' +
                ", userType=" + userType +
                ", privateLevel=" + privateLevel +
                ", description='" + description + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", publishTime=" + publishTime +
                ", onlyText=" + onlyText +
                ", deleted=" + deleted +
                ", delUserId=" + delUserId +
                ", delReason='" + delReason + '\'' +
                ", otherDelReason='" + otherDelReason + '\'' +
                ", checkStatus=" + checkStatus +
                ", contents=" + contents +
                ", extendType=" + extendType +
                ", source=" + source +
                ", user=" + user +
                ", followed=" + followed +
                ", recommend=" + recommend +
                ", liked=" + liked +
                ", likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", viewCount=" + viewCount +
                ", followState=" + followState +
                ", outLink='" + outLink + '\'' +
                ", order=" + order +
                ", tag=" + tag +
                ", videoInfo=" + videoInfo +
                ", commentList=" + commentList +
                '}';
    }

    /**
     * Two models are equal when their feedIds match, so duplicates of the same feed compare equal
     * whatever their other fields. hashCode is derived from feedId as well, so hash-based collections
     * treat them as the same.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so those return false; only feedId is
        // compared after the cast.
        if(obj instanceof FeedModel){
            FeedModel feedModel = (FeedModel) obj;
            if(feedId == feedModel.feedId){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit feedId into an int by XOR of its high and low halves: feedId 5 gives 5,
        // and feedId 4294967296 (1 shifted left 32) gives 1.
        return (int) (feedId ^ (feedId >>> 32));
    }

    public FeedModel() {
    }

    /**
     * Sets only the title; feedId stays 0, so any two models made this way compare equal.
     */
    public FeedModel(String title) {
        this.title = title;
    }
}
