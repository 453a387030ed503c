/*
 * Runs one MP4 download for a DownloadObject. onStart creates a CdnRunnable and asks
 * PlayUrlRequester for a play URL. On success it stores the formatted URL on the bean and submits
 * the runnable to the shared executor; on failure it ends the task with an error code. The
 * runnable prepares the target directory and file, then loops on HttpVideoFetcher.downloadFile,
 * sorting each result into success, error or a delayed retry, and reports back through the host's
 * endSuccess or endError. The pause, abort and error hooks cancel the runnable, and every end hook
 * closes the status monitor.
 */
package com.iqiyi.video.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.control.task.api.CancellableTask;
import com.iqiyi.video.download.check.DownloadCheckConfig;
import com.iqiyi.video.download.retry.RetryPolicy2;
import com.iqiyi.video.download.deliver.DownloadTimeHelper;
import com.iqiyi.video.download.http.PlayUrlRequester;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.monitor.DownloadEventReporter;
import com.iqiyi.video.download.monitor.DownloadStatusMonitor;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.DownloadExecutor;
import com.iqiyi.video.download.utils.DownloadObjectChecker;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.video.engine.data.http.HttpVideoFetcher;
import com.iqiyi.video.download.video.engine.data.http.VideoProgressCallback;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.download.video.engine.task.runnable.XVideoFiniteRetryRunnable;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;

public class Mp4DownloadTask extends BaseVideoExecutor<DownloadObject> {
    private static final String TAG = "Mp4DownloadTask";
    /**
     * The limit handed to the finite-retry sleep helper, which returns -1 once the retries are
     * used up.
     */
    private static final int DOWNLOAD_MAX_RETRY_TIMES = 3;

    /**
     * This field is non-null while a download is owned by this task, and onStart refuses to start
     * again while it is set. It is cleared by exitRunnable, or by onEndSuccess once the runnable
     * has finished.
     */
    private CdnRunnable mRunnable;
    private Context mContext;
    private DownloadDbController mDbController;

    public Mp4DownloadTask(Context context, DownloadObject downloadObject, DownloadDbController downloadDbController) {
        this(context, downloadObject, downloadObject.getStatus(), downloadDbController);
    }

    public Mp4DownloadTask(Context context, DownloadObject downloadObject, int status,
                           DownloadDbController downloadDbController) {
        super(downloadObject, status);
        mContext = context;
        mDbController = downloadDbController;
    }

    /**
     * Cancelling the runnable also switches off its fetcher. Nulling the field lets a later
     * onStart build a fresh runnable.
     */
    private void exitRunnable() {
        if (mRunnable != null) {
            mRunnable.cancel();
            mRunnable = null;
        }
    }

    @Override
    public long getCompleteSize() {
        return getBean().getCompleteSize();
    }

