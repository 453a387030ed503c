/*
 * Removes the reader's older book data from external storage. clearOldCaches finds the books
 * folder under the external cache directory and under the external files directory through
 * getCacheDir, then deletes each tree depth first. The two base directories are kept in static
 * fields and fetched again from the app context when they are unset or no longer exist.
 */
package com.iqiyi.acg.comic.creader;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.cache2.CachePaths;

import java.io.File;

public class ReaderCacheUtils {

    private static File externalFilesDirCache = null;
    private static File externalCacheDirCache = null;

    public static void clearOldCaches() {
        // 删除老的缓存数据
        try {
            // Each deletion has its own try block, so a failure while clearing the cache folder
            // does not stop the files folder from being cleared.
            deleteRecursively(getCacheDir(false));
            AcgLog.log("CReader", "clear old cache");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 删除老的下载数据
        try {
            deleteRecursively(getCacheDir(true));
            AcgLog.log("CReader", "clear old download");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are deleted before their parent because File.delete does not remove a non-empty
     * directory. A null or empty path, which getCacheDir returns when storage gives no directory,
     * is ignored.
     */
    private static void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);

        if (!file.exists()) return;

        if (file.isDirectory()) {
            File[] children = file.listFiles();

            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child.getPath());
                }
            }
        }
        file.delete();
    }

    /**
     * 获取缓存地址
     *
     * @param isFileDir true为Download地址，false为cache地址
     */
    public static String getCacheDir(boolean isFileDir) {
        File dir;
        if (isFileDir) {
            if (externalFilesDirCache == null || !externalFilesDirCache.exists()) {
                externalFilesDirCache = AppState.context.getExternalFilesDir(null);
            }
            dir = externalFilesDirCache;
        } else {
            if (externalCacheDirCache == null || !externalCacheDirCache.exists()) {
                externalCacheDirCache = AppState.context.getExternalCacheDir();
            }
            dir = externalCacheDirCache;
        }
        // Returns null when external storage gives no directory, or when the cached one has
        // vanished. Otherwise returns the absolute path with CachePaths.booksDir appended.
        if (dir != null && dir.exists()) {
            return dir.getAbsolutePath() + CachePaths.booksDir;
        }

        return null;
    }
}
