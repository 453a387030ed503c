/*
 * Page of feed models with an end flag, a total and a long lastTime.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class PersonalFeedBean {
    
    public boolean isEnd;
    public long lastTime;
    public List<FeedModel> feeds;
    public int total;
}
