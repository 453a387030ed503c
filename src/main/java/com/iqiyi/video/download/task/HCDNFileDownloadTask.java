/*
 * Runs one file download through an HCDN native downloader and reports its progress and end state
 * to a gradual-executor base class. onStart fills a missing save directory, builds the native task
 * with createTask, applies network parameters with setNetModel, then submits an
 * HCDNFileDownloaderRunnable to the shared DownloadExecutor. The runnable starts the native task
 * in onPreExecute, then polls it in onRepeatExecute until a native callback or the poll itself
 * flags success or error, and reports that to the host's endSuccess or endError. onPause and
 * onAbort cancel the runnable and its Future, and the runnable's end hooks stop and destroy the
 * native task. A static cube error string is shared between onPreExecuteError and the background
 * error-log writer.
 */
package com.iqiyi.video.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.check.DownloadCheckConfig;
import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.traffic.TrafficHelper;
import com.iqiyi.video.download.deliver.DownloadTimeHelper;
import com.iqiyi.video.download.DownloadManager;
import com.iqiyi.video.download.module.DownloadServiceModule;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.utils.CdnParamHelper;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.DownloadObjectChecker;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.FileWriterUtil;
import com.iqiyi.video.download.utils.DownloadExecutor;
import com.iqiyi.video.download.video.engine.task.BaseGradualVideoExecutor;
import com.iqiyi.video.download.video.engine.task.runnable.XVideoInfiniteRetryRunnable;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Future;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

public class HCDNFileDownloadTask extends BaseGradualVideoExecutor<DownloadFileObjForCube> {
    private static final String TAG = "HCDNFileDownloadTask";
    /**
     * Shared by every instance, so the last writer wins: onPreExecuteError fills it from the
     * creator's "cube_errorinfo" parameter and recordErrorLog reads it.
     */
    private static volatile String cubeErrorInfo;
    /**
     * Directory name handed to DownloadDirUtils.getDownloadDir whenever the bean arrives with an
     * empty save directory.
     */
    private static final String FALLBACK_DIR_NAME = "files";
    /**
     * The bean id, captured once at construction and used as the log prefix here and in the
     * runnable.
     */
    private String mTaskTag;
    private Context mContext;


    /**
     * Handle returned by the executor submit in onStart; onPause and onAbort cancel it with
     * interruption.
     */
    public volatile Future mFuture;
    /**
     * Rebuilt on every onStart and may be null when no downloader creator exists; setNetModel
     * writes its parameters onto this reference.
     */
    public volatile HCDNDownloaderTask mInnerTask;
    /**
     * A non-null value means a run is in progress: onStart refuses to start again until pause,
     * abort or either end hook clears it.
     */
    public volatile HCDNFileDownloaderRunnable mRunnable;
    public DownloadDbController mDbController;


    /**
     * Uses the bean's current status as the initial status.
     */
    public HCDNFileDownloadTask(Context context, DownloadFileObjForCube downloadFileObj, DownloadDbController dbController) {
        this(context, downloadFileObj, downloadFileObj.getStatus(), dbController);
    }

    public HCDNFileDownloadTask(Context context, DownloadFileObjForCube downloadFileObj, int initStatus, DownloadDbController dbController) {
        super(downloadFileObj, initStatus);
        this.mContext = context;
        this.mDbController = dbController;
        this.mTaskTag = downloadFileObj.getId();
    }

    @Override
    protected boolean onAbort() {
        DebugLog.log(TAG, mTaskTag, " -- onAbort>>");

        if (mRunnable == null) {
            return false;
        }

        mRunnable.stop();
        mRunnable = null;

        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
        return true;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean isRetry) {
        DebugLog.log(TAG, mTaskTag, " -- onEndError>>");
        getBean().setErrorCode(errorCode);

        recordErrorLog(errorCode);

        mRunnable = null;
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        DebugLog.log(TAG, mTaskTag, " -- onEndSuccess>>");
        mRunnable = null;
        return true;
    }

