/*
 * Room entity storing one timestamp per unique string key, with the key as primary key.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.keytime;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class AuxSyncItem {
    @PrimaryKey
    @NonNull
    public String key;
    public long timestamp;
}
