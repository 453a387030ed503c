/*
 * Carries a comment id and a feed id, both kept as strings through plain accessors, with no
 * parsing or checks.
 */
package com.iqiyi.dataloader.beans.comment;

public class SendCommentlModel {


    private String commentId;
    private String feedId;


    public String getCommentId() {
        return commentId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
