/*
 * Holds the view, comment and like counts and the liking users shown at the tail of a long feed
 * detail; the constructor fills all four public fields, which stay writable afterwards.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class LongFeedDetailTailBean {
    public long viewCount;

    public long commentCount;

    public long likeCount;

    public List<FeedUserBean> likeUsers;

    public LongFeedDetailTailBean(long viewCount, long commentCount, long likeCount,
            List<FeedUserBean> likeUsers) {
        this.viewCount = viewCount;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.likeUsers = likeUsers;
    }
}
