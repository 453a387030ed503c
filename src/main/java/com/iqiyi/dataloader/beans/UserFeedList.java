/*
 * A list of OldCommunityListData.ListBean entries, plus an end flag, a count, and last id, time
 * and type values.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class UserFeedList {
    public boolean isEnd;
    public long lastId;
    public long lastTime;
    public int lastType;
    public int num;
    public List<OldCommunityListData.ListBean> list;
}
