/*
 * Room row of one user's reading history for one comic, stored in the table
 * ComicHistoryOperationDBean with comicId and userId together as the primary key. The fields
 * record the reading position (current chapter, image index, volume), the comic's latest chapter
 * and display data, and a syncStatus. MemoryComicDao hides rows whose syncStatus is 2 from its
 * single-record lookups and keys its in-memory copies by comicId alone, unlike the table's
 * two-column key. equals compares every column while hashCode uses only the key pair, so equal
 * records always hash alike.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * 漫画历史记录
 */
@Entity(tableName = "ComicHistoryOperationDBean", primaryKeys = {"comicId", "userId"})
public class CartoonHistoryRecord {
    @ColumnInfo(name = "comicId")
    @NonNull
    public String comicId;

    @ColumnInfo(name = "userId")
    @NonNull
    public String userId;

    // Compared by value in equals; MemoryComicDao's observeHistoriesBySyncStatus keeps only
    // records whose value differs from the status it is given.
    @ColumnInfo(name = "syncStatus")
    public int syncStatus;

    @ColumnInfo(name = "coverUrl")
    public String coverUrl;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "author")
    public String author;

    @ColumnInfo(name = "currentChapterId")
    public String currentChapterId;

    @ColumnInfo(name = "currentChapterTitle")
    public String currentChapterTitle;

    @ColumnInfo(name = "latestChapterTitle")
    public String latestChapterTitle;

    @ColumnInfo(name = "latestChapterId")
    public String latestChapterId;

    @ColumnInfo(name = "recordTime")
    public long recordTime;

    @ColumnInfo(name = "readImageIndex")
    public int readImageIndex;

    @ColumnInfo(name = "finishState")
    public int finishState;

    @ColumnInfo(name = "episodesTotalCount")
    public String episodesTotalCount;

    /** 是否标记有新 */
    @ColumnInfo(name = "showNew")
    public boolean showNew;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "serverId")
    public String serverId;

    @ColumnInfo(name = "ext")
    public String ext;

    @ColumnInfo(name = "volumeId")
    public long volumeId;

    @ColumnInfo(name = "availableStatus")
    public int availableStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact same class, so a subclass instance never equals a
        // CartoonHistoryRecord even when every field matches.
        if (o == null || CartoonHistoryRecord.class != o.getClass())
            return false;

        CartoonHistoryRecord that = (CartoonHistoryRecord) o;

        if (this.syncStatus != that.syncStatus)
            return false;
        if (this.recordTime != that.recordTime)
            return false;
        if (this.readImageIndex != that.readImageIndex)
            return false;
        if (this.finishState != that.finishState)
            return false;
        if (this.showNew != that.showNew)
            return false;
        if (this.volumeId != that.volumeId)
            return false;
        if (this.availableStatus != that.availableStatus)
            return false;
        // Precondition: comicId and userId on this record are non-null, as their @NonNull key
        // columns require; they are dereferenced without a check.
        if (!comicId.equals(that.comicId)) {
            return  false;
        }
        if (!userId.equals(that.userId)) {
            return false;
        }
        // The remaining text columns use the null-aware pattern: two nulls match, while a null
        // against a non-null value does not.
        if (this.coverUrl != null ? !this.coverUrl.equals(that.coverUrl) : that.coverUrl != null)
            return false;
        if (this.title != null ? !this.title.equals(that.title) : that.title != null)
            return false;
        if (this.author != null ? !this.author.equals(that.author) : that.author != null)
            return false;
        if (this.currentChapterId != null ? !this.currentChapterId.equals(that.currentChapterId) : that.currentChapterId != null)
            return false;
        if (this.currentChapterTitle != null ? !this.currentChapterTitle.equals(that.currentChapterTitle) : that.currentChapterTitle != null)
            return false;
        if (this.latestChapterTitle != null ? !this.latestChapterTitle.equals(that.latestChapterTitle) : that.latestChapterTitle != null)
            return false;
        if (this.latestChapterId != null ? !this.latestChapterId.equals(that.latestChapterId) : that.latestChapterId != null)
            return false;
        if (this.episodesTotalCount != null ? !this.episodesTotalCount.equals(that.episodesTotalCount) : that.episodesTotalCount != null)
            return false;
        if (this.type != null ? !this.type.equals(that.type) : that.type != null)
            return false;
        if (this.serverId != null ? !this.serverId.equals(that.serverId) : that.serverId != null)
            return false;
        return this.ext != null ? this.ext.equals(that.ext) : that.ext == null;
    }

    // Hashes only the primary-key pair; records that share comicId and userId but differ elsewhere
    // collide, which is allowed because equals still tells them apart.
    @Override
    public int hashCode() {
        // Nulls count as 0. Example: comicId "a" (hash 97) and a null userId give 31 * 97 + 0 =
        // 3007.
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    // Prints only comicId, userId and title, labelled with the table name rather than the class
    // name.
    @Override
    public String toString() {
        return "ComicHistoryOperationDBean{" +
                "comicId='" + comicId + '\'' +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
