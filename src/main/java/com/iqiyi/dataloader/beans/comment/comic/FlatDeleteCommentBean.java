/*
 * Extra fields for a comment deletion: feed id and parent id as strings, and a long total, each
 * held through a plain getter and setter on an AcgSerializeBean subclass.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * 删除评论的自定义字段
 */
public class FlatDeleteCommentBean extends AcgSerializeBean {

    private String feedId;
    private String parentId;
    /**
     * A long, like DataBean.commentTotal, whereas ContentListBean.getRemoveTotalCount returns an
     * int.
     */
    private long total;

    public String getFeedId() {
        return feedId;
    }

    public String getParentId() {
        return parentId;
    }

    public long getTotal() {
        return total;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
