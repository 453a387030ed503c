/*
 * Room type converter that turns a cover object into JSON text using one shared Gson instance.
 */
package com.iqiyi.acg.purecomic.converter;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;

public class CoverTypeConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public String coverToJson(ComicCoverDBean.CoverBean cover) {
        // Null becomes an empty string, not a null column.
        if (cover == null) {
            return "";
        } else {
            return gson.toJson(cover);
        }

    }

}
