package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.lightning.Chapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the light novel cache: the cache folder (the app's external cache, else its internal
 * one, under "lightning"), the temp folder downloads are written into, and one file per
 * downloaded chapter: books/USER/BOOK/CHAPTER.chapter, done when its ".st" marker stands beside
 * it (LightningDownloadManager writes the marker after moving the chapter in place).
 */
public class CacheFileUtils {
    static final String ROOT_NAME = "lightning";
    static final String MARKER_SUFFIX = ".st";

    private CacheFileUtils() {
    }

    public static String getCachePath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, ROOT_NAME).getAbsolutePath();
    }

    public static String getCacheDir(Context context, String dirName) {
        File dir = TextUtils.isEmpty(dirName) ? new File(getCachePath(context)) : new File(getCachePath(context), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getTempDir(Context context) {
        return getCacheDir(context, "temp");
    }

    /** Where a user's chapter of a book is kept once downloaded. */
    public static String getChapterPath(Context context, String userId, String bookId, String chapterId) {
        return getCachePath(context) + File.separator + "books" + File.separator + userId + File.separator
                + bookId + File.separator + chapterId + ".chapter";
    }

    public static boolean isChapterDownloaded(Context context, String userId, String bookId, String chapterId) {
        String path = getChapterPath(context, userId, bookId, chapterId);
        return exists(path) && exists(path + MARKER_SUFFIX);
    }

    /**
     * Downloads the chapter (its distribute URL) for the signed-in user ("0" when signed out) into
     * its cache file, unless it is there already; a chapter without a URL is skipped.
     */
    public static void preloadChapter(Context context, long bookId, Chapter chapter) {
        if (chapter == null || TextUtils.isEmpty(chapter.distributeUrl)) {
            return;
        }
        String userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";
        String destPath = getChapterPath(context, userId, String.valueOf(bookId), String.valueOf(chapter.chapterId));
        LightningDownloadManager.startDownload(context, userId, bookId, chapter.chapterId,
                chapter.distributeUrl, destPath, null);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Moves file to dir/name, replacing what stands there; the folder is made if missing. */
    public static void moveFile(File file, String dir, String name) throws IOException {
        File destDir = new File(dir);
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File dest = new File(destDir, name);
        if (dest.exists() && !dest.delete()) {
            throw new IOException("cannot replace " + dest);
        }
        if (!file.renameTo(dest)) {
            throw new IOException("cannot move " + file + " to " + dest);
        }
    }

    /** Writes the text (UTF-8) as the whole content of the file. */
    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, false);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
