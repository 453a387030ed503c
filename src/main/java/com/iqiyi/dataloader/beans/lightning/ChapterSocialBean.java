package com.iqiyi.dataloader.beans.lightning;

/**
 * isLike is 1 when already liked and 2 when not, never a boolean.
 */
public class ChapterSocialBean {
    public long id;                     // 当前社交ID
    public long likes;                  // 点赞数
    public int isLike;                  // 是否点过赞 1：表示已经点过赞了 2:表示没有点过赞
    public long commentTotal;           // 段评数
}
