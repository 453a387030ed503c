package com.iqiyi.acg.biz.cartoon.database.bean.auxiliary;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * When a cached item was last refreshed: one row per cache id in the comic database's
 * CacheTimestamp table (timestamp in milliseconds).
 */
@Entity(tableName = "CacheTimestamp")
public class AuxSyncItem {
    @PrimaryKey
    @NonNull
    public String cacheId = "";
    public long timestamp;

    public AuxSyncItem() {
    }
}
