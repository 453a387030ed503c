/*
 * Serializable record of one read-history entry for a user, holding the work's identity, type,
 * cover, chapter progress, record time, sync and finish states, episode count and optional extra
 * details. Unlike the collection record, equals and hashCode compare almost every field. An entry
 * therefore stops matching its earlier state whenever its progress, time or sync status changes.
 * toString prints only the title.
 */
package com.iqiyi.acg.componentmodel.history;

import com.iqiyi.acg.componentmodel.AcgBizType;

import java.io.Serializable;

public class AcgHistoryItemData implements Serializable {
    public static final int SYNC_STATUS_NORMAL = 0; // no difference between server and local
    public static final int SYNC_STATUS_NEW = 1; // locally added
    public static final int SYNC_STATUS_DELETE = 2; // locally deleted
    public static final int SYNC_STATUS_UPDATE = 3; // new data during sync

    public static final int FINISH_STATE_FINISHED = 1; // 已完结
    public static final int FINISH_STATE_ON_PROGRESS = 2; // 连载中

    public String mServerId;
    public String comicId;
    public AcgBizType type;

    public String coverUrl;
    public String title;
    public String author;

    public String currentChapterId;
    public String currentChapterTitle;

    public String latestChapterTitle;
    public String latestChapterId;

    public long recordTime;
    public String userId;

    public int readImageIndex;
    public int syncStatus;

    /**
     * Only FINISHED (1) and ON_PROGRESS (2) have constants here, and the default value 0 has none.
     */
    public int finishState;

    public String episodesTotalCount;

    public String volumeId;

    public AcgHistoryComicExt mComicExt;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AcgHistoryItemData that = (AcgHistoryItemData) o;

        // Primitive fields are compared first, then object fields, where two nulls count as equal;
        // mServerId, userId, volumeId and mComicExt take no part in the comparison.
        if (recordTime != that.recordTime) return false;
        if (readImageIndex != that.readImageIndex) return false;
        if (syncStatus != that.syncStatus) return false;
        if (finishState != that.finishState) return false;
        if (comicId != null ? !comicId.equals(that.comicId) : that.comicId != null)
            return false;
        // type is an enum, so equals here amounts to an identity comparison.
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (coverUrl != null ? !coverUrl.equals(that.coverUrl) : that.coverUrl != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (author != null ? !author.equals(that.author) : that.author != null) return false;
        if (currentChapterId != null ? !currentChapterId.equals(that.currentChapterId) : that.currentChapterId != null)
            return false;
        if (currentChapterTitle != null ? !currentChapterTitle.equals(that.currentChapterTitle) : that.currentChapterTitle != null)
            return false;
        if (latestChapterTitle != null ? !latestChapterTitle.equals(that.latestChapterTitle) : that.latestChapterTitle != null)
            return false;
        if (latestChapterId != null ? !latestChapterId.equals(that.latestChapterId) : that.latestChapterId != null)
            return false;
        return episodesTotalCount != null ? episodesTotalCount.equals(that.episodesTotalCount) : that.episodesTotalCount == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, folding each in as 31*result plus the field's hash, with
        // null contributing 0. Changing any of these fields while the object is stored in a
        // HashSet, or used as a HashMap key, leaves it unfindable.
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (currentChapterId != null ? currentChapterId.hashCode() : 0);
        result = 31 * result + (currentChapterTitle != null ? currentChapterTitle.hashCode() : 0);
        result = 31 * result + (latestChapterTitle != null ? latestChapterTitle.hashCode() : 0);
        result = 31 * result + (latestChapterId != null ? latestChapterId.hashCode() : 0);
        // Folds the 64-bit recordTime into an int by XORing its high and low halves; for example,
        // 4294967297 (2^32+1) gives 2^32, which casts to 0.
        result = 31 * result + (int) (recordTime ^ (recordTime >>> 32));
        result = 31 * result + readImageIndex;
        result = 31 * result + syncStatus;
        result = 31 * result + finishState;
        result = 31 * result + (episodesTotalCount != null ? episodesTotalCount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the title, so logs show none of the other fields.
        return "AcgHistoryItemData{" +
                "title='" + title + '\'' +
                '}';
    }
}