    @Override
    protected boolean onAbort() {
        DebugLog.log(TAG, getBean().getFullName(), ">>onAbort");
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ABORT);
        exitRunnable();
        return true;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean retry) {
        DebugLog.log(TAG, getBean().getFullName(), ">>onEndError = ", errorCode);
        // The code is stored on the bean before reportStatus, so the report carries this failure's
        // code.
        getBean().errorCode = errorCode;
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ERROR);
        DownloadEventReporter.reportStatus(mContext, getBean(), -1);
        exitRunnable();
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        DebugLog.log(TAG, getBean().getFullName(), ">>onEndSuccess");
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.SUCCESS);
        DownloadEventReporter.reportStatus(mContext, getBean(), 1);
        // On success the runnable has already finished its loop, so the reference is dropped
        // without cancelling it.
        mRunnable = null;
        return true;
    }

    @Override
    protected boolean onPause() {
        DebugLog.log(TAG, getBean().getFullName(), ">>onPause");
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.PAUSE);
        // The status values passed to reportStatus in this class are 0 on start, 1 on success, 2
        // on pause and -1 on error.
        DownloadEventReporter.reportStatus(mContext, getBean(), 2);
        exitRunnable();
        return true;
    }

    @Override
    protected boolean onStart() {
        DebugLog.log(TAG, getBean().getFullName(), ">>onStart");
        // The config check runs on every call, even when the start is refused just below.
        DownloadCheckConfig.getInstance().check();
        if (mRunnable != null) {
            return false;
        }
        // The previous run's error code is cleared so it does not leak into this attempt.
        getBean().errorCode = "";
        mRunnable = new CdnRunnable(mContext, getBean(), this, mDbController);
        PlayUrlRequester.request(3, getBean().albumId, getBean().getTVId(), getBean().res_type, new Callback<String>() {
            @Override
            public void onFail(Object o) {
                // The failure payload is cast to int, so it must be an Integer. For example, index
                // 3 ends the task with code "70023", with retry set to true.
                int index = (int) o;
                endError(String.valueOf("7002" + index), true);
            }

            @Override
            public void onSuccess(String url) {
                // The runnable is submitted only while it reports running, so one cancelled before
                // the URL arrives is never started.
                if (mRunnable.isRunning()) {
                    getBean().downloadRequestUrl = DownloadObjectChecker.formatUrl(url);
                    DownloadExecutor.EXECUTOR.submit(mRunnable);
                }
            }
        });
        // Monitoring and the start report (status 0) run whatever the outcome of the URL request.
        DownloadStatusMonitor.getInstance().startMonitor2(getBean());
        DownloadEventReporter.reportStatus(mContext, getBean(), 0);
        return true;
    }

    /**
     * Does the work of one download attempt inside the XVideoFiniteRetryRunnable hooks.
     * onPreExecute prepares the file, onRepeatExecute runs the fetch loop, and onPostExecute or
     * onPreExecuteError hand the outcome to the host.
     */
    protected static class CdnRunnable extends XVideoFiniteRetryRunnable<DownloadObject> implements CancellableTask {

        /**
         * finiteRetry counts retries in finite mode and is reset to 0 when it runs out or when
         * infinite retry is on. infiniteRetry only ever grows.
         */
        private int finiteRetry = 0;
        private int infiniteRetry = 0;
        /**
         * This is the code passed to the host's endError. It is copied from the bean on results
         * 1001 to 1003 and set to "" when file creation fails.
         */
        private String errorCode;

        private Context mContext;
        private DownloadObject mBean;
        private BaseVideoExecutor<DownloadObject> mHost;
        private DownloadDbController mDbController;

        private HttpVideoFetcher<DownloadObject> adapter = null;
        private Random mRandom = null;
        /**
         * These flags end the fetch loop. onPostExecute reads only isDownloadSuccess to choose
         * between endSuccess and endError.
         */
        private boolean isDownloadSuccess = false;
        private boolean isDownloadError = false;

        protected DownloadTimeHelper mTimer = new DownloadTimeHelper<>();

        protected CdnRunnable(Context context, DownloadObject downloadObject,
                              BaseVideoExecutor<DownloadObject> baseVideoExecutor,
                              DownloadDbController downloadDbController) {
            super(3L);

            mContext = context;
            mBean = downloadObject;
            mHost = baseVideoExecutor;
            mDbController = downloadDbController;
            mRandom = new Random();
            adapter = new HttpVideoFetcher<>(mContext);
        }

        @Override
        public void cancel() {
            // The base cancel runs first, and then the fetcher is switched off through
            // abortDownload.
            super.cancel();
            DebugLog.log(TAG, getBean().getFullName(), ">>cancel runnable");
            abortDownload();
        }

        private void abortDownload() {
            DebugLog.log(TAG, getBean().getFullName(), "abort download file");
            if (adapter != null) {
                adapter.setRunning(false);
            }
        }

        /**
         * isOn is the loop condition in onRepeatExecute and the flag passed to the sleep helper.
         */
        public boolean isOn() {
            return isRunning();
        }

        @Override
        public DownloadObject getBean() {
            return mBean;
        }

        @Override
        public void onCancelled(DownloadObject downloadObject) {
            DebugLog.log(TAG, getBean().getFullName(), "");
            mTimer.end(downloadObject, mDbController);
        }

        @Override
        public void onPostExecute(DownloadObject downloadObject) {
            DebugLog.log(TAG, getBean().getFullName(), ">>onPostExecute");
            mTimer.end(downloadObject, mDbController);
            // Only result 1000 sets this flag. An error result, used-up finite retries or a loop
            // left early all end here with endError and the last errorCode.
            if (isDownloadSuccess) {
                DebugLog.log(TAG, downloadObject.getFullName(), "");
                mHost.endSuccess();
            } else {
                DebugLog.log(TAG, downloadObject.getFullName(), "");
                mTimer.end(downloadObject, mDbController);
                mHost.endError(errorCode, true);
            }
        }

        @Override
        public boolean onPreExecute(DownloadObject downloadObject) {
            DebugLog.log(TAG, getBean().getFullName(), "");
            mTimer.start();
            // The default directory comes from albumId and tvId. For example, album 100 with tv
            // 200 gives the download path for "100_200".
            if (TextUtils.isEmpty(downloadObject.downloadFileDir)) {
                downloadObject.downloadFileDir = DownloadDirUtils.getDownloadPath(
                        downloadObject.albumId + "_" + downloadObject.tvId);
            }
            if (TextUtils.isEmpty(downloadObject.fileName)) {
                // a task added without a file name (the controller's) takes its key's, as its record would
                DownloadObjectChecker.repair(downloadObject);
            }
            // Running is checked after the defaults are filled in, so a cancelled runnable returns
            // false without touching the file system.
            if (!isRunning()) {
                return false;
            }
            // On file creation failure the error code becomes "" before false is returned.
            if (!checkFile(downloadObject)) {
                errorCode = "";
                DebugLog.log(TAG, getBean().getFullName(), ">>\u521b\u5efa\u6587\u4ef6\u5931\u8d25");
                return false;
            }
            return true;
        }

        @Override
        public void onPreExecuteError(DownloadObject downloadObject) {
            DebugLog.log(TAG, getBean().getFullName(), ">>onPreExecuteError");
            mTimer.end(downloadObject, mDbController);
            mHost.endError(errorCode, true);
        }

        @Override
        public boolean onRepeatExecute(DownloadObject downloadObject) {
            // -1 is only a placeholder until the first downloadFile call assigns a result.
            int result = -1;

            DebugLog.log(TAG, getBean().getFullName(), "  onRepeatExecute");
            while (isOn()) {
                // Each data change logs the progress and speed, then tells the host through
                // notifyDoing(-1L).
                result = adapter.downloadFile(downloadObject, 1000L, new VideoProgressCallback<DownloadObject>() {

                    @Override
                    public void onDataChanged(DownloadObject object) {
                        DebugLog.log(TAG, object.getFullName(), "",
                                DownloadCubeHelper.getProgress(object), "%",
                                "",
                                StringUtils.formatSpeed(object.speed),
                                "");
                        mHost.notifyDoing(-1L);
                    }
                });

                DebugLog.log(TAG, getBean().getFullName(), "  download video result = ", result);

                // Running is rechecked after downloadFile returns, so a cancel during the download
                // leaves the loop without acting on the result.
                if (!isOn()) {
                    break;
                }

                // 1000 marks success, 1001 a final error, and 1002 or 1003 a retry after a sleep.
                // Any other value loops straight into another downloadFile call.
                switch (result) {
                    case 1000:
                        handleSuccess();
                        break;
                    case 1001:
                        errorCode = downloadObject.errorCode;
                        handleError();
                        break;
                    case 1002:
                    case 1003:
                        errorCode = downloadObject.errorCode;
                        handleIntervalRetry();
                        break;
                    default:
                        break;
                }
                // The loop continues until one of the flags is set or the runnable stops, and the
                // method returns true either way.
                if (isDownloadSuccess || isDownloadError) {
                    DebugLog.log(TAG, "success = ", isDownloadSuccess, ">>error = ", isDownloadError);
                    break;
                }
            }
            return true;
        }

        private void handleSuccess() {
            isDownloadSuccess = true;
        }

        private void handleError() {
            isDownloadError = true;
            // The reported text joins the error code with the request URL.
            DownloadEventReporter.reportError("" + errorCode + "" +
                    getBean().downloadRequestUrl + "");
        }

        private void handleIntervalRetry() {
            int sleepTime;

            // With infinite retry enabled, the finite counter is reset so a later switch to finite
            // mode starts from zero. The sleep time grows from infiniteRetry and the random
            // source.
            if (RetryPolicy2.isInfiniteRetryEnabled()) {
                finiteRetry = 0;
                infiniteRetry += 1;
                sleepTime = DownloadCubeHelper.getInfiniteRetrySleepTime(mRandom, infiniteRetry);
                DebugLog.log(TAG, getBean().getFullName(), "\u65e0\u9650\u91cd\u8bd5>>>handleIntervalRetry:",
                        infiniteRetry, ">>sleepTime>>", sleepTime);
                // isOn() is evaluated once, when sleep is called.
                DownloadCubeHelper.sleep(isOn(), sleepTime);
            } else {
                finiteRetry += 1;
                // The helper receives the incremented count and the limit 3, and returns either a
                // sleep time or -1.
                sleepTime = DownloadCubeHelper.getFiniteRetrySleepTime(mRandom, finiteRetry, DOWNLOAD_MAX_RETRY_TIMES);
                // -1 means the finite retries are used up
                if (sleepTime == -1) {
                    DebugLog.log(TAG, getBean().getFullName(), "\u6709\u9650\u91cd\u8bd5\u7ed3\u675f");
                    // The counter is reset and the error flag is set, so the loop ends with the
                    // errorCode copied from the last result.
                    finiteRetry = 0;
                    isDownloadError = true;
                } else {
                    DebugLog.log(TAG, getBean().getFullName(), "\u6709\u9650\u91cd\u8bd5>>>handleIntervalRetry",
                            finiteRetry, ">>>sleepTime>>>", sleepTime);
                    DownloadCubeHelper.sleep(isOn(), sleepTime);
                }
            }
        }

        /**
         * Returns true at once if the file already exists. Otherwise it creates any missing parent
         * directories and then an empty file, returning false if either step fails. An IOException
         * is reported and also gives false.
         */
        private boolean checkFile(DownloadObject downloadObject) {
            File file = new File(downloadObject.downloadFileDir, downloadObject.fileName);
            if (!file.exists()) {
                File parentFile = new File(file.getParent());
                if (!parentFile.exists()) {
                    boolean isDirCreateSuccess = parentFile.mkdirs();
                    DebugLog.log(TAG, getBean().getFullName(),
                            "isDirCreateSuccess = ", isDirCreateSuccess);
                    if (!isDirCreateSuccess) {
                        return false;
                    }
                }
                try {
                    boolean isCreateFileSuccess = file.createNewFile();
                    DebugLog.log(TAG, getBean().getFullName(),
                            "isCreateFileSuccess = ", isCreateFileSuccess);
                    if (!isCreateFileSuccess) {
                        return false;
                    }
                } catch (IOException ex) {
                    ErrorReporter.report(ex);
                    return false;
                }
            }
            return true;
        }

        @Override
        public long getRetryInterval(long retryTimesAlreadyRun) {
            // The interval is fixed at 10000 ms, whatever the number of retries already run.
            return 10 * 1000;
        }
    }
}
