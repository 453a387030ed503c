/*
 * Room calls these converters by the field types of the comic detail entity, one pair per type.
 * The to-JSON method writes the column and the from-string method reads it back. All of them share
 * one Gson, which is safe to reuse across threads.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.util.List;

/**
 * The comic detail table's converters: its tag, author, cp and popularity columns hold Gson JSON
 * text. A null value is stored as NULL, and a NULL or empty column reads back as null.
 */
public class ComicDetailConverter {
    private static final Gson gson = new Gson();

    @TypeConverter
    public String toJsonStringList(List<String> list) {
        // A null list returns null, so the column is NULL rather than the text null.
        return list == null ? null : gson.toJson(list);
    }

    @TypeConverter
    public List<String> stringToTags(String data) {
        // TextUtils.isEmpty is true for both null and "", so each reads back as null, not as an
        // empty list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return gson.fromJson(data, new TypeToken<List<String>>() {
        }.getType());
    }

    @TypeConverter
    public String toJsonAuthorList(List<ComicDetailNBean.Author> list) {
        return list == null ? null : gson.toJson(list);
    }

    @TypeConverter
    public List<ComicDetailNBean.Author> stringToAuthors(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The TypeToken keeps the element type; with a bare List, Gson would give back maps
        // instead of Author objects.
        return gson.fromJson(data, new TypeToken<List<ComicDetailNBean.Author>>() {
        }.getType());
    }

    @TypeConverter
    public String toJsonCpList(List<ComicDetailNBean.Cp> list) {
        return list == null ? null : gson.toJson(list);
    }

    @TypeConverter
    public List<ComicDetailNBean.Cp> stringToCps(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return gson.fromJson(data, new TypeToken<List<ComicDetailNBean.Cp>>() {
        }.getType());
    }

    @TypeConverter
    public String toJsonPopularity(ComicDetailNBean.Popularity popularity) {
        return popularity == null ? null : gson.toJson(popularity);
    }

    @TypeConverter
    public ComicDetailNBean.Popularity stringToPopularity(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Popularity is not generic, so its class alone is enough; malformed text makes Gson
        // throw.
        return gson.fromJson(data, ComicDetailNBean.Popularity.class);
    }
}
