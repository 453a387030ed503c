/*
 * Downloads the zipped native libraries of a player kernel and reports progress and results to
 * registered listeners on the main thread. downloadLib starts one task per LibraryItem through an
 * IDLDownloader, and all of them share a single DownloadCallback that tracks each task's status
 * and byte count by download URL. That aggregator posts messages to mMainHandler, which fans them
 * out to the IPlayCoreDownloadCallback list. A final success or failure clears every listener and
 * the downloading flag, so listeners must register again for each round.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 播放器内核下载器
 * <p/>
 * 1.分别下载libSo的压缩包
 * 2.记录各个下载任务的下载进度和最终状态
 * 3.通知外部下载任务的整体进度和最终状态
 */
public class DLDownloadManager {
    private static final String TAG = "DLDownloadManager";

    /**
     * Message codes for mMainHandler; every listener call goes through one of these so that it
     * runs on the main looper.
     */
    private static final int MSG_DOWNLOAD_DONE = 10001;
    private static final int MSG_PART_DOWNLOAD_DONE = 10002;
    private static final int MSG_PART_DOWNLOAD_FAIL = 10003;
    private static final int MSG_DOWNLOAD_REMOVE_CALLBACK = 10004;
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGE = 10005;

    /**
     * Retry count handed to each task through its IDownloadConfig.
     */
    private static final int DOWNLOAD_MAX_RETRY_TIMES = 10;

    /**
     * Replaceable through setDownloadWrapper, which affects only downloadLib calls made after the
     * swap.
     */
    private IDLDownloader mDownloadWrapper = new DefaultDLDownloadImpl();

    /**
     * Set by downloadLib and cleared only when the final result is delivered on the main thread.
     */
    private volatile boolean mIsDownloading = false;
    // default verifier
    private final IDLFileVerifier mFileVerifier = new DefaultLibsVerifier();
    // 下载状态和进度的外部回调
    private final CopyOnWriteArrayList<IPlayCoreDownloadCallback> mPlayCoreDownloadCallback = new CopyOnWriteArrayList<>();

    // 正在下载的库
    private final Vector<LibraryItem> mCurrentDownloadingLibs = new Vector<>(8);

