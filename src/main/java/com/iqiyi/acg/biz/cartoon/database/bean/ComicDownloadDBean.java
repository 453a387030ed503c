package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A downloaded comic (ComicDownloadDBean table): its cover and title, how many of its episodes are
 * downloaded, when it was last downloaded, its member-free and full-cache rights and its state.
 */
@Entity(tableName = "ComicDownloadDBean")
public class ComicDownloadDBean {
    @PrimaryKey
    @NonNull
    public String comicId = "";
    @ColumnInfo(name = "book_cover")
    public String bookCover;
    public String title;
    public int downloadedCount;
    public int totalCount;
    public long latestTime;
    public int memberFree;
    @ColumnInfo(name = "mGeneralAuth")
    public int generalAuth;
    public int status;

    public ComicDownloadDBean() {
    }
}
