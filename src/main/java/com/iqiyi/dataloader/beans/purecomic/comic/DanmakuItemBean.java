/*
 * Public-field record of one danmaku item with text, timing, style codes, likes, ids and an x/y
 * position; nothing is validated.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

public class DanmakuItemBean {
    public String id;

    public String content;
    public long showTime;
    public int background;
    public int funMember;


    public long likes;
    public boolean isLike = false;

    public String authorId;
    public String blockId;

    public String comicId;
    public String episodeId;

    public float posX;
    public float posY;

}