    @Override
    protected boolean onPause() {
        DebugLog.log(TAG, mTaskTag, " -- onPause>>");

        if (mRunnable == null) {
            DebugLog.log(TAG, "onPause >>> mRunnable =null ");
            return false;
        }
        try {
            mRunnable.cancel();
            mRunnable = null;
            if (mFuture != null) {
                mFuture.cancel(true);
                mFuture = null;

            }
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }

        return true;
    }

    @Override
    protected boolean onStart() {
        DebugLog.log(TAG, mTaskTag, " -- onStart>>HCDN version = ", CubeStatistics.getHcdnVersion());

        checkFilePath();


        if (mRunnable != null) {
            return false;
        }
        mInnerTask = null;

        mInnerTask = createTask(mContext, getBean());


        // WIFI selects mode 1, any other connected state selects mode 2, and OFF applies no
        // network parameters at all.
        NetworkStatus netstatus = NetworkUtils2.getNetworkStatus(mContext);
        if (netstatus == NetworkStatus.WIFI) {
            setNetModel(1);
        } else if (netstatus != NetworkStatus.OFF) {
            setNetModel(2);
        }

        // The runnable's constructor builds its target file from the bean's save directory and
        // file name, so both must already be filled by checkFilePath and createTask.
        mRunnable = new HCDNFileDownloaderRunnable(mContext, this, mDbController);
        mRunnable.setInnerTask(mInnerTask);
        mFuture = DownloadExecutor.executorService.submit(mRunnable);
        return true;
    }

    @Override
    public long getCompleteSize() {
        return getBean().getCompleteSize();
    }

    /**
     * If the fallback directory also comes back empty, the bean keeps that value and only the
     * success log is skipped.
     */
    private void checkFilePath() {
        if (TextUtils.isEmpty(getBean().getSaveDir())) {
            DebugLog.log(TAG, "file dir is empty, retry to get download path again");
            String downloadFileDir = DownloadDirUtils.getDownloadDir(FALLBACK_DIR_NAME);
            getBean().setSaveDir(downloadFileDir);
            if (!TextUtils.isEmpty(downloadFileDir)) {
                DebugLog.log(TAG, "get second downloadFileDir success = ", downloadFileDir);
            }
        }
    }

    /**
     * Returns null when the downloader creator is missing or CreateTaskByUrl fails. As a side
     * effect it may fill the bean's save directory and file name. For example, URL "x/y/b.mp4"
     * with an empty file name gives name "b.mp4" and path saveDir/b.mp4, and qypid becomes the
     * bean id, an underscore and the pingback platform string.
     */
    protected static HCDNDownloaderTask createTask(Context mContext, DownloadFileObjForCube bean) {
        final String tag = "HCDNFileDownloadTask";

        HCDNDownloaderCreator HCDNDownloaderCreator = DownloadManager.getInstance(mContext).getDownloaderCreator();
        if (HCDNDownloaderCreator == null) {
            DebugLog.log(tag, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }

        if (TextUtils.isEmpty(bean.getSaveDir())) {
            bean.setSaveDir(DownloadDirUtils.getDownloadDir(FALLBACK_DIR_NAME));
        }

        HCDNDownloaderTask innerTask;

        String url = bean.getDownloadUrl();
        String fid = bean.getId();
        if (TextUtils.isEmpty(bean.getFileName())) {
            String fileName = getFileNameFromUrl(url);
            bean.setFileName(TextUtils.isEmpty(fileName) ? fid : fileName);
        }

        String path = new File(bean.getSaveDir(), bean.getFileName()).getAbsolutePath();

        String userUuid = DownloadCubeHelper.getUserUuid(mContext);
        String qypid = fid + "_" + PlatformUtil.getPingbackPlatform(QyContext.getAppContext());

        DebugLog.log(tag, "创建非QSV离线任务");
        DebugLog.d(tag, "\nurl = ", url, "\nfid = ", fid, "\nfilePath = ", path, "\nuserUuid = ", userUuid, "\nqypid = ", qypid);

        // The expected file size is passed as its decimal string.
        innerTask = HCDNDownloaderCreator.CreateTaskByUrl(url, String.valueOf(bean.getFileSize()), path, userUuid, qypid, fid);

        if (innerTask == null) {
            DebugLog.log(tag, "task为空！！");
        } else {
            DebugLog.log(tag, "taskid= ", innerTask.jtaskptr, "\nhashcode =", innerTask.hashCode());
        }

        return innerTask;
    }

    /**
     * Returns the text after the last slash. It returns an empty result for an empty URL, for no
     * slash, for a slash at index 0 (since index must be > 0), and for a trailing slash: "a/b/"
     * has lastIndexOf 3, equal to length - 1, so it yields "".
     */
    private static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        int index = url.lastIndexOf('/');
        if (index > 0 && index != url.length() - 1) {
            return url.substring(index + 1);
        }

        return "";
    }


