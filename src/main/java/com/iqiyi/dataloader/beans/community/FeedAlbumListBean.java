/*
 * Holds one reply page of albums with the total album count and an end flag; albums stays null and
 * total zero until set.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * 获取专辑列表的返回实现类
 */
public class FeedAlbumListBean {

    private List<FeedAlbumBean> albums;

    /**
     * 是否查询数据结束
     */
    private boolean isEnd;

    /**
     * 专辑总个数
     */
    private int total;

    /**
     * Returns the stored list itself, so changes made through it show in this bean.
     */
    public List<FeedAlbumBean> getAlbums() {
        return albums;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setAlbums(List<FeedAlbumBean> albums) {
        this.albums = albums;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
