/*
 * Pairs a post's detail with its comment page; the constructor sets both final fields once and
 * accepts null for either.
 */
package com.iqiyi.dataloader.beans;

/**
 * 详情页初始 数据
 */
public class CommunityDetailInitData {

    public final CommunityDetailBean detail;
    public final CommunityDetailCommentBean comments;

    public CommunityDetailInitData(CommunityDetailBean detail,
                                   CommunityDetailCommentBean comments) {
        this.detail = detail;
        this.comments = comments;
    }
}
