/*
 * Reader-side chapter record that Gson fills from chapter JSON. When the Gson instance honors
 * Expose, fields marked with serialize false are read but not written.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Chapter implements Serializable {
    @Expose
    public long chapterId;
    @Expose
    public String chapterName;
    @Expose(serialize = false)
    @Deprecated
    public int chapterOrder;
    @Expose
    public String distributeUrl;
    @Expose
    public boolean free;
    @Expose
    public boolean payed;
    @Expose
    public int pubStatus;
    @Expose
    public int chapterIndex;
    @Expose
    public String volumeName;
    @Expose(serialize = false)
    public String license;
    @Expose(serialize = false)
    public boolean isDownload;
    @Expose
    public boolean canRead;

    @Expose(serialize = false)
    @Deprecated
    public long volumeId;

    @Expose(serialize = false)
    @Deprecated
    public long bookId;

    @Expose(serialize = false)
    @Deprecated
    public String filePath;

    @Expose(serialize = false)
    @Deprecated
    public int volumeIndex;

    @Expose(serialize = false)
    @Deprecated
    public long lastOnlineTime;               // 本章上次修改/上线时间，时间戳，单位：毫秒

    @Expose(serialize = false)
    public int openPage = 0;

    /**
     * volumeName starts empty rather than null; Gson uses this constructor, so a missing key
     * leaves it empty.
     */
    public Chapter() {
        volumeName = "";
    }

    /**
     * Copies only six fields into a fresh chapter; flags such as free, payed and canRead go back
     * to false.
     */
    public Chapter toReaderChapter() {
        Chapter chapter = new Chapter();
        chapter.volumeName = this.volumeName;
        chapter.chapterId = this.chapterId;
        chapter.chapterIndex = this.chapterIndex;
        chapter.chapterName = this.chapterName;
        chapter.openPage = this.openPage;
        chapter.pubStatus = this.pubStatus;
        return chapter;
    }
}
