/*
 * Room type converters that store tag, category and string lists and the extra-info object as JSON
 * text columns through one shared Gson. Parsers return null for a null or empty column, and
 * serializers write an empty string for null input, so a stored empty list reads back as null.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class ComicDBConverter {
    /**
     * Static, so one Gson, which is thread-safe, serves every converter instance.
     */
    private static Gson gson = new Gson();

    @TypeConverter
    public List<ComicTag> parseTags(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ComicTag
        // objects rather than untyped maps.
        return gson.fromJson(json, new TypeToken<List<ComicTag>>() {
        }.getType());
    }

    @TypeConverter
    public List<ComicCategory> parseCategories(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return gson.fromJson(json, new TypeToken<List<ComicCategory>>() {
        }.getType());
    }

    @TypeConverter
    public ComicDetailDBean.ComicExtraInfo parseInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return gson.fromJson(json, new TypeToken<ComicDetailDBean.ComicExtraInfo>() {
        }.getType());
    }

    @TypeConverter
    public List<String> parseStrings(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    @TypeConverter
    public String toJsonTags(List<ComicTag> input) {
        // An empty list is written as "" rather than "[]", which parseTags then reads as null.
        if (isNullOrEmpty(input)) {
            return "";
        }

        return gson.toJson(input);
    }

    @TypeConverter
    public String toJsonCategories(List<ComicCategory> input) {
        if (isNullOrEmpty(input)) {
            return "";
        }

        return gson.toJson(input);
    }

    @TypeConverter
    public String toJsonStrings(List<String> input) {
        if (isNullOrEmpty(input)) {
            return "";
        }

        return gson.toJson(input);
    }

    @TypeConverter
    public String toJsonInfo(ComicDetailDBean.ComicExtraInfo input) {
        // There is no emptiness check here, so any non-null object is serialized.
        if (input == null) {
            return "";
        }

        return gson.toJson(input);
    }

    private boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

}
