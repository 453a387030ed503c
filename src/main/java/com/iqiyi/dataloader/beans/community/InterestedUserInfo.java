/*
 * Extends FeedUserBean with follow state, a followed flag and post and follower counts for one
 * suggested user. Its int followerCount is separate from the inherited followCount, which starts
 * as a random number.
 */
package com.iqiyi.dataloader.beans.community;

public class InterestedUserInfo extends FeedUserBean {

    public InterestedUserInfo(long uid) {
        super();
        // Sets the inherited uid; every other field keeps its default or random start value.
        this.uid = uid;
    }

    private int followState;
    private boolean followed = false;
    private int postCount;
    private int followerCount;

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }
}
