/*
 * Keeps one process-wide record mapping theme names to style names in a ConcurrentHashMap, reached
 * through a lazily created singleton. Pairs with a null key or value are dropped, and lookups or
 * removals with a null key return null, because ConcurrentHashMap rejects nulls.
 */
package com.velreren.qyui.style.theme;

import com.velreren.qyui.util.ICache;
import com.velreren.qyui.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class ThemeStyleRecordCenter implements ICache<String, String> {

    public static String THEME_DARK = "dark";
    public static String THEM_LIGHT = "light";

    private ConcurrentHashMap<String, String> mThemeStyleRecords = new ConcurrentHashMap<>(1);

    /**
     * The volatile modifier lets double-checked locking publish a fully constructed instance to
     * other threads.
     */
    private volatile static ThemeStyleRecordCenter defaultInstance = null;

    public static ThemeStyleRecordCenter getInstance() {
        if (null == defaultInstance) {
            synchronized (ThemeStyleRecordCenter.class) {
                // A second check under the lock stops two threads that both passed the first check
                // from creating two instances.
                if (null == defaultInstance) {
                    defaultInstance = new ThemeStyleRecordCenter();
                }
            }
        }
        return defaultInstance;
    }


    @Override
    public void clear() {
        mThemeStyleRecords.clear();
    }

    @Nullable
    @Override
    public String get(String s) {
        if (s != null) {
            return mThemeStyleRecords.get(s);
        }
        return null;
    }


    @Nullable
    @Override
    public String putCache(String s, String s2) {
        if (s != null && s2 != null) {
            LogUtils.log("QyUi", "set themeName:", s, ",styleName:", s2);
            // This returns the style previously stored for this theme, or null if there was none.
            return mThemeStyleRecords.put(s, s2);
        }
        return null;
    }

    @Nullable
    @Override
    public String removeCache(String s) {
        // ConcurrentHashMap does not accept null keys
        if (s == null) {
            return null;
        }
        return mThemeStyleRecords.remove(s);
    }
}
