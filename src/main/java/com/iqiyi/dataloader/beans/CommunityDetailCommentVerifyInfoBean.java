/*
 * Holds the commenter's verification display template, read from the spaceShowTemplate key.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 评论区-用户信息-认证信息
 */
public class CommunityDetailCommentVerifyInfoBean {
    @SerializedName("spaceShowTemplate")
    public String spaceShowTemplate;
}
