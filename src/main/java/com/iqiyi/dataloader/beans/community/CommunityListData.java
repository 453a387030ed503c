/*
 * Public-field holder for a page of feeds with an end flag and last-item markers.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class CommunityListData {
    public boolean isEnd;
    public String lastTime;
    public String lastId;
    public String lastType;
    public List<FeedModel> feeds;
}
