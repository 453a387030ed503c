/*
 * Holds a single int total, given at construction.
 */
package com.iqiyi.dataloader.beans.community;

public class LongFeedDetailCommentTailBean {
    public int total;

    public LongFeedDetailCommentTailBean(int total) {
        this.total = total;
    }
}
