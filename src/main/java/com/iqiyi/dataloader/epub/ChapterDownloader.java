/*
 * Downloads one ebook chapter file for each (key, book, chapter) triple on a single background
 * worker, merges repeated requests for the same triple, and reports the outcome to every listener
 * waiting on it. startDownload builds the id, attaches the listener and, under the class lock,
 * calls startTask only when no task for that id is held. startTask checks connectivity and the
 * cache, then queues a DownloadTask. That task streams the URL into a temporary file, moves it to
 * the destination, writes a ".st" marker beside it and calls notifyResult. notifyResult clears the
 * id from the shared maps and posts each callback to the Android main thread.
 */
package com.iqiyi.dataloader.epub;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChapterDownloader {

    private static final String TAG = "i";

    /**
     * One core thread and an unbounded queue, so downloads run one after another in submission
     * order; startTask replaces the pool if it has been shut down.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Download id to its pending FutureTask. The presence of a key is what startDownload treats as
     * already running, and notifyResult removes it.
     */
    private static Map<String, FutureTask> tasks = new ConcurrentHashMap<>();

    /**
     * Download id to the listeners waiting on it; a second request for the same id is appended
     * here instead of starting another download.
     */
    private static Map<String, List<DownloadListener2>> listeners = new ConcurrentHashMap<>();

    /**
     * Reverse index from listener to download id, written in startDownload and cleared in
     * notifyResult together with the forward list.
     */
    private static Map<DownloadListener2, String> listenerIds = new ConcurrentHashMap<>();

    /**
     * Detaches all state for the id under the lock first and dispatches outside it, so callbacks
     * run after the id is free again; a listener that calls startDownload for the same id starts a
     * new task instead of joining the finished one.
     */
    private static void notifyResult(@NonNull String downloadId, boolean succeed, Throwable error) {
        AcgLog.log(TAG, "download finished [download id]" + downloadId + "  [succeed]" + succeed);
        List<DownloadListener2> listenersTemp;
        // The class lock is reentrant, which matters because startTask already holds it when it
        // calls this method for its early exits.
        synchronized (ChapterDownloader.class) {
            tasks.remove(downloadId);
            listenersTemp = listeners.remove(downloadId);
            if (listenersTemp != null && listenersTemp.size() > 0) {
                for (DownloadListener2 listener : listenersTemp) {
                    listenerIds.remove(listener);
                }
            }
        }
        if (listenersTemp != null && listenersTemp.size() > 0) {
            for (final DownloadListener2 listener : listenersTemp) {
                // Each listener gets its own posted runnable; error is null on success and the
                // failure cause otherwise.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (succeed) {
                            listener.onFinish();
                        } else {
                            listener.onFail(error);
                        }
                    }
                });


            }
        }
    }

    /**
     * Example: key "k", book 12 and chapter 3 give the id "k_12_3". If that id is held in tasks,
     * the listener is only attached; otherwise a task starts. A null listener still starts the
     * download, but no one is told the result. Every task writes the same temp name "temp.chapter"
     * in the books directory, and the single-threaded executor keeps two downloads from writing it
     * at once.
     */
    public static void startDownload(Context context, String ploutosId, long bookId, long chapterId, String url,
                                     String destFileName, DownloadListener2 listener) {
        String downloadId = buildTaskId(ploutosId, bookId, chapterId);

        boolean isRunning;
        synchronized (ChapterDownloader.class) {
            isRunning = tasks.containsKey(downloadId);
            if (isRunning) {
                AcgLog.info(TAG, "download task exists [id]" + downloadId + "  [book]" + bookId + "  [chapter]" + chapterId);
            } else {
                AcgLog.info(TAG, "create download task [id]" + downloadId + "  [book]" + bookId + "  [chapter]" + chapterId);
            }

            if (listener != null) {
                // The listener lists are plain LinkedLists, so they are only created and appended
                // to while the class lock is held.
                if (listeners.containsKey(downloadId)) {
                    List<DownloadListener2> listenersTmp = listeners.get(downloadId);
                    if (listenersTmp != null) {
                        listenersTmp.add(listener);
                    } else {
                        listenersTmp = new LinkedList<>();
                        listenersTmp.add(listener);
                        listeners.put(downloadId, listenersTmp);
                    }
                } else {
                    List<DownloadListener2> listenersTmp = new LinkedList<>();
                    listenersTmp.add(listener);
                    listeners.put(downloadId, listenersTmp);
                }
                listenerIds.put(listener, downloadId);
            }
            // This check runs inside the same lock as the tasks.put in startTask, so a concurrent
            // request for the same id cannot slip in between them.
            if (!isRunning) {
                startTask(context, ploutosId, downloadId, bookId, chapterId, url,
                        ChapterFileManager.getBooksDir(context), "temp.chapter", destFileName);
            }
        }
    }

    /**
     * Has three outcomes: with no network it reports failure at once; if the chapter is already
     * cached it reports success without downloading; otherwise it queues a task. In the first two
     * cases notifyResult runs on the caller's thread before startDownload returns, and listeners
     * are then called back on the main thread.
     */
    private synchronized static void startTask(Context context, String ploutosId, String downloadId, long bookId, long chapterId, String url,
                                               @NonNull String storeDir, @NonNull String fileName, @NonNull String destFilePath) {
        if (!NetUtils.isNetworkConnected(context.getApplicationContext())) {
            notifyResult(downloadId, false, new Exception("Network not connected"));
            return;
        }
        if (!isDownloaded(context, ploutosId, bookId, chapterId)) {
            DownloadTask task = new DownloadTask(ploutosId, bookId, chapterId, url, storeDir, fileName, destFilePath);
            FutureTask futureTask = new FutureTask<File>(task);
            // The task is recorded before submit, so the id counts as running even while it waits
            // in the queue.
            tasks.put(downloadId, futureTask);
            try {
                // A shut-down pool rejects submit, so a fresh one with the same settings takes its
                // place.
                if (executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(1, 1, 0,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                }
                executor.submit(futureTask);
            } catch (Exception e) {
                e.printStackTrace();
                notifyResult(downloadId, false, e);
            }
        } else {
            notifyResult(downloadId, true, null);
        }
    }

    /**
     * For each registration, one of these methods is called on the Android main thread when the
     * download id is resolved.
     */
    public interface DownloadListener2 {
        void onFinish();

        void onFail(Throwable throwable);
    }

    /**
     * Does the transfer on the executor thread and ends by calling notifyResult; it returns the
     * destination File on success and null otherwise.
     */
    private static class DownloadTask implements Callable<File> {

        /**
         * Holds the ploutosId passed to startDownload, so buildTaskId here rebuilds the same id
         * the listeners were registered under.
         */
        private String bookKey;
        private long bookId;
        private long chapterId;
        private String url;
        private String dirPath;
        private String fileName;
        private String targetPath;

        public DownloadTask(String bookKey, long bookId, long chapterId, String url, String dirPath, String fileName, String targetPath) {
            this.bookKey = bookKey;
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.targetPath = targetPath;
        }

        @Override
        public File call() {
            File destFile = null;
            String downloadId = buildTaskId(bookKey, bookId, chapterId);

            File writeFile = null;

            //下载之前先删除已有的文件和state文件
            File tempDir = new File(dirPath);
            writeFile = new File(dirPath, fileName);
            String writeFileAbsPath = writeFile.getAbsolutePath();
            if (ChapterFileManager.fileExistsCached(writeFileAbsPath)) {
                AcgLog.info(TAG, "delete dir: " + writeFileAbsPath);
                ChapterFileManager.deleteFile(writeFileAbsPath);
            }

            // The marker is the destination path with ".st" appended. It is deleted before any
            // transfer and written only after a successful move, so a failed run leaves no marker.
            String stateFileAbsPath = targetPath + ".st";
            if (ChapterFileManager.fileExistsCached(stateFileAbsPath)) {
                AcgLog.info(TAG, "delete dir: " + stateFileAbsPath);
                ChapterFileManager.deleteFile(stateFileAbsPath);
            }

            // This placeholder is reported only if a failure occurs without a more specific
            // throwable replacing it.
            Throwable error = new Exception();

            boolean downloadFail = true;
            HttpURLConnection conn = null;
            BufferedInputStream in = null;
            FileOutputStream fos = null;
            BufferedOutputStream out = null;
            long totalReceived = 0;
            try {
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                URL mURL = new URL(url);

                conn = (HttpURLConnection) mURL.openConnection();
                // 3000 ms for connecting and for each read; a stall longer than that throws into
                // the catch below and fails the download.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                in = new BufferedInputStream(conn.getInputStream());
                // getContentLength gives -1 when the server sends no length; a mismatch with the
                // received count is only logged and does not fail the download.
                long len = conn.getContentLength();
                fos = new FileOutputStream(writeFile);
                out = new BufferedOutputStream(fos, 1024 * 256);
                byte[] data = new byte[1024 * 256];
                int byteRead = 0;
                // read returns -1 at end of stream, which ends the loop; each chunk is at most 256
                // KB.
                while ((byteRead = in.read(data, 0, 1024 * 256)) >= 0) {
                    if (totalReceived < 4) {
                        for (int i = 0; i < byteRead; i++) {
                            if (i + totalReceived >= 4) {
                                break;
                            }
                        }
                    }
                    totalReceived += byteRead;
                    out.write(data, 0, byteRead);
                }
                if (len != totalReceived) {
                    AcgLog.info(TAG, "Received " + totalReceived + " bytes, expected " + len);
                }
                // Reached only when the whole stream was read and written without an exception.
                downloadFail = false;
            } catch (Throwable e) {
                error = e;
                error.printStackTrace();
            } finally {
                // Closing the buffered output flushes it, so a close failure turns an apparently
                // complete transfer into a failure; the inner finally still closes the input and
                // disconnects.
                try {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } catch (Throwable e) {
                    error = e;
                    e.printStackTrace();
                    downloadFail = true;
                }
            }

            if (!downloadFail) {
                //下载成功差后在移动文件到指定位置
                destFile = new File(targetPath);
                try {
                    // moveFile takes the parent directory and the file name separately; if it
                    // throws, the download counts as failed and no marker is written.
                    ChapterFileManager.moveFile(writeFile, destFile.getParent(), destFile.getName());
                } catch (Throwable e) {
                    error = e;
                    e.printStackTrace();
                    AcgLog.error(TAG, "move result file failed");
                    downloadFail = true;
                }
            }

            //下载成功后写入state文件
            if (!downloadFail) {
                try {
                    // The marker is written last, so its presence means the file was moved into
                    // place.
                    ChapterFileManager.writeStringToFile(stateFileAbsPath, "f");
                } catch (Throwable e) {
                    error = e;
                    downloadFail = true;
                }
            }
            // The error is passed only on failure, which matches notifyResult's rule of a null
            // error on success.
            notifyResult(downloadId, !downloadFail, !downloadFail ? null : error);
            return destFile;
        }
    }

    /**
     * Delegates to the chapter file cache with the ids as decimal strings; startTask uses it to
     * skip the download and report success directly.
     */
    public static boolean isDownloaded(Context context, @NonNull String ploutosId, long bookId, long chapterId) {
        return ChapterFileManager.isEpubCached(context, ploutosId, String.valueOf(bookId), String.valueOf(chapterId));
    }

    /**
     * Joins the three parts with underscores; for example ("k", "12", "3") gives "k_12_3".
     */
    public static String buildTaskId(@NonNull String ploutosId, @NonNull String bookId, @NonNull String chapterId) {
        return ploutosId + "_" + bookId + "_" + chapterId;
    }

    /**
     * Both startDownload and DownloadTask use this overload, so their ids match for the same
     * numbers.
     */
    public static String buildTaskId(@NonNull String ploutosId, long bookId, long chapterId) {
        return buildTaskId(ploutosId, String.valueOf(bookId), String.valueOf(chapterId));
    }
}
