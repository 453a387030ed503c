/*
 * Gives Room the conversions between tag lists, volume lists, string lists and detail status
 * objects and JSON text columns, using one shared Gson. A null or empty value is stored as an
 * empty string, and an empty string reads back as null. An empty list therefore comes back null,
 * not empty.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

/**
 * Description: Room类型数据库converter
 */

public class ComicTypeConverters {

    /**
     * One static instance, shared by every converter method.
     */
    private static Gson gson = new Gson();

    @TypeConverter
    public List<ComicTag> parseTagList(String data){
        // An empty or null column gives null rather than an empty list.
        if(TextUtils.isEmpty(data)){
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ComicTag
        // objects rather than maps.
        return gson.fromJson(data, new TypeToken<List<ComicTag>>(){}.getType());
    }

    @TypeConverter
    public List<ComicVolumeItem> parseVolumeList(String data){
        if(TextUtils.isEmpty(data)){
            return null;
        }
        return gson.fromJson(data, new TypeToken<List<ComicVolumeItem>>(){}.getType());
    }

    @TypeConverter
    public ComicDetail2.ComicDetailStatus parseDetailStatus(String data){
        if(TextUtils.isEmpty(data)){
            return null;
        }
        return gson.fromJson(data, new TypeToken<ComicDetail2.ComicDetailStatus>(){}.getType());
    }

    @TypeConverter
    public List<String> parseStringList(String data){
        if(TextUtils.isEmpty(data)){
            return null;
        }
        return gson.fromJson(data, new TypeToken<List<String>>(){}.getType());
    }

    @TypeConverter
    public String toJsonTagList(List<ComicTag> list){
        // A null list and an empty list both become an empty string, so the two read back the
        // same.
        if(isNullOrEmpty(list)){
            return "";
        }
        return gson.toJson(list);
    }

    @TypeConverter
    public String toJsonVolumeList(List<ComicVolumeItem> list){
        if(isNullOrEmpty(list)){
            return "";
        }
        return gson.toJson(list);
    }

    @TypeConverter
    public String toJsonStringList(List<String> list){
        if(isNullOrEmpty(list)){
            return "";
        }
        return gson.toJson(list);
    }

    @TypeConverter
    public String toJsonDetailStatus(ComicDetail2.ComicDetailStatus status){
        // A null status is stored as an empty string and reads back as null.
        if(status == null){
            return "";
        }
        return gson.toJson(status);
    }

    private boolean isNullOrEmpty(Collection<?> list){
        return list == null || list.size() == 0;
    }
}
