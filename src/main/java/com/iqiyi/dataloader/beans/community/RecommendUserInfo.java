/*
 * Holds one recommended user's profile fields with getters and setters, plus the list of that
 * user's feeds. followState, an int, and followed, a boolean, are stored separately, and no method
 * keeps them in step, so code that changes one must set the other itself if both are read. The uid
 * here is a long, while RecommendPageData keeps its uid as a String.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class RecommendUserInfo {

    private String icon;
    private String nickName;
    private long uid;
    private long iconFrameId;
    private String iconFrameUrl;
    private String selfDesc;
    private boolean vip;
    private int followState;
    private int gender;
    private int level;
    private int type;
    private boolean followed;
    /**
     * Null until setFeeds runs; getFeeds returns the stored list itself, not a copy, so edits
     * through it change this bean.
     */
    private List<FeedContentsBean> feeds;

    public List<FeedContentsBean> getFeeds() {
        return feeds;
    }

    public int getFollowState() {
        return followState;
    }

    public int getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public long getIconFrameId() {
        return iconFrameId;
    }

    public String getIconFrameUrl() {
        return iconFrameUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSelfDesc() {
        return selfDesc;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isVip() {
        return vip;
    }

    public void setFeeds(List<FeedContentsBean> feeds) {
        this.feeds = feeds;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconFrameId(long iconFrameId) {
        this.iconFrameId = iconFrameId;
    }

    public void setIconFrameUrl(String iconFrameUrl) {
        this.iconFrameUrl = iconFrameUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSelfDesc(String selfDesc) {
        this.selfDesc = selfDesc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
