/*
 * Room entity for one category row, keyed by a string id, with display, ordering, hierarchy
 * (level, parentId) and count fields.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class CategoryEntity {
    @PrimaryKey
    @NonNull
    public String id;
    public String name;
    public String icon;
    public int sortOrder;
    public int hotLevel;
    public int level;
    public int parentId;
    public int count;
    public long updateTime;
}
