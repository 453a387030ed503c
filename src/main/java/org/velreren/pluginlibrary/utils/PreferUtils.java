/*
 * Stores and reads single typed values in named key-value files through one static, replaceable
 * IDataSaver. The static get and save forward to whatever saver sDataHelper holds. It starts as
 * SharedPreferenceSaver, and setDataSaver can swap it. The default saver chooses the
 * SharedPreferences call from the runtime type of the value or default, and handles String,
 * Boolean, Integer, Long and Float.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferUtils 定义的数据存储器，支持修改
 */
public class PreferUtils {

    /**
     * Shared by every caller in the process, so a saver set through setDataSaver serves all later
     * reads and writes.
     */
    private static IDataSaver sDataHelper = new SharedPreferenceSaver();

    public interface IDataSaver {
        /**
         * @param filename 数据存储的文件名
         * @param key      数据存储的Key
         * @param defValue 默认值
         * @param <T>      数据类型
         * @return 存储的Value
         */
        <T> T get(Context context, String filename, String key, T defValue);

        /**
         * @param filename 数据存储的文件名
         * @param key      数据存储的Key
         * @param value    数据的值
         */
        <T> void save(Context context, String filename, String key, T value);

    }

    /**
     * 默认的数据存储类，采用SharedPreference
     */
    public static class SharedPreferenceSaver implements IDataSaver {

        /**
         * The type of defValue picks the getter: get(ctx, "cfg", "count", 0) takes the Integer
         * branch and calls getInt. A null default, or a type such as Double, matches no branch and
         * returns null. SharedPreferences throws ClassCastException if the key holds a value of
         * another type.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T> T get(Context context, String filename, String key, T defValue) {
            SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            if (defValue instanceof String) {
                return (T) sp.getString(key, (String) defValue);
            } else if (defValue instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
            } else if (defValue instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
            }
            return null;
        }

        @Override
        public <T> void save(Context context, String filename, String key, T value) {
            // A null value or an unhandled type puts nothing and leaves any value already stored
            // under the key in place.
            SharedPreferences.Editor edit = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
            if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, ((Integer) value));
            } else if (value instanceof Long) {
                edit.putLong(key, ((Long) value));
            } else if (value instanceof Float) {
                edit.putFloat(key, ((Float) value));
            }
            // apply updates the in-memory map at once and writes the file to disk in the
            // background.
            edit.apply();
        }
    }

    /**
     * SharedPreference 存储动态类型数据
     *
     * @param filename 数据存储的文件名
     * @param key      数据存储的Key
     * @param defValue 默认值
     * @param <T>      数据类型
     * @return 存储的Value
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String filename, String key, T defValue) {
        if (sDataHelper == null) {
            sDataHelper = new SharedPreferenceSaver();
        }
        return sDataHelper.get(context, filename, key, defValue);
    }

    /**
     * SharedPreference 存入数据
     *
     * @param filename 数据存储的文件名
     * @param key      数据存储的Key
     * @param value    数据的值
     */
    public static <T> void save(Context context, String filename, String key, T value) {
        if (sDataHelper == null) {
            sDataHelper = new SharedPreferenceSaver();
        }
        sDataHelper.save(context, filename, key, value);
    }

    /**
     * A null argument is ignored, so the current saver stays.
     */
    public static void setDataSaver(IDataSaver dataSaver) {
        if (dataSaver != null) {
            sDataHelper = dataSaver;
        }
    }

}
