package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * One light novel in an account's read history: the book, its latest chapter and where the reader
 * stopped (chapter and page). Columns as the comic database creates its LightningHistoryDBean table.
 */
@Entity(tableName = "LightningHistoryDBean", primaryKeys = {"bookId", "userId"})
public class LightningHistory {
    @NonNull
    public String userId = "";
    @NonNull
    public String bookId = "";
    public String name;
    public String author;
    public String brief;
    public String availableStatus;
    public String cover;
    public long lastModifyTime;
    public long readUpdateTime;
    public int serializeStatus;
    public String lastChapterId;
    public String lastChapterName;
    public int lastChapterOrder;
    public String volumeId;
    public String chapterId;
    public String readChapterId;
    public String readChapterName;
    public int readChapterOrder;
    public int page;

    public LightningHistory() {
    }
}
