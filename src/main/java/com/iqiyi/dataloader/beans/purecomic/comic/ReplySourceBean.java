/*
 * Serializable record for one comment reply, keeping ids, a score, counters, flags, content text
 * and the author's info as a CommentEntity user bean. Every field has one getter and one setter,
 * with no validation. Boolean fields named with an is prefix get accessors without it, so
 * setAnonymous writes isAnonymous.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and bytes written before that change fail to read back with
 * InvalidClassException.
 */
public class ReplySourceBean implements Serializable {

    /**
     * Ids use mixed types: replyId and id are strings while rootCommentId and replyUid are longs,
     * so matching one against another needs a conversion first.
     */
    private String replyId;
    private long rootCommentId;
    /**
     * The only floating-point field, so it can carry fractions such as 12.5 where the int and long
     * counters cannot.
     */
    private double hotScore;
    private String id;
    private long replyUid;

    private int addTime;
    private int agentType;
    private boolean agree;
    private int appId;
    private int commentAssociateType;
    private int commentType;
    private String content;
    private int floor;
    /**
     * JavaBeans introspection shows this field as the property anonymous, through isAnonymous()
     * and setAnonymous, while field-based serializers see the name isAnonymous. The same split
     * holds for isContentUser, isGood and isPublisherRecom.
     */
    private boolean isAnonymous;
    private boolean isContentUser;
    private boolean isGood;
    private boolean isPublisherRecom;
    private int level;
    /**
     * likes and replyCount are ints set directly; nothing here keeps them in step with any list of
     * replies.
     */
    private int likes;
    private String mainContentId;
    private int recomLevel;
    private int replyCount;
    private String shareUrl;
    private int starAction;
    private int status;
    private int topicId;
    private int topicPKStandpoint;
    /**
     * Reuses the nested user type of CommentEntity.CommentsBean. When it is non-null, that type
     * must itself be Serializable, or writing this object throws NotSerializableException.
     */
    private CommentEntity.CommentsBean.UserInfoBean userInfo;
    /**
     * userShutUp has no is prefix, so its getter isUserShutUp and setter setUserShutUp map
     * straight onto the field name.
     */
    private boolean userShutUp;

    public int getAddTime() {
        return addTime;
    }

    public int getAgentType() {
        return agentType;
    }

    public int getAppId() {
        return appId;
    }

    public int getCommentAssociateType() {
        return commentAssociateType;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public int getFloor() {
        return floor;
    }

    public double getHotScore() {
        return hotScore;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getLikes() {
        return likes;
    }

    public String getMainContentId() {
        return mainContentId;
    }

    public int getRecomLevel() {
        return recomLevel;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getReplyId() {
        return replyId;
    }

    public long getReplyUid() {
        return replyUid;
    }

    public long getRootCommentId() {
        return rootCommentId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getStarAction() {
        return starAction;
    }

    public int getStatus() {
        return status;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getTopicPKStandpoint() {
        return topicPKStandpoint;
    }

    /**
     * Returns the stored reference, so changes to the returned user bean alter this record.
     */
    public CommentEntity.CommentsBean.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isAgree() {
        return agree;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isContentUser() {
        return isContentUser;
    }

    public boolean isGood() {
        return isGood;
    }

    public boolean isPublisherRecom() {
        return isPublisherRecom;
    }

    public boolean isUserShutUp() {
        return userShutUp;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    /**
     * No this. is needed, because the parameter anonymous does not shadow the field isAnonymous.
     */
    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCommentAssociateType(int commentAssociateType) {
        this.commentAssociateType = commentAssociateType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUser(boolean contentUser) {
        isContentUser = contentUser;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setGood(boolean good) {
        isGood = good;
    }

    public void setHotScore(double hotScore) {
        this.hotScore = hotScore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMainContentId(String mainContentId) {
        this.mainContentId = mainContentId;
    }

    public void setPublisherRecom(boolean publisherRecom) {
        isPublisherRecom = publisherRecom;
    }

    public void setRecomLevel(int recomLevel) {
        this.recomLevel = recomLevel;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyUid(long replyUid) {
        this.replyUid = replyUid;
    }

    public void setRootCommentId(long rootCommentId) {
        this.rootCommentId = rootCommentId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStarAction(int starAction) {
        this.starAction = starAction;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTopicPKStandpoint(int topicPKStandpoint) {
        this.topicPKStandpoint = topicPKStandpoint;
    }

    public void setUserInfo(CommentEntity.CommentsBean.UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserShutUp(boolean userShutUp) {
        this.userShutUp = userShutUp;
    }
}
