/*
 * Carries the reply to an album creation: the created album and a detection result, each held in
 * its own field that stays null unless set.
 */
package com.iqiyi.dataloader.beans.community;

/**
 * 创建帖子及专辑的返回实现类
 */
public class CreateAlbumBean {

    private FeedAlbumBean album;

    private AlbumDetectBean detect;

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public AlbumDetectBean getDetect() {
        return detect;
    }

    public void setAlbum(FeedAlbumBean album) {
        this.album = album;
    }

    public void setDetect(AlbumDetectBean detect) {
        this.detect = detect;
    }
}
