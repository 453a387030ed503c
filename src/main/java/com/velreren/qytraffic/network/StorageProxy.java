/*
 * Static facade over a single SettingsStore delegate kept in a static field. A write is forwarded
 * only when the delegate is set and is otherwise dropped without error. A read returns the
 * caller's default when no delegate is set, so callers can use it before setup but get silent
 * no-ops.
 */
package com.velreren.qytraffic.network;

import android.content.Context;

/**
 * 存储辅助。
 */
public class StorageProxy {
    private static SettingsStore delegate;

    /**
     * 检查代理是否已初始化。
     *
     * @return true 表示可以进行读写操作
     */
    public static boolean isReady() {
        // Lets callers tell a real stored value apart from a default returned only because no
        // delegate is set.
        return delegate != null;
    }

    /**
     * 写入整型配置到用户首选项文件。
     */
    public static void putInt(Context context, String key, int value) {
        if (delegate != null) {
            delegate.putInt(context, key, value);
        }
    }

    /**
     * 写入整型配置，附带一个布尔参数。
     */
    public static void putFlag(Context context, String key, int value, boolean flag) {
        if (delegate != null) {
            // The boolean is passed unchanged to the delegate's putIntSync.
            delegate.putIntSync(context, key, value, flag);
        }
    }

    /**
     * 写入字符串配置到用户首选项文件。
     */
    public static void putString(Context context, String key, String value) {
        if (delegate != null) {
            delegate.putString(context, key, value);
        }
    }

    /**
     * 读取字符串配置，缺省返回默认值文本。
     */
    public static String getStringOrDefault(Context context, String key, String defaultValue, String fileName) {
        // The parameter order differs from the delegate's: key comes before fileName here, while
        // getStringInFile takes fileName before key.
        return delegate != null
                ? delegate.getStringInFile(context, fileName, key, defaultValue)
                : defaultValue;
    }

    /**
     * 将配置写入指定的持久化文件。
     */
    public static void putStringEx(Context context, String key, String value, String path) {
        if (delegate != null) {
            delegate.putStringInFile(context, path, key, value);
        }
    }

    /**
     * 读取整型配置。
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return delegate != null ? delegate.getInt(context, key, defaultValue) : defaultValue;
    }

    /**
     * 读取字符串配置。
     */
    public static String getString(Context context, String key, String defaultValue) {
        return delegate != null ? delegate.get(context, key, defaultValue) : defaultValue;
    }
}
