/*
 * Page of liked feed models with a total, a like count and an end flag.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class PersonalLikeBean {
    public List<FeedModel> contentList;
    public int total;
    public boolean isEnd;
    public int likes;
}
