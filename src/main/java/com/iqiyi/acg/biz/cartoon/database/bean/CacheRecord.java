/*
 * Room entity holding one cached string value under a string primary key; @Embedded flattens the
 * HistoryInfo and ComicSyncState fields into extra columns of the same row.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class CacheRecord {
    @PrimaryKey @NonNull
    public String id;

    public String type;
    public String key;
    public String value;        // 具体缓存值

    // 通用扩展字段：
    @Embedded
    public HistoryInfo historyInfo;
    @Embedded
    public ComicSyncState syncState;

    public String extra;
}
