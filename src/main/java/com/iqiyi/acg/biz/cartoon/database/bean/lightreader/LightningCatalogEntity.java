/*
 * Room row in table novel_catalog holding one JSON string per user and book, keyed on that pair.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.lightreader;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(primaryKeys = {"userId","bookId"},tableName = "novel_catalog")
public class LightningCatalogEntity {

    @NonNull
    public String userId;

    //书本ID
    @NonNull
    public long bookId;

    public String jsonData;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj != null) {
            Class objCls = obj.getClass();
            Class myselfCls = LightningCatalogEntity.class;
            // The class must match exactly, so a subclass instance never compares equal.
            if (myselfCls == objCls) {
                LightningCatalogEntity item = (LightningCatalogEntity) obj;
                // Equal only when user, book and JSON text all match; if this entry's jsonData is
                // null, it is unequal to any other object.
                return this.userId.equals(item.userId) &&
                        this.bookId == item.bookId
                        && this.jsonData != null && this.jsonData.equals(item.jsonData);
            }
        }

        return false;
    }

}
