/*
 * Holds one page of an album's feed list: the album, the feeds on this page, the total video count
 * and whether this page is the last. Every accessor reads or writes one field with no checks, so
 * unset references stay null.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class AlbumFeedListBean {

    /**
     * total 视频总数
     * isEnd 是否是最后一页
     */
    private long total;
    private boolean isEnd;
    private FeedAlbumBean album;
    private List<FeedModel> feeds;

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public List<FeedModel> getFeeds() {
        return feeds;
    }

    public long getTotal() {
        return total;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setAlbum(FeedAlbumBean album) {
        this.album = album;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setFeeds(List<FeedModel> feeds) {
        this.feeds = feeds;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
