/*
 * Locates chapter EPUBs under the app's external files directory, gets chapters parsed and opened
 * in the reader, and keeps a bounded cache of paths known to exist. The path builders nest from
 * getLightingDir through getUserBooksDir, getBookFile and getEpubPath down to getStagingPath, so
 * each adds one level to the one before it. preDownloadChapter either parses an existing chapter
 * file on the io scheduler or downloads it first, then passes the decrypted HTML path to
 * openReader. fileExistsCached and deleteFile share the static set and queue under the class lock.
 */
package com.iqiyi.dataloader.epub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.beans.lightning.Chapter;
import com.velreren.lightning.kernel.Decryptor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class ChapterFileManager {
    private static final String logTag = "h";

    /**
     * Paths already seen to exist; recentFileQueue holds the same paths in insertion order so the
     * oldest can be evicted from both.
     */
    private static HashSet<String> existingFileCache = new HashSet<>(256);
    private static LinkedList<String> recentFileQueue = new LinkedList<>();

    /**
     * Asks the reader component to open the file only if it exists on disk; action 1 and the path
     * travel in a Bundle, and a missing file does nothing.
     */
    public static void openReader(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 1);
            bundle.putString("file", path);
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_READER_COMPONENT");
            builder.setContext(context);
            builder.putAll(bundle);
            builder.build().execute();
        }
    }

    /**
     * isEpubCached checks this staging path, not the .epub path itself.
     */
    public static String getStagingPath(Context context, String userKey, String bookKey, String chapterKey) {
        // epub文件路径加上.st后缀
        return getEpubPath(context, userKey, bookKey, chapterKey) + ".st";
    }

    // 下载epub前需要网络连接
    public static void preDownloadChapter(final Context context, final long bookId, Chapter chapter) {
        // Checked first, so while offline even an already downloaded chapter is not opened.
        if (!NetUtils.isNetworkConnected(context)) {
            AcgLog.error(logTag, "pre download failed (network not available), [book]" + bookId, new Object[0]);
            return;
        }

        if (chapter == null || TextUtils.isEmpty(chapter.distributeUrl)) {
            AcgLog.error(logTag, "pre download failed (empty url), [book]" + bookId, new Object[0]);
            return;
        }

        AcgLog.log(logTag, "preDownloadChapter: " + chapter.chapterName, new Object[0]);

        final long chapterId = chapter.chapterId;
        final String userKey = LightningHelper.getUserKey();
        // chapter.filePath decides the branch: an existing file is parsed straight away, otherwise
        // it is downloaded to that path first.
        File packFile = new File(chapter.filePath);
        if (packFile.exists()) {
            // The emitter never emits; the Observable only moves the parse off the calling thread
            // onto the io scheduler.
            Observable.create(emitter -> {
                // 开始解析epub
                AcgLog.log(logTag, "chapter file exists, pre parse epub", new Object[0]);
                EpubBookInfo bookInfo = new EpubBookInfo(userKey, chapter.license, chapter.filePath);
                Decryptor.parseEpub(bookInfo);
                // parseEpub fills the info, then the cached copy is read back; the reader opens
                // only when that copy has a non-empty decrypted path.
                bookInfo = Decryptor.getCachedInfo(bookInfo);
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getDecryptedPath())) {
                    openReader(context, bookInfo.getDecryptedPath());
                }
            }).subscribeOn(Schedulers.io()).subscribe();

        } else {
            AcgLog.log(logTag, "start pre download, [book]" + bookId + "  [chapter]" + chapterId, new Object[0]);
            // Runs the same parse-and-open steps as the existing-file branch once the download
            // reports success; a failure is only logged.
            ChapterDownloader.startDownload(context, userKey, bookId, chapterId, chapter.distributeUrl, chapter.filePath, new ChapterDownloader.DownloadListener2() {
                @Override
                public void onFinish() {
                    // 开始解析epub
                    EpubBookInfo bookInfo = new EpubBookInfo(userKey, chapter.license, chapter.filePath);
                    Decryptor.parseEpub(bookInfo);
                    bookInfo = Decryptor.getCachedInfo(bookInfo);
                    if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getDecryptedPath())) {
                        openReader(context, bookInfo.getDecryptedPath());
                    }

                    AcgLog.log(logTag, "pre download succeed, [book]" + bookId + "  [chapter]" + chapterId, new Object[0]);
                }

                @Override
                public void onFail(Throwable e) {
                    AcgLog.error(logTag, "pre download failed, [book]" + bookId + "  [chapter]" + chapterId, new Object[0]);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Removes the file or directory tree, then drops the path and every cached path under it from
     * both structures, so fileExistsCached checks the disk again next time.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            deleteRecursive(file);
        }
        // Locks the same class monitor as the static synchronized fileExistsCached, so the set and
        // the queue change together.
        synchronized (ChapterFileManager.class) {
            Iterator<String> it = recentFileQueue.iterator();
            while (it.hasNext()) {
                String p = it.next();
                // Adding the separator keeps a sibling such as .../123 from matching when .../12
                // is deleted.
                if (p.equals(path) || p.startsWith(path + File.separator)) {
                    it.remove();
                    existingFileCache.remove(p);
                }
            }
        }
    }

    // 拼接章节epub文件路径
    public static String getEpubPath(Context context, String userKey, String bookKey, String chapterKey) {
        // Example shape: <user books dir>/<bookKey>/<chapterKey>.epub; getStagingPath appends .st
        // to this.
        return getBookFile(context, userKey, bookKey) + File.separator + chapterKey + ".epub";
    }

    // 书籍下载目录：<外部文件目录>/Lighting/download/books
    public static String getBooksDir(Context context) {
        return getLightingDir(context) + "/download" + "/books";
    }

    // 在parentDir下创建带随机数字后缀的唯一文件夹，成功返回文件夹名，失败返回null
    public static String createUniqueDir(String parentDir, String baseName) {
        // Up to five tries; mkdirs returns false when the directory already exists, so a taken
        // name is retried with new digits, e.g. baseName 123 could give 1230471.
        for (int i = 0; i < 5; ++i) {
            String dirName = baseName + randomDigits(4);
            File dirPath = new File(parentDir, dirName);
            if (dirPath.mkdirs()) {
                return dirName;
            }
        }
        return null;
    }

    // 用于递归删除目录及其内容
    public static void deleteRecursive(File fileOrDirectory) {
        // Children go before the directory itself, since a directory is only removed once empty; a
        // plain file skips straight to the final delete.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    child.delete();
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Creates the target directory if needed, then renames; a failed rename throws
     * RuntimeException naming both absolute paths instead of returning false.
     */
    public static void moveFile(File srcFile, String path, String filename) {
        File dirPath = new File(path);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File dstFile = new File(path, filename);
        if (!srcFile.renameTo(dstFile)) {
            throw new RuntimeException("Unable to move file from "
                    + srcFile.getAbsolutePath() + " to "
                    + dstFile.getAbsolutePath() + ".");
        }
    }

    //判断这个章节是否已经下载了，返回true
    public static boolean isEpubCached(Context context, String userKey, String bookKey, String chapterKey) {
        // Goes through the existence cache, so a staging file removed outside deleteFile still
        // counts as downloaded.
        return fileExistsCached(getStagingPath(context, userKey, bookKey, chapterKey));
    }

    /**
     * The writer is closed even if write or flush throws.
     */
    public static void writeStringToFile(String filePath, String content) throws Throwable {
        // FileWriter(String) truncates an existing file, so the content replaces what was there,
        // written in the platform default charset.
        FileWriter fileWriter = new FileWriter(filePath);
        try {
            fileWriter.write(content);
            fileWriter.flush();
        } finally {
            fileWriter.close();
        }
    }

    /**
     * Synchronized because the set and queue are shared; once a path is cached, later deletion of
     * the file outside deleteFile is not noticed.
     */
    public static synchronized boolean fileExistsCached(String filePath) {
        // Null or empty paths are never cached and always report false.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (existingFileCache.contains(filePath)) {
            return true;
        }
        File f = new File(filePath);
        boolean exists = f.exists();
        // Only hits are cached; a missing file is checked on disk again on every call.
        if (exists) {
            existingFileCache.add(filePath);
            recentFileQueue.add(filePath);
            // Evicts the oldest path once the queue reaches 256, so at most 255 stay cached:
            // adding the 256th path polls the first one out of both structures.
            if (recentFileQueue.size() >= 256) {
                existingFileCache.remove(recentFileQueue.poll());
            }
        }
        return exists;
    }

    public static String getLightingDir(Context context) {
        File dir;
        try {
            // getExternalFilesDir can return null when external storage is unavailable; that and a
            // thrown exception both make this method return null.
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            dir = null;
            e.printStackTrace();
        }
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + "/Lighting";
    }

    // 用户书籍下载目录：Lighting目录/用户/download/books
    public static String getUserBooksDir(Context context, String userKey) {
        // A null Lighting dir becomes the literal text null at the start of this path through
        // string concatenation.
        return getLightingDir(context) + File.separator + userKey + "/download" + "/books";
    }

    // 获取书籍目录路径
    public static String getBookFile(Context context, String userKey, String bookKey) {
        return getUserBooksDir(context, userKey) + File.separator + bookKey;
    }

    /**
     * Builds a string of length digits, each drawn with nextInt(9); a length below 1 gives null.
     */
    private static String randomDigits(int length) {
        Random rand = new Random();
        String result = "";
        if (length < 1) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            result += rand.nextInt(9);
        }
        return result;
    }
}
