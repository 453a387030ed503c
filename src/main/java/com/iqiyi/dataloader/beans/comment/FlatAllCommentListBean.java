/*
 * Holds one flattened page of FlatCommentBean entries with the total count and an end-of-paging
 * flag. All three are set in the constructor and stay public for direct reading or change.
 */
package com.iqiyi.dataloader.beans.comment;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.List;

/**
 * 扁平化的评论数据列表
 */
public class FlatAllCommentListBean {
    /**
     * 评论列表
     */
    public List<FlatCommentBean> contentList;
    /**
     * 评论总数
     */
    public int total;
    /**
     * 是否分页加载完
     */
    public boolean isEnd;

    public FlatAllCommentListBean(List<FlatCommentBean> contentList, int total, boolean isEnd) {
        this.contentList = contentList;
        this.total = total;
        this.isEnd = isEnd;
    }
}
