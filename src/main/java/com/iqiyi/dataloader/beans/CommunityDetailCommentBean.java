/*
 * Carries one page of a post's comments: totals for all and hot comments, how many of each remain,
 * and the reply list, with each field bound to its JSON key by SerializedName.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子评论
 */
public class CommunityDetailCommentBean {

    @SerializedName("hotTotalCount")
    public int hotTotalCount;
    @SerializedName("isStarFeed")
    public int isStarFeed;
    @SerializedName("count")
    public int count;
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("remaining")
    public int remaining;
    @SerializedName("hotRemaining")
    public int hotRemaining;
    @SerializedName("replies")
    public List<CommunityDetailCommentReplyBean> replies;

    /**
     * Prints replies through List.toString. CommunityDetailCommentReplyBean has no toString of its
     * own, so each reply shows as a class name and hash, and a null list prints null.
     */
    @Override
    public String toString() {
        return "CommunityDetailCommentBean{" +
                "hotTotalCount=" + hotTotalCount +
                ", isStarFeed=" + isStarFeed +
                ", count=" + count +
                ", totalCount=" + totalCount +
                ", remaining=" + remaining +
                ", hotRemaining=" + hotRemaining +
                ", replies=" + replies +
                '}';
    }
}
