/*
 * Runs one file download on a background executor and drives its retry, verification and
 * completion logic. The lifecycle hooks of CdnDownloadTask create, cancel or drop a single
 * DownloadWorker, which is submitted to the exclusive, serial or universal executor according to
 * the task's flags. The worker reaches the task object through its owner's getTask(), writes into
 * a ".cdf" temp file beside the download path, and loops on the downloader, reacting to each
 * result code. Verified data is renamed to the final path and unzipped if needed. The outcome goes
 * back through stop() on success, or through endWithError() with a numeric error code.
 */
package com.iqiyi.video.download.filedownload.cdn;

import android.content.Context;
import android.text.TextUtils;

import download.task.TaskExecutor;
import async.polling.UnboundedPollingTask;
import app.download.core.engine.task.marker.TaskMarker;

import com.iqiyi.video.download.filedownload.callback.TaskCallback;
import com.iqiyi.video.download.filedownload.task.TaskDownloader;
import com.iqiyi.video.download.filedownload.task.dns.HttpDnsManager;
import com.iqiyi.video.download.filedownload.executor.DownloadExecutors;
import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.helper.ErrorContextCollector;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.iqiyi.video.download.recom.db.task.TaskManager;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CdnDownloadTask extends TaskExecutor<FileDownloadObject> {

    private static final String TAG = "CdnDownloadFileTask";

    private Context context;
    private TaskManager store;
    /**
     * Non-null while a worker is active. onStart refuses to create a second worker until one of
     * the hooks clears this field.
     */
    private volatile DownloadWorker worker;
    private String logTag;

    public CdnDownloadTask(Context context, FileDownloadObject downloadObject, TaskManager store) {
        super(downloadObject);
        this.context = context;
        this.store = store;
        logTag = FileDownloadHelper.wrapInBrackets(downloadObject.getFileName());
    }

    /**
     * 结束担任任务的Worker线程，并释放引用
     */
    private void cancelWorker() {
        if (worker != null) {
            worker.cancel();
            // Clearing the reference is what lets the next onStart pass its null check and submit
            // a new worker.
            worker = null;
        }
    }

    @Override
    protected boolean onError(String errorCode, boolean callback) {
        DebugLogger.log(TAG, logTag, " onEndError");
        // Only the reference is cleared here, with no cancel, unlike onCancel and onPause2. This
        // still re-enables onStart.
        worker = null;
        // The error code is prefixed with the config type. Type 2 with code "10008" gives
        // "2#10008", and a task without a config gives "-1#10008".
        final int type = getTask().mDownloadConfig != null ? getTask().mDownloadConfig.type : -1;
        getTask().errorCode = type + "#" + errorCode;
        DebugLogger.log(TAG, logTag, " errorCode = ", getTask().errorCode);
        return true;
    }

    @Override
    protected boolean onCancel() {
        DebugLogger.log(TAG, logTag, " onAbort");
        cancelWorker();
        return true;
    }

    @Override
    protected boolean onStop() {
        DebugLogger.log(TAG, logTag, " onEndSuccess");
        worker = null;
        return true;
    }

    @Override
    protected boolean onPause2() {
        DebugLogger.log(TAG, logTag, " onPause");
        cancelWorker();
        return true;
    }

    @Override
    protected boolean onStart() {
        DebugLogger.log(TAG, logTag, " onStart");
        long start = System.currentTimeMillis();
        // A live worker means the task is already running, so returning false rejects a second
        // start.
        if (worker != null) {
            return false;
        }

        worker = new DownloadWorker(context, this, store);
        // Exclusive takes precedence over serial, and any other task goes to the universal pool.
        if (getTask().isExclusiveTask()) {
            DebugLogger.log(TAG, logTag, " is running on " + "ExclusiveDownloader" + " thread group");
            DownloadExecutors.exclusiveExecutor.submit(worker);
        } else if (getTask().isSerialTask()) {
            DebugLogger.log(TAG, logTag, " is running on " + "SerialDownloader" + " thread group");
            DownloadExecutors.serialExecutor.submit(worker);
        } else {
            DebugLogger.log(TAG, logTag, " is running on " + "UniversalDownloader" + " thread group");
            DownloadExecutors.universalExecutor.submit(worker);
        }
        DebugLogger.log(TAG, logTag, " onStart excute ", FileDownloadHelper.formatElapsed(start));
        return true;
    }

    /**
     * -1 and 0 or below fall back to the default and any positive value is used, capped at 30.
     */
    private int resolveRetryTimes(int defaultRetryTimes) {

        // The limit is read from the task on every call, so each retry check uses the current
        // value. For example, 50 yields 30, 5 yields 5, and 0 or -3 yield the default.
        int maxRetryTimes = getTask().getMaxRetryTimes();
        DebugLogger.log(TAG, getTask().getFileName(), "  config max retry times = ", maxRetryTimes);

        if (maxRetryTimes == -1) {
            return defaultRetryTimes;
        }

        if (maxRetryTimes > 0) {
            return Math.min(maxRetryTimes, 30);
        }

        if (maxRetryTimes > 30) {
            return 30;
        }

        return defaultRetryTimes;
    }

    /**
     * Performs the transfer for the enclosing task. Its success and error flags, once set, end the
     * loop in isDone and decide in onPostExecute whether the task stops or ends with an error.
     */
    class DownloadWorker extends UnboundedPollingTask<FileDownloadObject> implements TaskMarker {

        private boolean success;
        private boolean error;
        private String logTag;
        /**
         * The temp file is the download path plus ".cdf". It is created or resumed in prepareFile,
         * checked in verifyDownloadedFile, and then renamed to targetFile.
         */
        private File tempFile = null;
        private File targetFile = null;
        private TaskExecutor<FileDownloadObject> callback;
        /**
         * Shared by the size check and the content check, so failures of both kinds count against
         * one limit.
         */
        private int verifyRetries = 0;
        /**
         * Passed to calcRetryDelay to get the next wait, and reset to 0 when no retries remain.
         */
        private int networkRetries = 0;
        private int unzipRetries = 0;
        private Context context;
        private TaskDownloader<FileDownloadObject> downloader;
        private Random random = null;
        private long startTime = 0;
        private boolean firstCallback = true;

        protected DownloadWorker(Context mContext, TaskExecutor<FileDownloadObject> callback, TaskManager manager) {
            this.context = mContext;
            // callback must be assigned before the produceValue calls below, because they read the
            // task through it.
            this.callback = callback;
            this.random = new Random();
            startTime = System.currentTimeMillis();
            tempFile = new File(produceValue().getDownloadPath() + ".cdf");
            targetFile = new File(produceValue().getDownloadPath());
            // This is the default downloader; isReady may replace it with TaskDownloader(context,
            // 1).
            downloader = new TaskDownloader<>(context);
            logTag = FileDownloadHelper.wrapInBrackets(produceValue().getFileName());
        }

        private void stopDownloader() {
            if (downloader != null) {
                // cancel uses setPaused(true) to tell the current transfer to stop.
                downloader.setPaused(true);
            }
        }

        private void deleteDownloadingFile(FileDownloadObject task) {
            if (task != null) {
                // The file is removed only when the task asks for it; otherwise the partial file
                // stays on disk.
                if (task.deleteIfError()) {
                    File fileToDelete = new File(task.getDownloadingPath());
                    boolean success = fileToDelete.delete();
                    DebugLog.log(TAG, task.getDownloadingPath() + " delete:" + success);
                }
            }
        }

        private void markError() {
            error = true;
        }

        private boolean renameTempFile() {
            // On failure errorCode becomes "10011" and the loop ends in error. success is set only
            // once the final file is in place.
            final boolean renameSuccess = FileDownloadHelper.renameFile(tempFile, targetFile);
            if (renameSuccess) {
                success = true;
            } else {
                produceValue().errorCode = "10011";
                error = true;
            }
            return renameSuccess;
        }

        private void fallbackToHttp() {
            DebugLogger.log(TAG, logTag, " handle ssl exception");
            // Sets only the error flag, so result 1004 ends the loop without any retry.
            error = true;
        }

        private void verifyDownloadedFile() {

            // The size check runs first. When enabled, the bytes received must equal the server
            // content length before content verification starts.
            if (produceValue().verifyContentLength()) {
                if (produceValue().getContentLength() != produceValue().getCompleteSize()) {
                    DebugLogger.log(TAG, logTag, " verify file size failed,server content-length:" + produceValue().getContentLength() + ",but download size:" + produceValue().getCompleteSize());
                    retryContentLengthVerify();
                    return;
                } else {
                    DebugLogger.log(TAG, logTag, " verify file size success");
                }
            } else {
                DebugLogger.log(TAG, logTag, " file size not verify");
            }

            int verifyResult = FileDownloadHelper.verifyFile(produceValue(), tempFile, targetFile);
            DebugLogger.log(TAG, logTag, ">>verifyResult = ", verifyResult);
            // Result 2 is a failed check and triggers a retry. Result 1 passes, and any other
            // value also falls through to the rename.
            if (verifyResult == 2) {
                DebugLogger.log(TAG, logTag, ">>verify failed");
                retryVerify();
                return;
            } else if (verifyResult == 1) {
                DebugLogger.log(TAG, logTag, ">>verify pass");
            }

            if (renameTempFile()) {
                DebugLogger.log(TAG, logTag, ">>rename success");
            } else {
                DebugLogger.log(TAG, logTag, ">>rename failed");
            }

            // An unzip failure clears success, so the loop retries or ends with an error;
            // retryUnzip deletes the target and resets the size.
            if (!FileDownloadHelper.unzipIfNeeded(produceValue(), targetFile)) {
                DebugLogger.log(TAG, logTag, ">>unzip failed");
                retryUnzip();
            }
        }

        private void retryUnzip() {
            // Cleared first, so an unzip failure after a successful rename cannot end the loop as
            // a success.
            success = false;
            // With the default limit of 3, three failures each trigger a re-download, and the
            // fourth sets "10009" and the error flag.
            if (unzipRetries >= resolveRetryTimes(3)) {
                DebugLogger.log(TAG, logTag, ">>exceed max unzip times,return error");
                unzipRetries = 0;
                produceValue().errorCode = "10009";
                error = true;
            } else {
                unzipRetries++;
                DebugLogger.log(TAG, logTag, ">>unzipRetryTimes = ", unzipRetries);
                // Zeroing completeSize and deleting the target makes the next loop pass download
                // from zero.
                produceValue().completeSize = 0;
                FileDownloadHelper.deleteFile(targetFile.getAbsolutePath());
            }
        }

        private void retryVerify() {
            // Trace with a limit of 3: failures one to three raise verifyRetries to 1, 2 and 3 and
            // re-download. The fourth failure finds 3 >= 3, resets the counter and fails with
            // "10008".
            if (verifyRetries >= resolveRetryTimes(3)) {
                DebugLogger.log(TAG, logTag, ">>exceed max verify times,return error");
                verifyRetries = 0;
                produceValue().setErrorInfo(produceValue().getDownloadUrl());
                produceValue().errorCode = "10008";
                error = true;
            } else {

                verifyRetries++;
                DebugLogger.log(TAG, logTag, ">>verifyRetryTimes = ", verifyRetries);
                // Discarding the temp file and zeroing completeSize makes the next attempt start
                // over instead of resuming.
                produceValue().completeSize = 0;
                FileDownloadHelper.deleteFile(tempFile.getAbsolutePath());
                // The URL is swapped for a direct HttpDns address only on the second retry, and
                // only when a non-empty one is returned.
                if (verifyRetries == 2) {
                    String backup_Url = HttpDnsManager.getInstance().getDirectUrl(context, produceValue().getId());
                    if (!TextUtils.isEmpty(backup_Url)) {
                        produceValue().setDownloadUrl(backup_Url);
                        produceValue().setHttpDns(true);
                    }
                }
            }
        }

        @Override
        public void deliverResult(FileDownloadObject task) {
            //结束
            callback.endWithError(task.errorCode, true);
        }

        @Override
        public FileDownloadObject produceValue() {
            // Every task read or write in the worker goes through the owner's getTask().
            return callback.getTask();
        }

        @Override
        public void onPostExecute(FileDownloadObject task) {
            DebugLogger.log(TAG, logTag, " onPostExecute ", FileDownloadHelper.formatElapsed(startTime));
            // success comes from renameTempFile, or from prepareFile when the file was already
            // complete. Otherwise the failure branch collects error context, may remove the
            // partial file and reports the stored errorCode.
            if (success) {
                DebugLogger.log(TAG, logTag, " download success,filesize:", task.totalSize, " path:", produceValue().getDownloadPath());
                this.callback.stop();
            } else {
                DebugLogger.log(TAG, logTag, " download failed ", " path:", produceValue().getDownloadPath());
                ErrorContextCollector.collectError(context, task);
                deleteDownloadingFile(task);
                this.callback.endWithError(produceValue().errorCode, true);
            }
        }

        @Override
        public boolean isReady(FileDownloadObject task) {
            DebugLogger.log(TAG, logTag, " onPreExecute ", FileDownloadHelper.formatElapsed(startTime));
            // An empty id fails readiness with "10001", and an empty download path fails with
            // "10002".
            if (TextUtils.isEmpty(task.getId())) {
                DebugLogger.log(TAG, logTag, " download url is empty");
                produceValue().errorCode = "10001";
                return false;
            }
            if (TextUtils.isEmpty(task.getDownloadPath())) {
                DebugLogger.log(TAG, logTag, " download path is empty");
                produceValue().errorCode = "10002";
                return false;
            }

            if (produceValue().getDownloadConfig().isForceDownload) {  // 强制下载，先删掉以前下载的文件
                // Because of the else-if, an existing target is deleted but a temp file beside it
                // is kept. The temp file is removed only when no target exists.
                if (targetFile.exists()) {
                    boolean result = targetFile.delete();
                    DebugLogger.log(TAG, logTag, "force download delete complete file:", result);
                } else if (tempFile.exists()) {
                    boolean result = tempFile.delete();
                    DebugLogger.log(TAG, logTag, "force download delete temp file:", result);
                }
            }

            // prepareFile sets its own error code ("10003" or "10004") when it fails, so none is
            // set here.
            if (!prepareFile(task, targetFile, tempFile)) {
                DebugLogger.log(TAG, logTag, " file create failed");
                return false;
            }

            // A stored value of 1 swaps in TaskDownloader(context, 1); any other value keeps the
            // default downloader.
            int downloadNetworkLib = SharedPreferencesFactory.get(context, "SP_KEY_DOWNLOAD_NETWORKLIB", 0);
            DebugLogger.log(TAG, logTag, " downloadNetworkLib:", downloadNetworkLib);
            if (downloadNetworkLib == 1) {
                downloader = new TaskDownloader<>(context, 1);
            }

            return true;
        }

        public boolean shouldContinue() {
            return isRunning();
        }

        @Override
        public boolean isDone(FileDownloadObject task) {

            DebugLogger.log(TAG, logTag, " onRepeatExecute ", FileDownloadHelper.formatElapsed(startTime));
            // The start time is stamped once per call, before the first attempt, not on each
            // retry.
            task.setDownloadStartTime(System.currentTimeMillis());
            // Each pass is one download attempt. The loop ends when the worker stops running or
            // when a flag is set.
            while (shouldContinue()) {
                int result = downloader.download(task, task.getCallbackInterval(), new TaskCallback<FileDownloadObject>() {
                    @Override
                    public void onTask(FileDownloadObject result) {

                        if (result.verifyContentLength() && result.getFileSzie() == -1) {  //后端没有返回文件大小
                            DebugLogger.log(TAG, logTag, "fix file size is -1 with server content-length by caller");
                            result.setFileSize(result.getContentLength());
                        }

                        DebugLogger.log(TAG, logTag, ">>progrss:", result.getDownloadPercent(), "%", "  speed：", StringUtils.formatByteSize(result.speed), "/s");
                        // Progress is forwarded to the owner with -1L rather than a byte count.
                        // The figures themselves are on the task object.
                        callback.onProgress(-1L);
                        if (firstCallback) {
                            firstCallback = false;
                            DebugLogger.log(TAG, logTag, " first callback to ui", FileDownloadHelper.formatElapsed(startTime));
                        }
                    }
                });

                DebugLogger.log(TAG, logTag, ">>downloadFile result = ", result);
                // Rechecked after the blocking call, so a cancel or pause during the transfer is
                // not handled as a result code.
                if (!shouldContinue()) {
                    break;
                }

                // 1000: 下载完成, 1001: 文件错误, 1002/1003: 网络错误, 1004: SSL异常
                switch (result) {
                    case 1000:
                        verifyDownloadedFile();
                        break;
                    case 1001:
                        //不重试
                        markError();
                        break;
                    case 1002:
                        retryNetwork(resolveRetryTimes(3));
                        break;
                    case 1003:
                        retryNetwork(resolveRetryTimes(3));
                        break;
                    case 1004:
                        fallbackToHttp();
                        break;
                }

                // With neither flag set, as after a scheduled network retry or an unlisted result
                // code, the loop makes another attempt.
                if (success || error) {
                    DebugLogger.log(TAG, logTag, ">>success = ", success, ">>error = ", error);
                    DebugLogger.log(TAG, logTag, ">>before download = " + task.getId());
                    DebugLogger.log(TAG, logTag, ">>after download = " + task.getDownloadUrl());
                    break;
                }
            }
            // Always returns true; the outcome is carried by the success and error flags.
            return true;
        }

        @Override
        public void onCancelled(FileDownloadObject task) {
            // Only a cancel that follows success reports completion, as happens in prepareFile for
            // an already complete file. Other cancels report nothing here.
            if (success) {
                this.callback.stop();
            }
        }

        private void retryContentLengthVerify() {
            // Uses the same shared counter and limit as retryVerify, but the error code is
            // "10018". The HttpDns URL is also tried on every retry, not only the second.
            if (verifyRetries >= resolveRetryTimes(3)) {
                DebugLogger.log(TAG, logTag, ">>exceed max content-length verify times,return error");
                verifyRetries = 0;
                produceValue().setErrorInfo(produceValue().getDownloadUrl());
                produceValue().errorCode = "10018";
                error = true;
            } else {
                verifyRetries++;
                DebugLogger.log(TAG, logTag, ">>verifyRetryTimes = ", verifyRetries);
                produceValue().completeSize = 0;
                FileDownloadHelper.deleteFile(tempFile.getAbsolutePath());

                String backup_Url = HttpDnsManager.getInstance().getDirectUrl(context, produceValue().getId());
                if (!TextUtils.isEmpty(backup_Url)) {
                    produceValue().setDownloadUrl(backup_Url);
                    produceValue().setHttpDns(true);
                }
            }
        }

        @Override
        public void cancel() {
            // Pairs the base cancel with setPaused(true) on the downloader, so both the polling
            // task and the current transfer are told to stop.
            super.cancel();
            stopDownloader();
        }

        @Override
        public long computeSleepMillis(long retryTimes) {
            // A fixed one-second interval, whatever the retry count.
            return 1000L;
        }

        private void retryNetwork(int networkMaxRetryTimes) {
            DebugLogger.log(TAG, logTag, ">>network retry,max retry times:", networkMaxRetryTimes);
            // A delay of -1 means no retries remain, so the counter resets and the loop ends in
            // error. Otherwise the count rises and the thread waits for the returned number of
            // milliseconds.
            int sleepTime = FileDownloadHelper.calcRetryDelay(random, networkRetries, networkMaxRetryTimes);
            if (sleepTime == -1) {
                DebugLogger.log(TAG, logTag, ">>finite retry over");
                networkRetries = 0;
                error = true;
            } else {
                networkRetries++;
                DebugLogger.log(TAG, logTag, ">>finite retry networkRetryTimes:", networkRetries, ">>>sleepTime>>>", sleepTime);
                FileDownloadHelper.sleepWhile(shouldContinue(), sleepTime);
            }
        }

        private boolean prepareFile(FileDownloadObject task, File targetFile, File tempFile) {

            // With no final file, a download resumes from an existing temp file by taking its
            // length as completeSize. Without a temp file, it creates the parent directory
            // ("10004" on failure) and an empty temp file ("10003" on failure).
            if (!targetFile.exists()) {

                boolean tempFileExist = tempFile.exists();

                if (tempFileExist) {
                    task.completeSize = tempFile.length();
                    DebugLogger.log(TAG, logTag, ">>file exist:", task.completeSize);
                } else {
                    File dir = tempFile.getParentFile();
                    if (!dir.exists()) {
                        boolean mksuccess = false;
                        try {
                            context.getExternalFilesDir(null);
                            mksuccess = FileDownloadHelper.makeDirs(dir.getAbsolutePath());
                        } catch (IOException e) {
                            task.setErrorInfo(e.getMessage() + ":" + dir.getAbsolutePath());
                            mksuccess = false;
                        }
                        if (!mksuccess) {
                            DebugLogger.log(TAG, logTag, ",create parent dir failed");
                            task.errorCode = "10004";
                            return false;
                        }
                    }

                    boolean cfsuccess = false;
                    try {
                        cfsuccess = FileDownloadHelper.createFile(tempFile.getAbsolutePath());
                    } catch (IOException e) {
                        task.setErrorInfo(e.getMessage() + ":" + dir.getAbsolutePath());
                        cfsuccess = false;
                    }
                    if (!cfsuccess) {
                        DebugLogger.log(TAG, logTag, ",create file dir failed");
                        task.errorCode = "10003";
                        return false;
                    }
                }
            } else {
                DebugLogger.log(TAG, logTag, ">>file exist,download complete before start task");
                // A final file already exists. When needVerify is set and the check does not
                // return 1, the file is deleted and readiness still succeeds so the download
                // proceeds.
                boolean needVerify = task.getDownloadConfig().needVerify;
                if (needVerify) {
                    DebugLogger.log(TAG, logTag, ">>needVerify = ", task.getDownloadConfig().needVerify);
                    int verifyResult = FileDownloadHelper.verifyFile(task, targetFile, tempFile);
                    if (verifyResult != 1) {
                        DebugLogger.log(TAG, logTag, ">>verify failed ,delete file = ", targetFile.getAbsolutePath());
                        boolean deleteRet = targetFile.delete();
                        DebugLogger.log(TAG, logTag, ">>delete:", deleteRet);
                        return true;
                    } else {
                        DebugLogger.log(TAG, logTag, ">>verify success");
                    }
                } else {
                    DebugLogger.log(TAG, logTag, ">>no need to verify file");
                    // Without verification, a force download discards the existing file; otherwise
                    // the file is accepted as complete.
                    if (produceValue().isForceDownload()) {
                        boolean deleteRet = targetFile.delete();
                        DebugLogger.log(TAG, logTag, ">>delete:", deleteRet);
                        return true;
                    }
                }
                // success is set before cancel, so onCancelled reports completion through stop()
                // and no transfer is made.
                success = true;
                cancel();
                try {
                    // If the 500 ms sleep is interrupted, the thread's interrupt flag is restored.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return true;
        }
    }
}
