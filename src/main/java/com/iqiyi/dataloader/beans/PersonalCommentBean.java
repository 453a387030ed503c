/*
 * Page of commented feeds with a total, a like count and an end flag.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.community.CommentedFeedBean;

import java.util.List;

public class PersonalCommentBean {

    public List<CommentedFeedBean> contentList;
    public int total;
    public boolean isEnd;
    public int likes;
}
