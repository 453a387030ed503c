/*
 * Holds a previewed comic's basic profile: ids, status values, cover, authors, text fields,
 * publishing data, member flags, rating as a double, file type, and episode and page counts.
 */
package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;

public class PreviewBookBaseBean implements Serializable{
    public String comicId;
    public String circleId;
    public int    onlineStatus;
    public int    serializeStatus;
    public String pic;
    public String authorsName;
    public int    comicType;
    public String title;
    public String publication;
    public String category;
    public String brief;
    public String prompt;
    public String customTag;
    public String comicTag;
    public String publisher;
    public String publishTime;
    public int    status;
    public long   lastUpdateTime;
    public int    isMemberOnly;
    public int    isMemberFree;
    public double comicMark;
    public int    fileType;

    public int    episodeCount;
    /**
     * Begins as a random value below 20000 for each instance unless set later.
     */
    public long   praiseCount = (long)(Math.random() * 20000);
    public int    pageCount;//章节的总张数
    public long   episodeLastOnlineTime;
}
