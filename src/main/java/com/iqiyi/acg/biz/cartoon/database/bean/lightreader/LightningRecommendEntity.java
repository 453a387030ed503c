/*
 * Room row in table novel_recommend holding one JSON string per user and book, keyed on that pair.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.lightreader;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(primaryKeys = {"userId","bookId"},tableName = "novel_recommend")
public class LightningRecommendEntity {
    @NonNull
    public String userId;

    // 书本ID
    @NonNull
    public long bookId;

    public String jsonData;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj != null) {
            Class objCls = obj.getClass();
            Class myselfCls = LightningRecommendEntity.class;
            // The getClass comparison rejects subclasses, so only this exact type can match.
            if (myselfCls == objCls) {
                LightningRecommendEntity item = (LightningRecommendEntity) obj;
                // User, book and JSON must all match; a null jsonData here yields false against
                // any other object.
                return this.userId.equals(item.userId)  &&
                        this.bookId == item.bookId && this.jsonData != null && this.jsonData.equals(item.jsonData);
            }
        }

        return false;
    }

}
