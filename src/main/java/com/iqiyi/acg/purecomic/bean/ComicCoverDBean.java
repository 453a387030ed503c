/*
 * Room entity for the tb_comic_cover table, keyed by a non-null id. Its poster object is kept in a
 * single column through CoverTypeConverter rather than split into separate columns.
 */
package com.iqiyi.acg.purecomic.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.purecomic.converter.CoverTypeConverter;

@Entity(primaryKeys = "id", tableName = "tb_comic_cover")
public class ComicCoverDBean {
    public
    @NonNull
    @ColumnInfo(name = "id")
    String id;
    /**
     * CoverTypeConverter handles this field and writes an empty string when poster is null.
     */
    @TypeConverters(CoverTypeConverter.class)
    public CoverBean poster;


    @Override
    public String toString() {
        return "ComicCoverDBean{" +
                "id='" + id + '\'' +
                ", poster=" + poster +
                '}';
    }

    public static class CoverBean {
        /**
         * These Gson names let the JSON keys 1_1, 16_9 and 7_4, which are not valid Java
         * identifiers, map onto these fields.
         */
        @SerializedName("1_1")
        public String cover_1_1;
        @SerializedName("16_9")
        public String cover_16_9;
        @SerializedName("7_4")
        public String cover_7_4;

        @Override
        public String toString() {
            return "CoverBean{" +
                    "cover_1_1='" + cover_1_1 + '\'' +
                    ", cover_16_9='" + cover_16_9 + '\'' +
                    ", cover_7_4='" + cover_7_4 + '\'' +
                    '}';
        }
    }
}