    /**
     * Throttle state for progress notifications, reset at the start of each downloadLib call.
     */
    private volatile long mPreNotifyProgressUpdateTime = 0;
    private volatile float mPreProgress = 0f;
    /**
     * Runs on the main looper; each case turns one posted message into listener calls, so
     * callbacks never fire on download threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_DOWNLOAD_DONE: {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_DONE");
                    boolean isSuccess = (boolean) msg.obj;
                    callCallbackForFinalResult(isSuccess);
                }
                break;
                case MSG_PART_DOWNLOAD_DONE: {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_DONE");
                    LibraryItem item = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(true,item);

                }
                break;
                case MSG_PART_DOWNLOAD_FAIL: {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_FAIL");
                    LibraryItem item = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(false,item);
                }
                break;
                // This message is queued after MSG_DOWNLOAD_DONE, so the caller's callback has
                // already received the final result before it is removed.
                case MSG_DOWNLOAD_REMOVE_CALLBACK: {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_REMOVE_CALLBACK");
                    IPlayCoreDownloadCallback callback = (IPlayCoreDownloadCallback) msg.obj;
                    mPlayCoreDownloadCallback.remove(callback);
                }
                break;
                case MSG_DOWNLOAD_PROGRESS_CHANGE: {
                    float progress = (float) msg.obj;
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_PROGRESS_CHANGE " + progress);
                    callCallbackForProgressChange(progress);

                }
                default:
                    break;
            }
        }
    };

    /**
     * Notifies each listener once with the overall outcome, then drops all listeners and marks the
     * manager idle, so the next downloadLib starts with only its own callback.
     */
    private void callCallbackForFinalResult(boolean isSuccess) {
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " finish downloadlibs: ", isSuccess);
        for (IPlayCoreDownloadCallback coreDownloadCallback : mPlayCoreDownloadCallback) {
            if (isSuccess) {
                coreDownloadCallback.downloadCoreSuccess();
            } else {
                coreDownloadCallback.downloadCoreFailure();
            }
        }
        mPlayCoreDownloadCallback.clear();
        mIsDownloading = false;
    }

    /**
     * Only successes reach listeners. A failed part is just taken out of the in-progress list, and
     * the overall failure arrives later through MSG_DOWNLOAD_DONE.
     */
    private void callCallbackForPartDownloadStatus(boolean isSuccess, @NonNull LibraryItem item) {
        mCurrentDownloadingLibs.remove(item);
        for (IPlayCoreDownloadCallback coreDownloadCallback : mPlayCoreDownloadCallback) {
            if (isSuccess && item != null) {
                coreDownloadCallback.onPartCoreDownloadSuccess(item);
            }
        }
    }

    private void callCallbackForProgressChange(float progress) {
        for (IPlayCoreDownloadCallback coreDownloadCallback : mPlayCoreDownloadCallback) {
            coreDownloadCallback.onDownloadProgressChange(progress);
        }
    }

    public static DLDownloadManager getInstance(){
        return Holder.sDLController;
    }

    private DLDownloadManager(){

    }

    /**
     * Returns at once on a null or empty list, without touching the flag or the listeners.
     * Otherwise one shared DownloadCallback aggregates every task by download URL, so two items
     * with the same URL share a single status entry.
     */
    public void downloadLib(@NonNull Context context, List<LibraryItem> libraryItems, boolean useWifiOnly, IPlayCoreDownloadCallback callback) {
        if(StringUtils.isEmptyList(libraryItems)){
            return;
        }
        if (callback != null) {
            mPlayCoreDownloadCallback.add(callback);
        }
        mIsDownloading = true;

        mPreNotifyProgressUpdateTime = 0;
        mPreProgress = 0f;

        final DownloadCallback downloadCallback = new DownloadCallback(this, libraryItems, callback);

        for (final LibraryItem item : libraryItems) {
            String saveLocalPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " UniversalDownloadImpl download: ", item.generateUniqueKey());
            // Each task gets a fresh IDownloadConfig that allows DOWNLOAD_MAX_RETRY_TIMES retries,
            // and every task uses the same default verifier.
            mDownloadWrapper.downloadLibFile(context, saveLocalPath, item, useWifiOnly, mFileVerifier, new IDownloadConfig() {
                @Override
                public int getRetryCount() {
                    return DOWNLOAD_MAX_RETRY_TIMES;
                }
            }, downloadCallback);
        }
        mCurrentDownloadingLibs.addAll(libraryItems);
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public boolean removePlayerCoreDownloadCallback(@NonNull IPlayCoreDownloadCallback coreDownloadCallback) {
        return mPlayCoreDownloadCallback.remove(coreDownloadCallback);
    }

    public void setDownloadWrapper(IDLDownloader downloadWrapper) {
        if (downloadWrapper != null) {
            mDownloadWrapper = downloadWrapper;
        }
    }

    /**
     * Progress is the fraction of all bytes across tasks. A notification is posted when progress
     * rose more than 0.005 since the last one, when over 300 ms have passed, or at completion. For
     * example, moving from 0.40 to 0.403 within 100 ms is dropped, but 0.40 to 0.406 is sent. Any
     * progress message still queued is removed first, so the main thread only sees the latest
     * value.
     */
    private void updateDownloadProgressChange(long downloadedSize, long totalSize) {
        float progress = (float) downloadedSize / totalSize;
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange origin: ", progress);
        if (progress - mPreProgress > 0.005f || System.currentTimeMillis() - mPreNotifyProgressUpdateTime > 300 || progress >= 1f) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange: ", progress);
            mMainHandler.removeMessages(MSG_DOWNLOAD_PROGRESS_CHANGE);
            Message msg = mMainHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS_CHANGE);
            msg.obj = progress;
            mPreProgress = progress;
            mPreNotifyProgressUpdateTime = System.currentTimeMillis();
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * Posts the overall result, then the removal of the caller's own callback. The Handler
     * delivers them in that order, so the callback is told the result before it is removed.
     */
    private void updateDownloadResult(boolean isAllSuccess, IPlayCoreDownloadCallback callback) {
        Message msg = mMainHandler.obtainMessage(MSG_DOWNLOAD_DONE);
        msg.obj = isAllSuccess;
        mMainHandler.sendMessage(msg);

        if (callback != null) {
            //小心消息的顺序
            final Message msg2 = mMainHandler.obtainMessage(MSG_DOWNLOAD_REMOVE_CALLBACK);
            msg2.obj = callback;
            mMainHandler.sendMessage(msg2);
        }
    }

    /**
     * Hands a per-item outcome to the main thread. There the item leaves mCurrentDownloadingLibs
     * and, on success, listeners get onPartCoreDownloadSuccess.
     */
    private void updatePartDownloadStatus(boolean isSuccess, @NonNull LibraryItem libObj) {
        Message message;
        if (isSuccess) {
            message = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_DONE);
        } else {
            message = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_FAIL);
        }
        message.obj = libObj;
        mMainHandler.sendMessage(message);
    }

    /**
     * Lets another caller join a round already in progress; this listener is cleared with the rest
     * when the final result is sent.
     */
    public void addPlayerCoreDownloadCallback(@NonNull IPlayCoreDownloadCallback coreDownloadCallback) {
        this.mPlayCoreDownloadCallback.add(coreDownloadCallback);
    }

    public interface IDownloadConfig {

        int getRetryCount();
    }

    public interface IPlayCoreDownloadCallback {

        void onDownloadProgressChange(float progress);

        void onPartCoreDownloadSuccess(LibraryItem libraryItem);

        void downloadCoreSuccess();

        void downloadCoreFailure();
    }


    /**
     * Per-task events from an IDLDownloader. DownloadCallback treats taskKey as the item's
     * download URL.
     */
    public interface IDLDownloadCallback {

        void onDownloadSizeChange(String taskKey, long downloadSize);

        void onDownloadSuccess(String taskKey, String saveFilePath);

        void onDownloadFail(String taskKey, String errorCode, String errorMsg);
    }

    /**
     * Per-round aggregator shared by all tasks of one downloadLib call. Its three maps are keyed
     * by download URL, and events for unknown URLs are ignored.
     */
    private static class DownloadCallback implements IDLDownloadCallback {

        private final static int DOWNLOAD_FAIL = -1;
        private final static int DOWNLOAD_ORIGIN = 0;
        private final static int DOWNLOAD_SUCCESS = 1;

        /**
         * Per-URL state: DOWNLOAD_ORIGIN until the task ends, then DOWNLOAD_SUCCESS or
         * DOWNLOAD_FAIL.
         */
        private final Map<String, Integer> mTaskStatus = new HashMap<>();
        private final Map<String, Long> mTaskDownloadedSize = new HashMap<>();
        private final Map<String, LibraryItem> mLibObjs = new HashMap<>();
        /**
         * Sum of the declared fileSize of every accepted item, used as the progress denominator.
         */
        private long mTotalSize;
        private IPlayCoreDownloadCallback mTobeRemoveCallback;
        private DLDownloadManager mDownloadManager;

        /**
         * Items that are null or lack a download URL are left out of every map. Their events are
         * therefore ignored, and they never hold back the final result.
         */
        DownloadCallback(@NonNull DLDownloadManager downloader, @NonNull List<LibraryItem> libObjs, IPlayCoreDownloadCallback tobeRemoveCallback) {
            if(StringUtils.isEmptyList(libObjs)){
                return;
            }
            mDownloadManager = downloader;
            mTobeRemoveCallback = tobeRemoveCallback;

            for (LibraryItem libObj : libObjs) {
                if (null != libObj && !TextUtils.isEmpty(libObj.downloadUrl)) {
                    mLibObjs.put(libObj.downloadUrl, libObj);
                    mTotalSize += libObj.fileSize;
                    mTaskStatus.put(libObj.downloadUrl, DOWNLOAD_ORIGIN);
                    mTaskDownloadedSize.put(libObj.downloadUrl, 0L);
                }
            }
        }

        /**
         * Returns 0 while any task is still at DOWNLOAD_ORIGIN. Once all tasks have ended, it
         * returns -1 if any failed and 1 otherwise. For example, statuses {1,-1,0} give 0,
         * {1,-1,1} give -1 and {1,1} give 1.
         */
        private int checkFinalResult() {//-1 失败 0未完成 1成功
            boolean isAllFinished = true;
            boolean hasFailed = false;
            for (Integer integer : mTaskStatus.values()) {
                if (integer == DOWNLOAD_ORIGIN) {
                    isAllFinished = false;
                    break;
                } else if (integer == DOWNLOAD_FAIL) {
                    hasFailed = true;
                }
            }
            if (!isAllFinished) {
                return 0;
            } else if (hasFailed) {
                return -1;
            } else {
                return 1;
            }
        }

        @Override
        public void onDownloadFail(String url, String errorCode, String errorMsg) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " onDownloadFail url = " + url});
            if (!mTaskStatus.containsKey(url)) {
                return;
            }
            LibraryItem libObj = mLibObjs.get(url);

            if (libObj != null) {
                mDownloadManager.updatePartDownloadStatus(false, libObj);
            }

            mTaskStatus.put(url, DOWNLOAD_FAIL);
            if (checkFinalResult() == DOWNLOAD_FAIL) {
                mDownloadManager.updateDownloadResult(false, mTobeRemoveCallback);
            }

        }

        @Override
        public void onDownloadSizeChange(String url, long downloadSize) {
            if (!mTaskDownloadedSize.containsKey(url)) {
                return;
            }

            long aimSize = downloadSize;
            mTaskDownloadedSize.put(url, aimSize);

            long allDownloadSize = 0;
            for (Long value : mTaskDownloadedSize.values()) {
                allDownloadSize += value;
            }
            mDownloadManager.updateDownloadProgressChange(allDownloadSize, mTotalSize);
        }


        @Override
        public void onDownloadSuccess(String url, String saveFilePath) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " onDownloadSuccess url = " + url});
            if (!mTaskStatus.containsKey(url)) {
                return;
            }
            LibraryItem libObj = mLibObjs.get(url);

            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " onDownloadSuccess item = " + libObj});
            if (libObj != null) {
                mDownloadManager.updatePartDownloadStatus(true, libObj);
            }

            mTaskStatus.put(url, DOWNLOAD_SUCCESS);
            int checkResult = checkFinalResult();
            if (checkResult == DOWNLOAD_SUCCESS) {
                mDownloadManager.updateDownloadResult(true, mTobeRemoveCallback);
            } else if (checkResult == DOWNLOAD_FAIL) {
                mDownloadManager.updateDownloadResult(false, mTobeRemoveCallback);
            }
        }
    }

    /**
     * The instance is created when getInstance first touches Holder, and JVM class initialization
     * makes it a single instance across threads.
     */
    private static class Holder{
        private static final DLDownloadManager sDLController = new DLDownloadManager();
    }
}
