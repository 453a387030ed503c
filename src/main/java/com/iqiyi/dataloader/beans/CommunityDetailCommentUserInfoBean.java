/*
 * Holds a commenter's profile, icon, level, membership flag and nested verification info, with
 * each field mapped from its JSON key through SerializedName.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 评论区-用户信息
 */
public class CommunityDetailCommentUserInfoBean {
    @SerializedName("gender")
    public String gender;
    @SerializedName("uidType")
    public int uidType;
    @SerializedName("icon")
    public String icon;
    @SerializedName("profileUrl")
    public String profileUrl;
    @SerializedName("suid")
    public String suid;
    @SerializedName("subAccount")
    public boolean subAccount;
    @SerializedName("uname")
    public String uname;
    /**
     * A String here, while CommunityDetailCommentReplyBean keeps replyUid as a long, so comparing
     * the two needs a conversion.
     */
    @SerializedName("uid")
    public String uid;
    /**
     * The JSON key is the all-lowercase userlevel, unlike the camel-case keys around it.
     */
    @SerializedName("userlevel")
    public int userlevel;
    @SerializedName("userComicType")
    public int userComicType;

    @SerializedName("verifyInfo")
    public CommunityDetailCommentVerifyInfoBean verifyInfo;

    @SerializedName("monthlyMember")
    public boolean monthlyMember; // 用户是否为包月会员(true:是；false：否)
}
