/*
 * Downloads book chapters one at a time into a temp file, moves each to its destination, and
 * deduplicates requests by a user_book_chapter id. startDownload registers listeners; for a new
 * id, executeDownload either finishes at once (no network, already downloaded) or records a
 * FutureTask and submits it to the single-thread executor. The task streams the body, moves the
 * file, writes a ".st" marker and calls notifyFinished. notifyFinished removes the id's task and
 * listeners under the class lock, then calls each listener on the io scheduler.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import io.reactivex.schedulers.Schedulers;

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

public class LightningDownloadManager {

    private static final String TAG = LightningDownloadManager.class.getSimpleName();

    // 限制线程池数量为1，保证下载串行
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * Holds ids of tasks created and not yet finished; an id present here makes startDownload only
     * add the listener.
     */
    private static Map<String, FutureTask> downloadTasks = new ConcurrentHashMap<>();

    /**
     * 同一个task可能有多个listeners
     */
    private static Map<String, List<DownloadListener>> downloadListeners = new ConcurrentHashMap<>();
    /**
     * Reverse map from listener to task id, filled on registration and cleared for each listener
     * of an id when it finishes.
     */
    private static Map<DownloadListener, String> listenerIds = new ConcurrentHashMap<>();

    static String getTag() {
        return TAG;
    }

    public static void startDownload(Context context, String userId, long bookId, long chapterId,
                                     String url, String destPath, DownloadListener listener) {
        // For example, user "u1", book 10 and chapter 20 give id "u1_10_20".
        String id = buildTaskId(userId, bookId, chapterId);
        boolean taskExists;
        // The existence check and the listener registration happen under one lock, so a task
        // finishing at the same moment cannot remove its listeners between the check and the add.
        synchronized (LightningDownloadManager.class) {
            taskExists = downloadTasks.containsKey(id);
            if (taskExists) {
                Logger2.info(TAG, "download task exists [id]" + id
                        + "  [book]" + bookId + "  [chapter]" + chapterId);
            } else {
                Logger2.info(TAG, "create download task [id]" + id
                        + "  [book]" + bookId + "  [chapter]" + chapterId);
            }
            // 可以对同一个任务添加多个 listener
            if (listener != null) {
                if (downloadListeners.containsKey(id)) {
                    List<DownloadListener> listeners = downloadListeners.get(id);
                    // A null list is replaced by a new one holding this listener.
                    if (listeners != null) {
                        listeners.add(listener);
                    } else {
                        listeners = new LinkedList<>();
                        listeners.add(listener);
                        downloadListeners.put(id, listeners);
                    }
                } else {
                    List<DownloadListener> listeners = new LinkedList<>();
                    listeners.add(listener);
                    downloadListeners.put(id, listeners);
                }
                listenerIds.put(listener, id);
            }
            // Listeners are registered before this because executeDownload may call notifyFinished
            // synchronously (no network or already downloaded), and that call must find them.
            if (!taskExists) {
                // Every task writes to the same temp file name; the single-thread executor runs
                // them one after another, so only one writes it at a time.
                String tempName = "temp.chapter";
                executeDownload(context, userId, id, bookId, chapterId, url,
                        CacheFileUtils.getTempDir(context), tempName, destPath);
            }
        }
    }

    /**
     * Registry removal happens under the lock, but callbacks are scheduled on the io scheduler
     * outside it. A listener can therefore start a new download for the same id without blocking.
     * Each listener in the list gets one callback, onFinish or onFail.
     */
    private static void notifyFinished(String id, boolean success, Throwable throwable) {
        Logger2.debug(TAG + ": download finished [download id]" + id
                + "  [succeed]" + success, new Object[0]);
        List<DownloadListener> listeners;
        synchronized (LightningDownloadManager.class) {
            downloadTasks.remove(id);
            listeners = downloadListeners.remove(id);
            if (listeners != null && listeners.size() > 0) {
                for (DownloadListener listener : listeners) {
                    listenerIds.remove(listener);
                }
            }
        }
        if (listeners != null && listeners.size() > 0) {
            for (DownloadListener listener : listeners) {
                Schedulers.io().scheduleDirect(() -> {
                    if (success) {
                        listener.onFinish();
                    } else {
                        listener.onFail(throwable);
                    }
                });
            }
        }
    }

    /**
     * Static synchronized takes the same class monitor that startDownload holds, so the nested
     * call reenters it.
     */
    private static synchronized void executeDownload(Context context, String userId, String id, long bookId,
                                                     long chapterId, String url, String tmpDir,
                                                     String tmpFileName, String destPath) {
        // check network and if has been downloaded first
        if (!NetUtils.isConnected(context.getApplicationContext())) {
            // Finishes immediately with a failure; no task is recorded, so a later call retries.
            notifyFinished(id, false, new Exception("Network not connected"));
        } else if (isDownloaded(context, userId, bookId, chapterId)) {
            // An already downloaded chapter reports success without touching the network.
            notifyFinished(id, true, null);
        } else {
            FutureTask<File> task = new FutureTask<>(new DownloadCallable(
                    userId, bookId, chapterId, url, tmpDir, tmpFileName, destPath));
            // The task is recorded before submission, so another startDownload for this id sees it
            // and only adds its listener.
            downloadTasks.put(id, task);
            try {
                // Replaces a shut-down executor so submissions keep working.
                if (executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(1, 1, 0L,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
                }
                executor.submit(task);
            } catch (Exception e) {
                e.printStackTrace();
                // If submission throws, listeners get onFail and the id is removed from the task
                // map.
                notifyFinished(id, false, e);
            }
        }

    }

    /**
     * Runs one download on the executor thread and reports its outcome through notifyFinished
     * before returning.
     */
    private static class DownloadCallable implements Callable<File> {
        private String mUserId;
        private long mBookId;
        private long mChapterId;
        private String mDownloadUrl;
        private String mDirName;
        private String mFileName;
        private String mFilePath;

        public DownloadCallable(String userId, long bookId, long chapterId, String downloadUrl, String dirName,
                                String fileName, String filePath) {
            mUserId = userId;
            mBookId = bookId;
            mChapterId = chapterId;
            mDownloadUrl = downloadUrl;
            mDirName = dirName;
            mFileName = fileName;
            mFilePath = filePath;
        }

        @Override
        public File call() {
            String id = buildTaskId(mUserId, mBookId, mChapterId);
            boolean result = true;
            File destFile = null;
            File dir = new File(mDirName);
            File file = new File(mDirName, mFileName);
            Throwable failure = new Exception();

            String cachePath = file.getAbsolutePath();
            // A leftover temp file from an earlier run is deleted before writing.
            if (CacheFileUtils.exists(cachePath)) {
                Logger2.info(getTag(), "delete dir: " + cachePath);
                CacheFileUtils.delete(cachePath);
            }

            // 检查缓存是否已有
            String dataSTPath = mFilePath + ".st";
            // The ".st" marker beside the destination is removed first and written back only after
            // a successful move, so an interrupted download leaves no marker.
            if (CacheFileUtils.exists(dataSTPath)) {
                Logger2.info(getTag(), "delete dir: " + dataSTPath);
                CacheFileUtils.delete(dataSTPath);
            }

            // fetch data
            HttpURLConnection urlConnection = null;
            BufferedInputStream bufferedInput = null;
            FileOutputStream fileOutput = null;
            BufferedOutputStream bufferedOutput = null;
            try {
                // create the cache directory for the download process
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // prepare to start downloading
                URL destUrl = new URL(mDownloadUrl);
                urlConnection = (HttpURLConnection) destUrl.openConnection();
                // Connect and read timeouts are both set, so a stalled transfer fails.
                urlConnection.setConnectTimeout(3000);
                urlConnection.setReadTimeout(3000);
                bufferedInput = new BufferedInputStream(urlConnection.getInputStream());
                // getContentLength returns -1 when the length is unknown or beyond int range, so
                // total can differ from sum without failing the download; the mismatch is only
                // logged.
                long total = urlConnection.getContentLength();
                long sum = 0;
                fileOutput = new FileOutputStream(file);
                bufferedOutput = new BufferedOutputStream(fileOutput, 256 * 1024);
                byte[] data = new byte[256 * 1024];
                int count;
                // start downloading
                while ((count = bufferedInput.read(data, 0, 256 * 1024)) >= 0) {
                    // 头部前 4 字节暂不做处理
                    if (sum < 4) {
                        for (int i = 0; i < count; i++) {
                            if ((int) sum + i >= 4) {
                                break;
                            }
                        }
                    }
                    // sum counts the bytes actually read, since read may return fewer than the
                    // buffer holds.
                    sum += count;
                    bufferedOutput.write(data, 0, count);
                }
                // finished download
                if (total != sum) {
                    Logger2.info(getTag(), "Received " + sum + " bytes, expected " + total);
                }
            } catch (Throwable e) {
                result = false;
                failure = e;
                e.printStackTrace();
            } finally {
                // Output is closed before input. The inner finally closes the input and
                // disconnects even when closing the output throws, and any close failure marks the
                // download failed.
                try {
                    try {
                        if (bufferedOutput != null) {
                            bufferedOutput.close();
                        }
                        if (fileOutput != null) {
                            fileOutput.close();
                        }
                    } finally {
                        if (bufferedInput != null) {
                            bufferedInput.close();
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                } catch (Throwable e) {
                    result = false;
                    failure = e;
                    e.printStackTrace();
                }
            }

            // move to destination file
            if (result) {
                // destFile is set only on success, so call returns null after any failure.
                destFile = new File(mFilePath);
                try {
                    // The temp file is moved into the destination's parent directory under the
                    // destination's name.
                    CacheFileUtils.moveFile(file, destFile.getParent(), destFile.getName());
                } catch (Throwable e) {
                    result = false;
                    failure = e;
                    e.printStackTrace();
                    Logger2.error(getTag(), "move result file failed");
                }
            }
            // A failure writing the marker is recorded but does not clear result, so listeners
            // still get onFinish and that failure is not passed on.
            if (result) {
                try {
                    CacheFileUtils.writeFile(dataSTPath, "f");
                } catch (Throwable e) {
                    // 视为不影响下载结果
                    failure = e;
                }
            }
            // Listeners learn the outcome here, and the task id is freed so the chapter can be
            // requested again.
            notifyFinished(id, result, result ? null : failure);
            return destFile;
        }
    }

    /**
     * 查询是否下载完成
     */
    public static boolean isDownloaded(Context context, @NonNull String userId, long bookId, long chapterId) {
        // The book and chapter ids are passed to the file helper as decimal strings.
        return CacheFileUtils.isChapterDownloaded(context, userId, bookId + "", chapterId + "");
    }

    /**
     * Joins the three parts with underscores, for example ("u1", "10", "20") gives "u1_10_20".
     */
    public static String joinIds(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId) {
        StringBuilder sb = new StringBuilder();
        sb.append(userId).append("_")
                .append(bookId).append("_")
                .append(chapterId);
        return sb.toString();
    }

    public static String buildTaskId(@NonNull String userId, long bookId, long chapterId) {
        return joinIds(userId, String.valueOf(bookId), String.valueOf(chapterId));
    }

    public interface DownloadListener {
        /**
         * 下载完成,成功的回调
         *
         */
        void onFinish();

        /**
         * 下载失败的回调
         */
        void onFail(Throwable ex);
    }

    /**
     * Each state is built with an int code; valueOf(int) maps the same codes back through a
     * switch.
     */
    public enum DownloadState {
        NOT_EXIST(-1),
        ON_START(0),
        ON_PROGRESS(1),
        ON_FINISH(2),
        ON_ERROR(3),
        ON_PAUSE(4),
        ON_CANCEL(5),
        ON_WAIT(6);

        private int value;

        DownloadState(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's built-in valueOf(String); a code outside -1..6, such as 7, returns
         * null instead of throwing.
         */
        public static DownloadState valueOf(int value) {
            switch (value) {
                case 0:
                    return ON_START;
                case 1:
                    return ON_PROGRESS;
                case 2:
                    return ON_FINISH;
                case 3:
                    return ON_ERROR;
                case 4:
                    return ON_PAUSE;
                case 5:
                    return ON_CANCEL;
                case 6:
                    return ON_WAIT;
                case -1:
                    return NOT_EXIST;
                default:
                    return null;
            }
        }
    }
}
