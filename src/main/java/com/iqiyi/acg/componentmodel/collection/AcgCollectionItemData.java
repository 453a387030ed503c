/*
 * Serializable record of one collected work for a user, holding its identity, type, cover, chapter
 * progress, collect time, sync and finish states, and optional extra details. Equality and hashing
 * use only mId and userId, so two records for the same work and user match even when their
 * progress or state differ. toString prints every field.
 */
package com.iqiyi.acg.componentmodel.collection;

import com.iqiyi.acg.componentmodel.AcgBizType;

import java.io.Serializable;

public class AcgCollectionItemData implements Serializable {
    public static final String TYPE_COMIC = "0";
    public static final String TYPE_LIGHT = "0";
    public static final String TYPE_CARTOON = "1";

    public static final int SYNC_STATUS_NORMAL = 0; // no difference between server and local
    public static final int SYNC_STATUS_NEW = 1; // locally added
    public static final int SYNC_STATUS_DELETE = 2; // locally deleted

    public static final int FINISH_STATE_UNKONWN = 0; // 未知
    public static final int FINISH_STATE_FINISHED = 1; // 已完结
    public static final int FINISH_STATE_ON_PROGRESS = 2; // 连载中

    public String mServerId;
    public String mId;
    /**
     * type holds an AcgBizType enum, unlike the string TYPE_ constants above.
     */
    public AcgBizType type;

    public String imageUrl;
    public String mTitle;
    public String author;

    public String currentChapterId;
    public String currentChapterTitle;

    public String latestChapterTitle;
    public String latestChapterId;

    public long collectTime;
    public String userId;

    public int readImageIndex;
    public int status;
    public int isFinished;

    public String totalCount;
    public String volumeId;

    /**
     * Optional extra details; when this is null, toString prints null for it.
     */
    public AcgCollectionComicExt mComicExt;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AcgCollectionItemData that = (AcgCollectionItemData) o;

        // Null-safe comparison in which two null mIds count as equal; userId is then compared the
        // same way.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the multiplier 31, and a null field
        // contributes 0; for example, both fields null gives 31*0+0 = 0.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AcgCollectionItemData{" +
                "mServerId='" + mServerId + '\'' +
                ", mId='" + mId + '\'' +
                ", type=" + type +
                ", imageUrl='" + imageUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", author='" + author + '\'' +
                ", currentChapterId='" + currentChapterId + '\'' +
                ", currentChapterTitle='" + currentChapterTitle + '\'' +
                ", latestChapterTitle='" + latestChapterTitle + '\'' +
                ", latestChapterId='" + latestChapterId + '\'' +
                ", collectTime=" + collectTime +
                ", userId='" + userId + '\'' +
                ", readImageIndex=" + readImageIndex +
                ", status=" + status +
                ", isFinished=" + isFinished +
                ", totalCount='" + totalCount + '\'' +
                ", volumeId='" + volumeId + '\'' +
                ", mComicExt=" + mComicExt +
                '}';
    }
}
