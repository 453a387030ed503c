/*
 * Deprecated page of community feeds with an end flag and the last id, time and type. ListBean is
 * an inner class wrapping one feed.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

@Deprecated
public class OldCommunityListData {

    public boolean isEnd;
    public String lastId;
    public long lastTime;
    public String lastType;
    public List<ListBean> list;
    public class ListBean {
        public CommunityBean feed;
    }
}
