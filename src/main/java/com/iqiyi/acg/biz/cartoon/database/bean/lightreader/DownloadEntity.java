/*
 * Room row in table download_info, one per user, book and chapter triple, holding a URL and an
 * integer download state.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.lightreader;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(primaryKeys = {"userId","bookId","chapterId"},tableName = "download_info")
public class DownloadEntity {

    @NonNull
    public String userId;
    public long bookId;
    public long chapterId;
    public String distributeUrl;
    public int downloadState;
}