    /**
     * Runs on a job-queue thread and acts only for code "8004". If the shared cube info equals
     * "HCDN&Curl Error", it marks a curl error in CubeStatistics. When the info is non-empty it
     * builds a line "yyyyMMdd-HHmmss-id=code>>info". FileWriterUtil.write is called whether or not
     * that line was built.
     */
    private void recordErrorLog(final String errorCode) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.log(TAG, "只记录cube错误信息");
                    String rootPath = DownloadCubeHelper.getErrorLogDir(mContext) + "cubeError.txt";

                    StringBuilder stringBuilder = new StringBuilder();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    String icme = formatter.format(new Date());
                    if ("8004".equals(errorCode)) {
                        if (!TextUtils.isEmpty(HCDNFileDownloadTask.getCubeErrorInfo()) && HCDNFileDownloadTask.getCubeErrorInfo().equals("HCDN&Curl Error")) {
                            CubeStatistics.setCurlError(true);
                        }

                        if (!TextUtils.isEmpty(HCDNFileDownloadTask.getCubeErrorInfo())) {
                            stringBuilder.append(icme + "-" + getBean().getId() + "=" + errorCode + ">>" + HCDNFileDownloadTask.getCubeErrorInfo() + "\n");
                            DebugLog.log(TAG, "cube error info = ", stringBuilder.toString());
                        }
                        //写入本地
                        FileWriterUtil.write(rootPath, stringBuilder.toString());
                    }
                } catch (SecurityException e) {
                    ErrorReporter.report(e);
                }
            }

        }, "RecordErrorLog");
    }

    /**
     * Does the download work for one host task. onPreExecute starts the native task,
     * onRepeatExecute polls it, and the native callbacks set flags that the poll reads. isSuccess
     * and isError are volatile so writes made on callback threads are visible to the polling
     * thread.
     */
    protected static class HCDNFileDownloaderRunnable extends XVideoInfiniteRetryRunnable<DownloadFileObjForCube> implements IHCDNDownloaderTaskCallBack {
        private BaseGradualVideoExecutor<DownloadFileObjForCube> mHost;
        private DownloadTimeHelper<DownloadFileObjForCube> mTimer;
        /**
         * Target file fixed at construction; a poll counts as success only while this file exists.
         */
        private File qsvFile;
        private volatile boolean isSuccess;
        private volatile boolean isError;
        private String errorCode;
        private Context mContext;
        private HCDNDownloaderTask mInnerTask;
        private DownloadDbController mDbController;
        private String taskTag;

        @Override
        public DownloadFileObjForCube getBean() {
            return mHost.getBean();
        }

        @Override
        public void onCancelled(DownloadFileObjForCube downloadFileObj) {
            DebugLog.log(TAG, taskTag, " >>> onCancelled");
            mTimer.end(downloadFileObj, mDbController);
            destroyTask();
        }

        @Override
        public void onPostExecute(DownloadFileObjForCube downloadFileObj) {
            DebugLog.log(TAG, "onPostExecute");
            mTimer.end(downloadFileObj, mDbController);
            destroyTask();
        }

        /**
         * Stops the task with argument 0, destroys it through the creator if one is still
         * available, and nulls the reference so later calls from other end hooks do nothing.
         */
        private void destroyTask() {
            if (mInnerTask != null) {
                mInnerTask.Stop(0);
                HCDNDownloaderCreator creator = DownloadManager.getInstance(mContext).getDownloaderCreator();
                if (creator != null) {
                    creator.DestroryTask(mInnerTask);
                }
                mInnerTask = null;
            }
        }

        /**
         * mHost is assigned before qsvFile is built because getBean reads through the host.
         */
        public HCDNFileDownloaderRunnable(Context context, HCDNFileDownloadTask host, DownloadDbController dbController) {
            super();
            mContext = context;
            mHost = host;
            mDbController = dbController;
            mTimer = new DownloadTimeHelper<DownloadFileObjForCube>();
            qsvFile = new File(getBean().getSaveDir(), getBean().getFileName());
            isSuccess = false;
            isError = false;
            this.taskTag = host.mTaskTag;
        }

        /**
         * Registers this object for the native callbacks. A null task leaves nothing registered,
         * which onPreExecute then reports as an error.
         */
        public void setInnerTask(HCDNDownloaderTask innerTask) {
            mInnerTask = innerTask;
            if (mInnerTask != null) {
                mInnerTask.RegisterTaskCallback(this);
            }
        }

        /**
         * Delegates to the base class cancel.
         */
        public void stop() {
            super.cancel();
        }

        @Override
        public boolean onPreExecute(DownloadFileObjForCube downloadFileObj) {
            if (mInnerTask == null) {
                DebugLog.log(TAG, taskTag, " --任务创建失败");
                if (DownloadManager.getInstance(mContext).getDownloaderCreator() == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }
                DownloadCheckConfig.getInstance().check();
                return false;
            }

            mTimer.start();

            // This fallback passes the file name as the directory argument, unlike
            // FALLBACK_DIR_NAME used by the host.
            if (TextUtils.isEmpty(downloadFileObj.getSaveDir())) {
                downloadFileObj.setSaveDir(DownloadDirUtils.getDownloadDir(downloadFileObj.getFileName()));
            }

            DebugLog.log(TAG, "file save dir:", downloadFileObj.getSaveDir());

            File saveDir = new File(downloadFileObj.getSaveDir());
            if (!saveDir.exists()) {
                try {

                    // The result of this storage call is ignored; only the mkdirs result is
                    // logged.
                    StorageCheckor.getInternalStorageFilesDir(mContext, null);
                    boolean result = saveDir.mkdirs();

                    DebugLog.log(TAG, saveDir.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", result);
                } catch (SecurityException e) {
                    ErrorReporter.report(e);
                    DebugLog.log(TAG, saveDir.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }

            }

            boolean exist = saveDir.exists();
            boolean canWrite = saveDir.canWrite();

            DebugLog.log(TAG, saveDir.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);
            // A directory that exists but is not writable is deleted so the native library can
            // create it itself.
            if (exist && !canWrite) {
                boolean delete = saveDir.delete();
                DebugLog.log(TAG, saveDir.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", delete);
            }

            //Debug
            try {
                File fileTest = new File(downloadFileObj.getSaveDir(), downloadFileObj.getFileName());
                boolean exist2 = fileTest.exists();
                boolean canWrite2 = fileTest.canWrite();
                DebugLog.log(TAG, fileTest.getAbsolutePath(), ",文件Exist:", exist2, ",CanWrite:", canWrite2);
            } catch (SecurityException e) {
                ErrorReporter.report(e);
            }


            // All per-task parameters are applied before Start is called.
            setBizSide();

            // 运营商直连流量
            setDirectTraffic();
            // 设置User-Agent
            setUserAgent();
            //ACP设置
            setACP();
            //指纹
            setFingerPrint();
            // 开始任务
            boolean result = mInnerTask.Start();
            DebugLog.log(TAG, taskTag, " >>> start result = ", result);

            mHost.startFinish();
            DebugLog.log(TAG, taskTag, " >>> startFinish");

            if (!result) {
                errorCode = "8005";
            }
            return result;

        }

        @Override
        public long getRetryInterval(long retryCount) {
            return 1000;
        }

        private void testError() {
            if (new Random().nextInt(100) >= 80) {
                isError = true;
                errorCode = "-8476";
            }
        }

        /**
         * 设置业务方标识
         */
        private void setBizSide() {

            if (mInnerTask != null) {
                DebugLog.log(TAG, "SetParam: bussiness_side:  ", getBean().getBiz());
                mInnerTask.SetParam("bussiness_side", getBean().getBiz());
            }
        }

        /**
         * 设置运营商流量直连能力
         */
        private void setDirectTraffic() {

            if (mInnerTask != null && NetworkUtils2.isMobileNetwork(mContext)) {
                String trafficJson = TrafficHelper.getTrafficParams();
                if (!TextUtils.isEmpty(trafficJson)) {
                    DebugLog.log(TAG, "SetParam: direct_traffic: ", trafficJson);
                    mInnerTask.SetParam("direct_traffic", trafficJson);
                }
            }

        }

        /**
         * An empty user agent on the bean leaves the parameter unset.
         */
        private void setUserAgent() {

            if (mInnerTask != null) {
                String userAgent = getBean().getUserAgent();
                if (!TextUtils.isEmpty(userAgent)) {
                    DebugLog.log(TAG, "SetParam: user_agent: ", userAgent);
                    mInnerTask.SetParam("user_agent", userAgent);
                }
            }

        }

        /**
         * Writes "1" when CubeStatistics.isQiyiCom is true, otherwise "0".
         */
        private void setACP() {

            if (mInnerTask != null) {
                DebugLog.log(TAG, "qiyiCom:", CubeStatistics.isQiyiCom());
                if (CubeStatistics.isQiyiCom()) {
                    mInnerTask.SetParam("acp", "1");
                } else {
                    mInnerTask.SetParam("acp", "0");
                }
            }

        }

        /**
         * The fingerprint is set through the static SetCubeParam, not on this task, and is written
         * even when empty; only the log differs. An UnsatisfiedLinkError is caught and printed so
         * a missing native library does not end the run.
         */
        private void setFingerPrint() {
            try {
                HCDNDownloaderCreator creator = DownloadManager.getInstance(mContext).getDownloaderCreator();
                if (creator != null) {
                    String fingerprint = DownloadDirUtils.getFingerPrint();
                    HCDNDownloaderCreator.SetCubeParam("device_fingerprint", fingerprint);

                    if (!TextUtils.isEmpty(fingerprint)) {
                        DebugLog.log(TAG, "fingerPrint:", fingerprint);
                    } else {
                        DebugLog.log(TAG, "fingerPrint:null");
                    }
                }
            } catch (UnsatisfiedLinkError e1) {
                ExceptionUtils.printStackTrace(e1);
            }
        }


        @Override
        public void onPreExecuteError(DownloadFileObjForCube downloadFileObj) {
            HCDNDownloaderCreator creator = DownloadManager.getInstance(mContext).getDownloaderCreator();
            if (creator != null) {
                String errorinfo = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(errorinfo)) {
                    if (errorinfo.contains("8813")) {
                        DebugLog.log(TAG, taskTag, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }

                    HCDNFileDownloadTask.setCubeErrorInfo(errorinfo);
                }
            }
            mHost.endError(errorCode, true);
            mTimer.end(downloadFileObj, mDbController);
            destroyTask();
        }

        @Override
        public boolean onRepeatExecute(DownloadFileObjForCube downloadFileObj) {
            try {
                onRepeatExecuteSafe(downloadFileObj);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }

            if (isError) {
                DebugLog.log(TAG, "HCDNDownloader下载失败，", taskTag, ",errorCode:", errorCode);
                mTimer.end(downloadFileObj, mDbController);
                mHost.endError(errorCode, true);

            } else if (isSuccess) {
                DebugLog.log(TAG, "HCDNDownloader下载完成，", taskTag);
                mHost.endSuccess();
            }

            return isError || isSuccess;


        }

        /**
         * A non-zero native file size that differs from the bean's replaces it. Any positive
         * downloaded size becomes the complete size. Speed is GetSpeed(1) multiplied by 1024 in
         * long arithmetic. For example, with file size 5000 and 5000 downloaded while the file
         * exists, isSuccess becomes true. A file size of 0 never succeeds here, though OnComplete
         * can still set the flag.
         */
        public void onRepeatExecuteSafe(DownloadFileObjForCube downloadFileObj) {


            long totalSize = mInnerTask.GetFileSize();
            if (totalSize != 0 && totalSize != downloadFileObj.getFileSize()) {
                downloadFileObj.setFileSize(totalSize);

            }

            long downloadSize = mInnerTask.GetDownloadSize();
            if (downloadSize > downloadFileObj.getFileSize()) {
                downloadFileObj.setCompleteSize(downloadSize);
            } else if (downloadSize > 0) {
                downloadFileObj.setCompleteSize(downloadSize);
            }

            downloadFileObj.setSpeed(mInnerTask.GetSpeed(1) * 1024L);


            DebugLog.log(TAG, taskTag, " >>> HCDNDownloader下载中，已下载大小:", downloadSize, "总大小:", totalSize, ",", DownloadCubeHelper.getPercent(downloadSize, totalSize), "%"
                    , "速度：", downloadFileObj.getSpeed(), "加速度", "0");


            // The host is notified on every poll, even when no size changed.
            mHost.notifyDoing(downloadFileObj.getCompleteSize());


            if (qsvFile.exists()) {
                if (downloadFileObj.getCompleteSize() >= downloadFileObj.getFileSize() && downloadFileObj.getFileSize() != 0) {
                    DebugLog.log(TAG, taskTag, "文件存在");
                    isSuccess = true;

                }
            }

        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask arg0) {
            DebugLog.log(TAG, taskTag, " >>> HCDNDownloaderTask OnStartTaskSuccess()");
        }

        @Override
        public void OnError(HCDNDownloaderTask arg0, int errorNum) {
            DebugLog.log(TAG, "HCDNDownloaderTask OnError() >>> " + taskTag + ",error:" + errorNum);

            if (isSuccess && errorNum == -1) {
                // 已完成后收到的-1不算失败
                DebugLog.log(TAG, "onComplete&&OnError==-1");
                isError = false;
            } else {
                if (errorNum == -9202) {
                    DebugLog.log(TAG, "check qsv error 9202");
                    getBean().setErrorCode("9202");
                    mHost.notifyDoing(-1);
                    return;
                } else {
                    errorCode = String.valueOf(errorNum);

                    if (errorCode.equals("-8528")) {
                        DebugLog.log(TAG, "catch cube error -528,send broadcast to my main");
                        TrafficHelper.notifyCubeError(mContext);
                        TrafficHelper.sendBroadcastToMain(mContext);

                    }

                    String vpsErrorCode = "";
                    String errorShowMsg = "";
                    if (mInnerTask != null) {
                        try {
                            vpsErrorCode = mInnerTask.GetParam("CubeErrorMsg");
                            errorShowMsg = mInnerTask.GetParam("ErrorShowMsg");
                        } catch (UnsatisfiedLinkError | NullPointerException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    if (!TextUtils.isEmpty(vpsErrorCode)) {
                        errorCode = vpsErrorCode;
                        DebugLog.log(TAG, "vpsErrorCode:", vpsErrorCode);
                    }
                    if (!TextUtils.isEmpty(errorShowMsg)) {
                        errorCode = errorCode + "__" + errorShowMsg;
                        DebugLog.log(TAG, "errorShowMsg:", errorShowMsg);
                    }
                    DebugLog.log(TAG, "errorCode:", errorCode);
                    isError = true;
                }
            }
        }

        @Override
        public void OnProcess(HCDNDownloaderTask arg0, long total, long process) {
            DebugLog.log(TAG, taskTag, " >>> HCDNDownloaderTask OnProcess() total = ", total, " >>> pos = ", process);
        }

        @Override
        public void OnComplete(HCDNDownloaderTask arg0) {
            DebugLog.log(TAG, "HCDNDownloaderTask onComplete() >>> ", taskTag);
            isSuccess = true;
        }

    }


    /**
     * Mode 1 sets p2p mode, a CDN parameter built from an empty string and the Wi-Fi name, and
     * global tf-status "-1". Mode 2 clears net_mode and wifi_name, builds the CDN parameter from
     * the traffic parameters, and sets tf-status from TrafficHelper, using "-1" when it is empty.
     * Global tf-status is written even when mInnerTask is null. Any other mode only sets conntype,
     * which every mode applies after the switch.
     */
    public void setNetModel(int netType) {
        String tfStatus = "-1";
        switch (netType) {
            case 1:
                if (mInnerTask != null) {
                    mInnerTask.SetParam("net_mode", "p2p");
                    String cdnParam = CdnParamHelper.getCdnParam("");
                    mInnerTask.SetParam("cdn_param", cdnParam);

                    String ssid = DownloadObjectChecker.getWifiName(mContext);
                    mInnerTask.SetParam("wifi_name", ssid);
                }
                DownloadServiceModule.getInstance().setCubeParam("tf-status", "-1");
                break;
            case 2:
                if (mInnerTask != null) {
                    mInnerTask.SetParam("net_mode", "");
                    mInnerTask.SetParam("wifi_name", "");
                }

                //取流量运营商数据，
                String value = TrafficHelper.getTrafficParams();
                if (mInnerTask != null) {
                    String cdnParam = CdnParamHelper.getCdnParam(value);
                    mInnerTask.SetParam("cdn_param", cdnParam);
                }

                tfStatus = TrafficHelper.getTfStatus();
                if (TextUtils.isEmpty(tfStatus)) {
                    DebugLog.e(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                    tfStatus = "-1";
                }
                DownloadServiceModule.getInstance().setCubeParam("tf-status", tfStatus);
                break;
        }

        try {
            String conntype = CdnParamHelper.getConnType(mContext);
            if (mInnerTask != null) {
                mInnerTask.SetParam("conntype", conntype);
            }
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.report(e);
        }
        DebugLog.log(TAG, "setNetModel>>net_type = ", netType, "; tf-status:", tfStatus);
    }

    /**
     * Synchronized together with the setter; the field is also volatile, so reads see the latest
     * store from any thread.
     */
    public static synchronized String getCubeErrorInfo() {
        return cubeErrorInfo;
    }

    public static synchronized void setCubeErrorInfo(String errorInfo) {
        HCDNFileDownloadTask.cubeErrorInfo = errorInfo;
    }

    public DownloadDbController getDbController() {
        return mDbController;
    }

    public void setDbController(DownloadDbController dbController) {
        this.mDbController = dbController;
    }

    public Future getFuture() {
        return mFuture;
    }

    public void setFuture(Future future) {
        this.mFuture = future;
    }

    public HCDNDownloaderTask getInnerTask() {
        return mInnerTask;
    }

    /**
     * Only replaces the reference: it registers no callback and does not reach a runnable that
     * already holds the old task.
     */
    public void setInnerTask(HCDNDownloaderTask innerTask) {
        this.mInnerTask = innerTask;
    }

    public HCDNFileDownloaderRunnable getRunnable() {
        return mRunnable;
    }

    /**
     * Replacing or clearing this value changes whether onStart treats a run as active.
     */
    public void setRunnable(HCDNFileDownloaderRunnable runnable) {
        this.mRunnable = runnable;
    }


}
