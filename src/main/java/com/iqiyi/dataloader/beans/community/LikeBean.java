/*
 * Result of a like action holding id, total and string feed and comment ids; toString gives JSON
 * of total alone.
 */
package com.iqiyi.dataloader.beans.community;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeBean {
    public long id;

    public long total;

    private String feedId;

    private String commentId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String toString() {
        // Outputs only total, so total 12 gives {"total":12}; a JSONException is ignored and
        // yields an object without that key.
        JSONObject object = new JSONObject();
        try {
            object.put("total",total);
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
