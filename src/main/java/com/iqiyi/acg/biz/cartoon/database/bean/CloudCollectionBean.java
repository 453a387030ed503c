package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * One collected light novel of one account: the book, its latest and last-read chapters, and the
 * pending cloud operation (operation, syncStatus). Columns as the comic database creates its
 * LightningCollectionDBean table.
 */
@Entity(tableName = "LightningCollectionDBean", primaryKeys = {"bookId", "userId"})
public class CloudCollectionBean {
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
    public String lastChapterDownUrl;
    public long lastChapterOnlineTime;
    public String volumeId;
    public String chapterId;
    public String readChapterId;
    public String readChapterName;
    public int readChapterOrder;
    public String readChapterDownUrl;
    public long readChapterOnlineTime;
    public int page;
    public int syncStatus;
    public int operation;

    public CloudCollectionBean() {
    }
}
