/*
 * Caches strings by key in two places: an object reached through StatisticsHelper's a methods, and
 * one text file per key in the directory returned by FeatureFlags' a(). getCachedString asks the
 * holder first and falls back to the file, passing a non-empty file value back to the holder.
 * putCachedString writes to both places. readAssetText separately reads a whole asset as UTF-8
 * text. I/O failures are logged rather than thrown.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.userinfo.FeatureFlags;
import com.iqiyi.acg.runtime.userinfo.StatisticsHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class FileStore {
    /**
     * 缓存数据
     *
     * @param cacheDir 缓存目录
     * @param key      缓存数据对应的key
     * @param value    缓存数据的内容
     */
    private static void writeFile(File cacheDir, String key, String value) {
        BufferedWriter bfw = null;
        try {
            // exists is checked first because mkdirs returns false for a folder that is already
            // there.
            boolean dirExists = cacheDir.exists() || cacheDir.mkdirs();
            if (!dirExists) {
                return;
            }

            // The key is used as the file name as it is, so a key containing a slash points into a
            // subfolder.
            File keyFile = new File(cacheDir + "/" + key);
            boolean keyFileExists = keyFile.exists() || keyFile.createNewFile();
            if (!keyFileExists) {
                return;
            }

            // FileWriter replaces any earlier content and encodes with the platform default
            // charset.
            bfw = new BufferedWriter(new FileWriter(keyFile));
            bfw.write(value);
            bfw.flush();
        } catch (IOException e) {
            AcgLog.logNetMessage(e.getMessage());
        } finally {
            try {
                if (bfw != null) {
                    bfw.close();
                }
            } catch (IOException e) {
                AcgLog.logNetMessage(e.getMessage());
            }
        }
    }

    /**
     * 获取缓存
     *
     * @param cacheDir 缓存文件的目录
     * @param key      对应的缓存数据对应的键
     * @return 缓存数据, 如果无缓存返回null
     */
    private static String readFile(File cacheDir, String key) {
        BufferedReader bfr = null;
        String result = null;

        try {
            // The result stays null unless the whole file is read, so a read that fails partway
            // returns null, not partial text.
            File cacheFile = new File(cacheDir + "/" + key);
            if (!cacheFile.exists()) {
                return null;
            }

            // The file is read character by character, so line breaks in the value are kept.
            bfr = new BufferedReader(new FileReader(cacheFile));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = bfr.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            result = sb.toString();
        } catch (Exception e) {
            AcgLog.logNetMessage(e.getMessage());
        } finally {
            try {
                if (bfr != null) bfr.close();
            } catch (IOException e) {
                AcgLog.logNetMessage(e.getMessage());
            }
        }
        return result;
    }

    /**
     * 获取缓存
     *
     * @param statisticsHolder 内存缓存
     * @param featureFlags     提供缓存文件的目录
     * @param key              对应的缓存数据对应的键
     * @return 缓存数据, 如果没有缓存，返回null
     */
    public static String getCachedString(StatisticsHelper statisticsHolder, FeatureFlags featureFlags, String key) {
        // A missing holder gives an empty string rather than null.
        if (statisticsHolder == null) return "";
        String value = (String) statisticsHolder.a(key);
        // An empty value counts as a miss, so the file is consulted. Only a non-empty file value
        // is passed back to the holder.
        if (TextUtils.isEmpty(value)) {
            value = FileStore.readFile(featureFlags.a(), key);
            if (!TextUtils.isEmpty(value)) {
                statisticsHolder.a(key, value);
            }
        }
        return value;
    }

    /**
     * 缓存数据
     *
     * @param statisticsHolder 内存缓存
     * @param featureFlags     提供缓存目录
     * @param key              缓存数据对应的key
     * @param value            缓存数据的内容
     */
    public static void putCachedString(StatisticsHelper statisticsHolder, FeatureFlags featureFlags, String key, String value) {
        // Null or empty values are ignored, so a key cannot be blanked through this method. Each
        // of the two targets is skipped when its source is null.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (statisticsHolder != null) {
            statisticsHolder.a(key, value);
        }
        if (featureFlags != null) {
            FileStore.writeFile(featureFlags.a(), key, value);
        }
    }

    /**
     * Returns the whole asset as UTF-8 text, or null if opening or reading fails.
     */
    public static String readAssetText(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        BufferedSource source = null;
        String result = null;
        try {
            source = Okio.buffer(Okio.source(assetManager.open(filePath)));
            result = source.readUtf8();
            source.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
