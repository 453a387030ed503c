/*
 * Room entity for collects, with one row per (comicId, userId) pair. The same comic collected
 * under two accounts is two rows, and a REPLACE insert overwrites a user's earlier collect of that
 * comic. The DAO filters and orders these rows by syncStatus and collectTime.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(tableName = "ComicCollectOperationDBean", primaryKeys = {"comicId", "userId"})
public class ComicCollect {
    // Room needs the primary-key columns marked non-null; comicId and userId together form the
    // key.
    @NonNull
    @ColumnInfo(name = "comicId")
    public String comicId;

    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;

    @ColumnInfo(name = "availableStatus")
    public int availableStatus;

    @ColumnInfo(name = "serverId")
    public String serverId;

    // The DAO queries exclude or delete rows by comparing this field with the value the caller
    // passes.
    @ColumnInfo(name = "syncStatus")
    public int syncStatus;

    @ColumnInfo(name = "comicTitle")
    public String comicTitle;

    @ColumnInfo(name = "lastChapterTitle")
    public String lastChapterTitle;

    @ColumnInfo(name = "prompt")
    public String prompt;

    @ColumnInfo(name = "imageUrl")
    public String imageUrl;

    // Orders the sync-status queries, newest first.
    @ColumnInfo(name = "collectTime")
    public long collectTime;

    @ColumnInfo(name = "lastUpdateTime")
    public long lastUpdateTime;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "totalCount")
    public String totalCount;

    @ColumnInfo(name = "isFinished")
    public String isFinished;

    /** 作者 */
    @ColumnInfo(name = "author")
    public String author;

    /** 卷Id */
    @ColumnInfo(name = "volumeId")
    public long volumeId;

    @ColumnInfo(name = "currentEpisodeId")
    public String currentEpisodeId;

    @ColumnInfo(name = "currentEpisodeTitle")
    public String currentEpisodeTitle;

    @ColumnInfo(name = "readImageIndex")
    public int readImageIndex;

    @ColumnInfo(name = "latestEpisodeId")
    public String latestEpisodeId;

    @ColumnInfo(name = "latestEpisodeTitle")
    public String latestEpisodeTitle;

    @ColumnInfo(name = "likeCount")
    public long likeCount;

    @ColumnInfo(name = "commentCount")
    public long commentCount;

    @ColumnInfo(name = "ext")
    public String ext;

    @Override
    public String toString() {
        // Prints only the key and display fields, not the user or the reading position.
        return "ComicCollect{" +
                "id='" + comicId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", latestEpisodeId='" + latestEpisodeId + '\'' +
                ", title='" + comicTitle + '\'' +
                ", lastChapterTitle=" + lastChapterTitle +
                "', prompt=" + prompt +
                "', lastUpdateTime=" + lastUpdateTime +
                "'}";
    }
}
