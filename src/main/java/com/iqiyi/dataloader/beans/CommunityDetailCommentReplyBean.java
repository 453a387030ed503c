/*
 * Describes one comment reply, with each field mapped from its JSON key through SerializedName.
 * The author is nested as a CommunityDetailCommentUserInfoBean. Any quoted comment is nested
 * through replySource as another instance of this class, so a quoted chain is as deep as the data
 * supplies.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class CommunityDetailCommentReplyBean {

    @SerializedName("replyId")
    public String replyId;
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("addTime")
    public int addTime;
    /**
     * The JSON key is syncStatus, not status, so the Java name can change freely while the
     * annotation must keep syncStatus.
     */
    @SerializedName("syncStatus")
    public int status;
    @SerializedName("likes")
    public int likes;
    @SerializedName("floor")
    public int floor;
    @SerializedName("hot")
    public int hot;
    @SerializedName("level")
    public int level;
    @SerializedName("isMaster")
    public int isMaster;
    @SerializedName("isAdministrator")
    public int isAdministrator;
    @SerializedName("replySource")
    public CommunityDetailCommentReplyBean replySource;    // 引用评论
    @SerializedName("userInfo")
    public CommunityDetailCommentUserInfoBean userInfo;
    @SerializedName("agree")
    public boolean agree;
    @SerializedName("replyCount")
    public int replyCount;
    @SerializedName("mainContentId")
    public String mainContentId;
    @SerializedName("replyUid")
    public long replyUid;
    @SerializedName("userShutUp")
    public boolean userShutUp;

    @SerializedName("appId")
    public int appId;
    @SerializedName("starAction")
    public int starAction;
}
