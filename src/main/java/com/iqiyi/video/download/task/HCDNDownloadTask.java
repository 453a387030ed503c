/*
 * Runs one video download through a native downloader library. onStart builds the library task
 * from the DownloadObject, applies network-dependent parameters and submits a runnable to a shared
 * executor. The runnable pushes user, VIP and feature parameters into the task and starts it, then
 * polls it repeatedly, copying size, progress and speed onto the bean while library callbacks set
 * volatile success or error flags. After each poll the flags drive the host's endError or
 * endSuccess, with error checked first; the task is stopped and destroyed when the runnable
 * finishes, is cancelled or fails to start. Pause and abort cancel the runnable and its Future.
 */
package com.iqiyi.video.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadManager;
import com.iqiyi.video.download.autodown.AutoDownloadManager;
import com.iqiyi.video.download.check.DownloadCheckConfig;
import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.deliver.DownloadTimeHelper;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.module.DownloadServiceModule;
import com.iqiyi.video.download.module.VipHelper;
import com.iqiyi.video.download.monitor.DownloadEventReporter;
import com.iqiyi.video.download.monitor.DownloadStatusMonitor;
import com.iqiyi.video.download.traffic.TrafficHelper;
import com.iqiyi.video.download.utils.CdnParamHelper;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.DownloadExecutor;
import com.iqiyi.video.download.utils.DownloadObjectChecker;
import com.iqiyi.video.download.utils.DrmHelper;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.FileWriterUtil;
import com.iqiyi.video.download.video.engine.task.BaseGradualVideoExecutor;
import com.iqiyi.video.download.video.engine.task.runnable.XVideoInfiniteRetryRunnable;
import com.iqiyi.video.download.vps.VpsParamManager;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.CupidPlaybackScene;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadObject;

public class HCDNDownloadTask extends BaseGradualVideoExecutor<DownloadObject> {
    private static final String TAG = "HCDNDownloadTask";

    /**
     * Last error text the downloader creator reported under "cube_errorinfo". It is static, so
     * every task shares it. onPreExecuteError writes it and recordErrorLog reads it, both through
     * the synchronized accessors below.
     */
    private static volatile String cubeErrorInfo;

    /**
     * Non-null while a run is in progress, and onStart refuses to start again while it is set.
     * Pause, abort, onEndSuccess and onEndError each clear it so that a later onStart can build a
     * fresh run.
     */
    public volatile HCDNDownloaderRunnable mRunnable;
    /**
     * Replaced on every onStart and may be null when creation failed. setNetModel writes
     * parameters only while it is non-null; the runnable keeps its own reference and destroys that
     * one.
     */
    public volatile HCDNDownloaderTask mInnerTask;
    /**
     * Handle from DownloadExecutor.executor. Pause and abort cancel it with interruption after
     * cancelling the runnable.
     */
    public volatile Future mFuture;
    public DownloadDbController mDbController;
    private Context mContext;

    /**
     * Takes the bean's current status as the starting status of the executor.
     */
    public HCDNDownloadTask(Context context,DownloadObject object, DownloadDbController dbController) {
        this(context,object, object.getStatus(), dbController);
    }

    public HCDNDownloadTask(Context context,DownloadObject object, int status, DownloadDbController dbController) {
        super(object, status);
        this.mContext = context;
        this.mDbController = dbController;
    }



    /**
     * Repairs an empty download directory by asking DownloadDirUtils again with the key
     * "albumId_tvId"; for example albumId "a1" and tvId "t9" give the key "a1_t9". QoS code 5007
     * marks the retry, 5008 a recovered path and 5009 a second failure. A failure leaves the field
     * empty, and onPreExecute tries the same lookup once more.
     */
    private void checkFilePath() {
        if (TextUtils.isEmpty(getBean().downloadFileDir)) {
            DebugLog.log(TAG, "file dir is empty,retry to get download path again");
            DownloadQosHelper.deliverErrorCode(mContext, "5007");
            getBean().downloadFileDir = DownloadDirUtils.getDownloadPath(getBean().albumId + "_" + getBean().tvId);
            if (!TextUtils.isEmpty(getBean().downloadFileDir)) {
                DebugLog.log(TAG, "get second downloadFileDir success = ", getBean().downloadFileDir);
                DownloadQosHelper.deliverErrorCode(mContext, "5008");
            } else {
                DownloadQosHelper.deliverErrorCode(mContext, "5009");
            }
        }
    }

    @Override
    protected boolean onStart() {
        DebugLog.log(TAG, getBean().getFullName(), "onStart>>HCDN version = ", CubeStatistics.getHcdnVersion());

        // Runs before the running-guard, so even a rejected start still repairs an empty directory
        // on the bean.
        checkFilePath();

        // A runnable that is still set means a run is active. Returning false rejects this start
        // without creating a second native task.
        if (mRunnable != null) return false;

        //创建task
        mInnerTask = null;
        // createTask may return null, either with no creator or when the library fails. The null
        // is not handled here; the runnable's onPreExecute turns it into error 8007 or 8004.
        mInnerTask =  createTask(mContext, getBean());

        //启动下载
        NetworkStatus netType = NetworkUtils2.getNetworkStatus(mContext);
        if (netType == NetworkStatus.WIFI) {
            setNetModel(1);
        } else if (netType != NetworkStatus.OFF) {
            setNetModel(2);
        }

        // The inner task is attached before submission, so its callbacks are registered on this
        // runnable before the executor can run it.
        mRunnable = new HCDNDownloaderRunnable(mContext, this, mDbController);
        mRunnable.setInnerTask(mInnerTask);
        mFuture = DownloadExecutor.executor.submit(mRunnable);

        //统计
        DownloadStatusMonitor.getInstance().startMonitor2(getBean());
        // Event type 0 marks a start. The other hooks report 2 for pause, 1 for success and -1 for
        // error.
        DownloadEventReporter.reportEvent(mContext, getBean(), 0);
        return true;
    }

    @Override
    protected boolean onPause() {
        DebugLog.log(TAG, getBean().getFullName(), "onPause>>");
        // Pausing with no active run returns false and skips the monitor and event report.
        if (mRunnable == null){
            DebugLog.log(TAG, "onPause>>>mRunnable =null ");
            return false;
        }

        //统计
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.PAUSE);

        DownloadEventReporter.reportEvent(mContext, getBean(), 2);

        // The runnable is cancelled before the Future is. A SecurityException from either is only
        // reported, and pause still returns true, with the fields possibly left set if the throw
        // came early.
        try{
            mRunnable.cancel();
            mRunnable = null;

            if (mFuture != null) {
                mFuture.cancel(true);
                mFuture = null;
            }
        }catch (SecurityException e){
            ErrorReporter.report(e);
        }

        return true;
    }

    @Override
    protected boolean onAbort() {
        //统计
        DebugLog.log(TAG, getBean().getFullName(), "onAbort>>");
        // Unlike pause, abort reports no event and does not catch SecurityException. stop() on the
        // runnable is the same as cancel().
        if (mRunnable == null) return false;

        mRunnable.stop();
        mRunnable = null;

        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ABORT);
        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        DebugLog.log(TAG, getBean().getFullName(), "onEndSuccess>>");

        //统计
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.SUCCESS);
        DownloadEventReporter.reportEvent(mContext, getBean(), 1);

        // Clearing the runnable lets a later onStart begin a new run. mInnerTask is left as is and
        // is replaced on the next start.
        mRunnable = null;
        return true;
    }

    @Override
    protected boolean onEndError(String errorcode, boolean runOnBackground) {
        DebugLog.log(TAG, "onEndError>>", getBean().getFullName());
        // The code is stored on the bean before monitoring and logging, so every reader of the
        // bean sees the failure reason.
        getBean().errorCode = errorcode;

        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ERROR);

        //统计
        recordErrorLog(errorcode);

        DownloadEventReporter.reportEvent(mContext, getBean(), -1);
        mRunnable = null;
        return true;
    }

    @Override
    public long getCompleteSize() {
        return getBean().getCompleteSize();
    }

    public Future getFuture() {
        return mFuture;
    }
    public void setFuture(Future future) {
        this.mFuture = future;
    }


    public DownloadDbController getDbController() {
        return mDbController;
    }
    public void setDbController(DownloadDbController dbController) {
        this.mDbController = dbController;
    }

    public HCDNDownloaderTask getInnerTask() {
        return mInnerTask;
    }
    public void setInnerTask(HCDNDownloaderTask innerTask) {
        this.mInnerTask = innerTask;
    }

    public HCDNDownloaderRunnable getRunnable() {
        return mRunnable;
    }
    public void setRunnable(HCDNDownloaderRunnable runnable) {
        this.mRunnable = runnable;
    }

    /**
     * Appends a line to cubeError.txt in the cube log directory on a JobManagerUtils worker
     * instead of the calling thread. Only code "8004" is handled. Its line has the form
     * "yyyyMMdd-HHmmss-<beanId>=8004>><cubeErrorInfo>"; for example id 42 and info "X" give
     * "...-42=8004>>X". With empty cube info the builder stays empty, and an empty string is still
     * passed to the writer.
     */
    private void recordErrorLog(final String ecode) {
        JobManagerUtils.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    DebugLog.log(TAG, "只记录cube错误信息");
                    String path = DownloadCubeHelper.getCubeLogDir(mContext) + "cubeError.txt";
                    StringBuilder builder = new StringBuilder();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    String time = sdf.format(new Date());

                    if ("8004".equals(ecode)) {
                        // The exact text "HCDN&Curl Error" also sets the global curl-error flag in
                        // CubeStatistics.
                        if (!TextUtils.isEmpty(getCubeErrorInfo()) && getCubeErrorInfo().equals("HCDN&Curl Error")) {
                            CubeStatistics.setCurlError(true);
                        }
                        if (!TextUtils.isEmpty(getCubeErrorInfo())) {
                            builder.append(time + "-" + getBean().getId() + "=" + ecode + ">>" + getCubeErrorInfo() + "\n");
                            DebugLog.log(TAG, "cube error info = ", builder.toString());
                        }

                        FileWriterUtil.writeToFile(path, builder.toString());
                    }

                } catch (SecurityException e) {
                    ErrorReporter.report(e);
                }
            }
        }, "RecordErrorLog");
    }


    /**
     * Pushes network settings into the inner task and publishes "tf-status" to the service module.
     * Type 1 is treated as WiFi and type 2 as mobile; any other value only sets conntype. The
     * tf-status call runs even when no inner task exists.
     */
    public void setNetModel(int net_type) {
        String status = "-1";
        // On WiFi the mode is "p2p", the CDN parameter is built from an empty base, and tf-status
        // stays "-1".
        if (net_type == 1) {// wifi
            if (mInnerTask != null) {
                mInnerTask.SetParam("net_mode", "p2p");
                mInnerTask.SetParam("cdn_param", CdnParamHelper.buildCdnParam(""));
                mInnerTask.SetParam("wifi_name", DownloadObjectChecker.getWifiName(mContext));
            }
            DownloadServiceModule.getInstance().setCubeParam("tf-status", status);
        } else if (net_type == 2) {// 4G,3G,2G
            if (mInnerTask != null) {
                // On mobile the WiFi-only values are blanked, so a task that was previously on
                // WiFi does not keep its p2p mode or WiFi name.
                mInnerTask.SetParam("net_mode", "");
                mInnerTask.SetParam("wifi_name", "");
            }

            String baseCdnParam = TrafficHelper.getBaseCdnParam();
            if (mInnerTask != null) {
                mInnerTask.SetParam("cdn_param", CdnParamHelper.buildCdnParam(baseCdnParam));
            }

            // tf-status comes from TrafficHelper and falls back to "-1" when empty, the same value
            // WiFi sends.
            status = TrafficHelper.getTfStatus();
            if (TextUtils.isEmpty(status)) {
                status = "-1";
                DebugLog.e(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
            }

            DownloadServiceModule.getInstance().setCubeParam("tf-status", status);
        }

        // conntype is set for every net_type. CdnParamHelper.getConnType can throw
        // UnsatisfiedLinkError, which is reported and not rethrown.
        try {
            String conntype = CdnParamHelper.getConnType(mContext);
            if (mInnerTask != null) {
                mInnerTask.SetParam("conntype", conntype);
            }
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.report(e);
        }

        DebugLog.log(TAG, "setNetModel>>net_type = ", net_type, "; tf-status:", status);
    }

    /**
     * Synchronized static accessors guard the shared cubeErrorInfo across the threads of all
     * tasks.
     */
    public synchronized static String getCubeErrorInfo() {
        return cubeErrorInfo;
    }

    public synchronized static void setCubeErrorInfo(String s) {
        cubeErrorInfo = s;
    }

    /**
     * Returns only 1 or 5: it starts at 5, subtracts 4 at most once, and adds 4 back only from 1.
     * The flag picks the VIP source: true reads DownloadDirUtils (used before start), false reads
     * AutoDownloadManager (used while polling). Example: a VIP video without sport VIP drops to 1,
     * and becomes 5 again if the limit switch is on and the user is not exempt. For non-VIP
     * videos, either plain or gold VIP keeps 5.
     */
    private static int getVipStatus(DownloadObject bean, boolean isVipUser) {
        int result = 5;
        boolean vip = false;
        boolean gold = false;
        boolean sport = false;
        if (isVipUser) {
            vip = DownloadDirUtils.isVipUser();
            gold = DownloadDirUtils.isGoldVip();
            sport = DownloadDirUtils.isSportVip();

        } else {
            vip = AutoDownloadManager.getInstance().isVipUser();
            gold = AutoDownloadManager.getInstance().isGoldVip();
            sport = AutoDownloadManager.getInstance().isSportVip();
        }

        boolean isVipFile = VipHelper.isVipVideo(bean);
        if (isVipFile) {
            if (!sport) {
                result = result - 4;
            }
        } else {
            if (!(vip || gold)) {
                result = result - 4;
            }
        }

        if (result == 1
                && CubeStatistics.isLimitSwitchOn()
                && !CubeStatistics.isLimitExempt()) {
            result += 4;
        }

        return result;
    }

    /**
     * Builds the native task from the bean through the creator held by DownloadManager, returning
     * null when there is no creator or the library returns none. The target path is
     * downloadFileDir joined with fileName. When double-offline is enabled the ad-aware variant is
     * used with extra playback parameters; otherwise the plain variant takes only identity and
     * passport data.
     */
    protected static HCDNDownloaderTask createTask(Context context, DownloadObject mDownloadObject) {
        String download_file_path = mDownloadObject.downloadFileDir;
        String album_id = mDownloadObject.albumId;
        String tv_id = mDownloadObject.tvId;
        String vid = mDownloadObject.vid;
        String passport_id = null;
        String passport_cookie = null;
        HCDNDownloaderCreator downloaderCreator;
        HCDNDownloaderTask task;
        String user_uuid;
        String qypid;

        downloaderCreator = DownloadManager.getInstance(context).getDownloaderCreator();
        if (downloaderCreator == null) {
            DebugLog.log(TAG, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }

        File download_file = new File(download_file_path, mDownloadObject.fileName);
        String file_path = download_file.getAbsolutePath();
        //用户uuid
        user_uuid = DownloadCubeHelper.getUserUuid(context);

        // The passport array is read as cookie at index 0 and id at index 1. When it is null both
        // stay null and are passed on that way.
        String[] data = DownloadDirUtils.getPassportInfo();
        if (data != null) {
            passport_cookie = data[0];
            passport_id = data[1];
        }

        // qypid joins the tv id and the pingback platform with "_"; for example tv id "123" and
        // platform "p1" give "123_p1".
        qypid = tv_id + "_" + PlatformUtil.getPingbackPlatform(QyContext.getAppContext()) ;
        boolean isVip = mDownloadObject.isVip();
        // The cookie is printed only when it is empty; any real value is masked as "******".
        DebugLog.d(TAG, "\nalbumid = ", album_id
                , "\ntvid= ", tv_id
                , "\nvid = ", vid
                , "\nfile_path = ", download_file.getAbsolutePath()
                , "\nuser_uuid = ", user_uuid
                , "\nqypid = ", qypid
                , "\nisVip=", isVip
                , "\npassport_id = ", passport_id
                , "\npassort_cookie = ", TextUtils.isEmpty(passport_cookie) ? passport_cookie : "******");
        //通过开关，选择是否开启双离线，开始创建task

        if (CubeStatistics.isDoubleOfflineEnabled()) {
            // Output and temp paths are initialized before the ad-aware task is created, on every
            // call of this branch.
            DownloadCubeHelper.initOutputPath(context);
            DownloadCubeHelper.initTempPath(DownloadDirUtils.getDownloadTempPath());
            DebugLog.log(TAG, "创建双离线任务");

            int page_type = CupidPageType.PAGE_TYPE_PLAY.value();
            int playback_scene = CupidPlaybackScene.PLAYBACK_SCENE_NORMAL.value();
            int user_type = 0;
            boolean is_offline_video = true;
            boolean is_downloading = true;
            int definition = -1;

            // Maps res_type to a definition: 128 gives 1, 4 gives 2, 8 gives 3, and 16 or 512 give
            // 4. Any other res_type keeps -1.
            if (mDownloadObject.res_type == 128) {
                definition = 1;
            } else if (mDownloadObject.res_type == 4) {
                definition = 2;
            } else if (mDownloadObject.res_type == 8) {
                definition = 3;
            } else if (mDownloadObject.res_type == 16 || mDownloadObject.res_type == 512) {
                definition = 4;
            }

            int net_status = -1;
            String networkStatusStr = null;

            // net_status stays -1 when the network code is empty or not a number; a
            // NumberFormatException is only reported.
            networkStatusStr = NetworkUtils2.getNetworkCode(context);

            try {
                if (!TextUtils.isEmpty(networkStatusStr)) {
                    net_status = Integer.parseInt(networkStatusStr);
                }

            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }


            // userType is 2 for a top VIP, 1 for any other VIP kind, and 0 otherwise. A logged-out
            // user always gets 0.
            int userType = 0;
            if (DownloadDirUtils.isLogin()) {
                if (VipHelper.isTopVip()) {
                    userType = 2;
                } else if (DownloadDirUtils.isVipUser() || AutoDownloadManager.getInstance().isGoldVip() || AutoDownloadManager.getInstance().isOtherVip() ||  AutoDownloadManager.getInstance().isSportVip()) {
                    userType = 1;
                } else {
                    userType = 0;
                }
            }

            // Passport data and userType are handed to DownloadCubeHelper before the task is
            // created.
            DownloadCubeHelper.setPassportInfo(passport_id, passport_cookie, userType);
            DebugLog.d(TAG, "page_type = ", page_type, "\n" +
                    "playback_scene = ", playback_scene, "\n" +
                    "user_type = ", user_type, "\n" +
                    "is_offline_video = ", is_offline_video, "\n" +
                    "is_downloading = ", is_downloading, "\n" +
                    "definition = ", definition, "\n" +
                    "net_status = ", net_status, "\n" +
                    "user_vip_type = ", userType);

            // user_type is fixed at 0, while the computed userType goes in as the final argument.
            // The argument order must match the creator's signature exactly.
            task = downloaderCreator.CreateTaskWithAD(album_id
                    , tv_id
                    , vid
                    , file_path
                    , user_uuid
                    , passport_id
                    , passport_cookie
                    , qypid
                    , isVip
                    , page_type
                    , playback_scene
                    , user_type
                    , is_offline_video
                    , is_downloading
                    , definition
                    , net_status
                    , userType);
        } else {
            DebugLog.log(TAG, "创建离线任务");
            task = downloaderCreator.CreateTask(album_id, tv_id, vid, file_path, user_uuid, passport_id, passport_cookie, qypid, isVip);
        }

        // A null task is only logged and returned; the caller records it and the runnable reports
        // it.
        if (task == null) {
            DebugLog.log(TAG, "task为空！！");
        } else {
            DebugLog.log(TAG, "taskid= ", task.jtaskptr, "\nhashcode =", task.hashCode());
        }

        return task;
    }


    /**
     * The worker that drives one native task. onPreExecute configures and starts it,
     * onRepeatExecute polls it, and the IHCDNDownloaderTaskCallBack methods set the outcome flags.
     * The bean is the host's own object, so progress written here is what the host and its
     * database see.
     */
    protected static class HCDNDownloaderRunnable extends XVideoInfiniteRetryRunnable<DownloadObject> implements IHCDNDownloaderTaskCallBack {

        private HCDNDownloaderTask mInnerTask;
        private BaseGradualVideoExecutor<DownloadObject> mHost;
        private String errorCode;
        /**
         * Snapshot of the global VIP status at construction. Polling compares against it to resend
         * ds_level only when the status changes.
         */
        private int lastVipStatus = CubeStatistics.getVipStatus();
        private DownloadDbController mDbController;
        private DownloadTimeHelper<DownloadObject> mTimer;
        private boolean mIsPlaying = false;
        /**
         * Read from DownloadCheckConfig in onPreExecute. It is sent as "checkqsv" and decides how
         * error -9202 is treated.
         */
        private boolean checkQsv = false;
        /**
         * Path of the finished file, built from the directory and file name the bean holds at
         * construction. Polling checks that this file exists before declaring success.
         */
        private File isQsv;
        private Context mContext;
        /**
         * Volatile so that writes from the library callbacks are visible to the polling thread.
         * Once set, either flag makes onRepeatExecute end the run.
         */
        private volatile boolean isSuccess;
        private volatile boolean isError;


        public HCDNDownloaderRunnable(Context context,BaseGradualVideoExecutor<DownloadObject> host, DownloadDbController dbController) {
            this.mContext = context;
            this.mHost = host;
            this.mDbController = dbController;
            this.mTimer = new DownloadTimeHelper<DownloadObject>();
            isQsv = new File(getBean().downloadFileDir,getBean().fileName);
            isSuccess = false;
            isError = false;
        }

        /**
         * Registers this runnable as the task's callback receiver. A null task is stored without
         * registering, and onPreExecute then reports a creation error.
         */
        public void setInnerTask(HCDNDownloaderTask task) {
            this.mInnerTask = task;
            if (task != null) {
                task.RegisterTaskCallback(this);
            }
        }

        public void stop() {
            cancel();
        }


        @Override
        public long getRetryInterval(long retrytimes) {
            // Returns 1000 ms for every retry count, so there is no backoff.
            return 1 * 1000;//1s
        }

        @Override
        public DownloadObject getBean() {
            return mHost.getBean();
        }

        @Override
        public void onCancelled(DownloadObject bean) {
            DebugLog.log(TAG, bean.getFullName(), ">>>onCancelled");
            // Both ends of the run close the timer against the database before destroying the
            // native task.
            mTimer.end(bean,mDbController);
            destroyTask();
        }

        @Override
        public void onPostExecute(DownloadObject bean) {
            DebugLog.log(TAG, "onPostExecute");
            mTimer.end(bean,mDbController);
            destroyTask();
        }

        @Override
        public boolean onPreExecute(DownloadObject bean) {

            // No task means creation failed. Error 8007 is used when the creator itself is missing
            // and 8004 otherwise; returning false makes onPreExecuteError report it.
            if (mInnerTask == null) {
                DebugLog.log(TAG, bean.getFullName(), "--任务创建失败");
                if (DownloadManager.getInstance(mContext).getDownloaderCreator() == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }

                DownloadCheckConfig.getInstance().onTaskCreateFailed();

                return false;
            }

            checkQsv = DownloadCheckConfig.getInstance().isCheckQsv();
            // The download timer starts only once a task exists, so the timer is never started for
            // a failed creation.
            mTimer.start();

            // Second fallback for an empty directory, using the same "albumId_tvId" key as
            // checkFilePath.
            if (TextUtils.isEmpty(bean.downloadFileDir)) {
                bean.downloadFileDir = DownloadDirUtils.getDownloadPath(bean.albumId + "_" + bean.tvId);
            }

            DebugLog.log(TAG, "file save dir:", bean.downloadFileDir);
            File mfileDir = new File(bean.downloadFileDir);
            // mkdirs failure is not fatal. The result is only logged, and the existence and
            // writability checks below decide what happens.
            if (!mfileDir.exists()) {
                try {
                    boolean result = mfileDir.mkdirs();
                    StorageCheckor.getInternalStorageFilesDir(mContext, null);
                    DebugLog.log(TAG, mfileDir.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", result);
                } catch (SecurityException ex) {
                    ErrorReporter.report(ex);
                    DebugLog.log(TAG, mfileDir.getAbsolutePath(), "创建失败,原因 = ", ex.getMessage());
                }
            }

            boolean exist = mfileDir.exists();
            boolean canWrite = mfileDir.canWrite();
            DebugLog.log(TAG, mfileDir.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);

            // A directory that exists but is not writable is deleted. The log states that the
            // library is then left to create it.
            if (exist && !canWrite) {
                boolean deleteResult = mfileDir.delete();
                DebugLog.log(TAG, mfileDir.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", deleteResult);
            }

            // Only diagnostics: the existence and writability of the target file are logged and do
            // not affect the start.
            try {
                File mqsvFile = new File(bean.downloadFileDir, bean.fileName);
                boolean qsvExist = mqsvFile.exists();
                boolean qsvCanWrite = mqsvFile.canWrite();
                DebugLog.log(TAG, mqsvFile.getAbsolutePath(), ",文件qsvExist:", qsvExist, ",qsvCanWrite:", qsvCanWrite);
            } catch (SecurityException ex) {
                ErrorReporter.report(ex);
            }

            // The VIP status is computed from DownloadDirUtils and published globally before
            // setDsLevel reads it.
            int vipStatus = getVipStatus(bean, true);

            CubeStatistics.setVipStatus(vipStatus);

            // All task parameters are sent before Start() so the library sees them when the
            // download begins. setDsLevel relies on the status set just above.
            setDsLevel();

            setUserLevel();

            setVipLevels();

            setACP();

            setDubi();

            setStar();

            setFingerPrint();

            setFeature();

            setAudioVid();

            setPreDownload();

            checkQsv();


            boolean startResult = mInnerTask.Start();

            DebugLog.log(TAG, bean.getFullName(), ">>>start result = ", startResult);

            // startFinish is called whether Start() succeeded or not. A failed start then gets
            // error 8005 and goes to onPreExecuteError.
            mHost.startFinish();

            DebugLog.log(TAG, bean.getFullName(), ">>>startFinish");
            if (!startResult) {
                errorCode = "8005";
            }

            return startResult;
        }

        @Override
        public void onPreExecuteError(DownloadObject bean) {
            // Refines the error code using the creator's "cube_errorinfo". Text containing "8813"
            // turns the code into 8006, and any non-empty text is stored globally for
            // recordErrorLog.
            HCDNDownloaderCreator downloaderCreator = DownloadManager.getInstance(mContext).getDownloaderCreator();
            if (downloaderCreator != null) {
                String cubeError = downloaderCreator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeError)) {
                    if (cubeError.contains("8813")){
                        DebugLog.log(TAG, getBean().getFullName(), ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    setCubeErrorInfo(cubeError);
                }
            }

            // errorCode here is the one set in onPreExecute (8004, 8005 or 8007) unless replaced
            // by 8006 above. Reporting happens before the timer ends and the task is torn down.
            mHost.endError(errorCode, true);

            mTimer.end(bean,mDbController);

            destroyTask();
        }



        /**
         * Stops the native task, then destroys it through the creator when one exists. Clearing
         * the field makes a second call from another end path do nothing.
         */
        private void destroyTask() {
            if (mInnerTask != null) {
                mInnerTask.Stop(0);
                HCDNDownloaderCreator downloaderCreator = DownloadManager.getInstance(mContext).getDownloaderCreator();
                if (downloaderCreator != null) {
                    downloaderCreator.DestroryTask(mInnerTask);
                }
                mInnerTask = null;
            }
        }

        @Override
        public boolean onRepeatExecute(DownloadObject bean) {
            try {
                onRepeatExecuteSafe(bean);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }

            if (isError) {
                DebugLog.log(TAG, "HCDNDownloader下载失败，", bean.getFullName(),",errorCode:",errorCode);
                mTimer.end(bean,mDbController);
                mHost.endError(errorCode, true);
            } else if (isSuccess) {
                DebugLog.log(TAG, "HCDNDownloader下载完成，", bean.getFullName());
                // Star data is validated before endSuccess so the host records the final
                // supportStar and starInfo.
                checkStarInfo();
                mHost.endSuccess();
            }

            return isError || isSuccess;
        }

        private void checkQsv(){
            if (mInnerTask != null) {
                DebugLog.log(TAG, "checkQsv:", String.valueOf(checkQsv));
                mInnerTask.SetParam("checkqsv", String.valueOf(checkQsv));
            }
        }

        /**
         * Keeps supportStar true only when the star slice file exists with non-zero length and the
         * number of ids parsed from starInfo equals the number of downloaded star entries.
         * starInfo is overwritten with the "##"-joined ids, or with "" when parsing yields
         * nothing. Example: ids "a##b" and two downloaded entries with a non-empty slice file keep
         * supportStar true; one entry sets it false.
         */
        private void checkStarInfo() {
            if (!getBean().supportStar) {
                DebugLog.log(TAG, "checkStarInfo supportStar:", getBean().supportStar);
                return;
            }
            long timeBeginCheckFile = System.currentTimeMillis();
            String starInfoPath = getBean().getStarSliceFilePath();
            File file = new File(starInfoPath);
            boolean isDownloadStarSliceFile = file.exists() && file.length() > 0;
            DebugLog.log(TAG, "checkStarInfo starInfoPath:", starInfoPath, " exist:", isDownloadStarSliceFile);
            DebugLog.log(TAG, "checkStarInfo check star slice file cost:", System.currentTimeMillis() - timeBeginCheckFile);
            String starIdStr = parseStarIds();
            if (!TextUtils.isEmpty(starIdStr)) {
                getBean().starInfo = starIdStr;
                DebugLog.log(TAG, "checkStarInfo starIdStr:", starIdStr);
            } else {
                getBean().starInfo = "";
                DebugLog.log(TAG, "checkStarInfo parse star id is null");
            }
            DebugLog.log(TAG, "checkStarInfo parse star ids cost:", System.currentTimeMillis() - timeBeginCheckFile);
            boolean isDownloadAllStars = false;
            if (!TextUtils.isEmpty(getBean().starInfo)) {
                int downloadedStarNum = getBean().getStarNameAndImg().size();
                String[] starIds = getBean().starInfo.split("##");
                if (starIds != null) {
                    if (starIds.length == downloadedStarNum) {
                        isDownloadAllStars = true;
                        DebugLog.log(TAG, "checkStarInfo download all star num");
                    } else {
                        DebugLog.log(TAG, "checkStarInfo downloadedStarNum:", downloadedStarNum, " starIds:", starIds.length);
                    }
                } else {
                    DebugLog.log(TAG, "checkStarInfo split star id is null");
                }
            } else {
                DebugLog.log(TAG, "checkStarInfo parsed starInfo is null");
            }
            DebugLog.log(TAG, "checkStarInfo check star num file cost:", System.currentTimeMillis() - timeBeginCheckFile);
            DebugLog.log(TAG, "checkStarInfo isDownloadAllStars:", isDownloadAllStars);
            if (isDownloadAllStars && isDownloadStarSliceFile) {
                getBean().supportStar = true;
            } else {
                getBean().supportStar = false;
            }
            DebugLog.log(TAG, "checkStarInfo supportStar:", getBean().supportStar);
            DebugLog.log(TAG, "checkStarInfo check star file cost:", System.currentTimeMillis() - timeBeginCheckFile);
        }

        /**
         * Reads starInfo as a JSON object and joins its keys with "##", dropping the trailing
         * separator; {"a":1,"b":2} yields "a##b" in the object's key order. A JSONException is
         * reported, and whatever was built so far, usually empty, is returned.
         */
        private String parseStarIds() {
            StringBuilder resultStr = new StringBuilder(60);
            try {
                JSONObject formatStarInfo = new JSONObject(getBean().starInfo);
                Iterator mIterator = formatStarInfo.keys();
                while (mIterator.hasNext()) {
                    String temp = (String) mIterator.next();
                    resultStr.append(temp).append("##");
                }
                if (resultStr.length() >= 2) {//去除最后一个##
                    resultStr.delete(resultStr.length() - 2, resultStr.length());
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
            return resultStr.toString();
        }

        /**
         * One poll step. It copies the size, progress and speeds from the native task onto the
         * bean, refreshes VIP and playing parameters, notifies the host, and marks success once
         * the file exists and is complete.
         */
        public void onRepeatExecuteSafe(DownloadObject bean) {
            long uplaodSize = 0;
            long fileSize = mInnerTask.GetFileSize();
            // A file size of 0 from the task is treated as unknown and never overwrites the bean's
            // size.
            if (fileSize != 0 && fileSize != bean.fileSize) {
                bean.fileSize = fileSize;
            }

            uplaodSize = mInnerTask.GetDownloadSize();
            // Downloaded bytes larger than the known file size leave the complete size unchanged.
            // Zero or negative values are ignored, so progress shown on the bean does not drop to
            // 0.
            if (uplaodSize > bean.fileSize) {
                bean.setCompleteSize(bean.getCompleteSize());
            } else if (uplaodSize > 0) {
                bean.setCompleteSize(uplaodSize);
            }

            // GetSpeed(1) is scaled by 1024; for example 300 becomes 307200. The accelerated speed
            // is scaled the same way, and Long.parseLong may throw NumberFormatException, which
            // the caller catches.
            long speed = 1024L * mInnerTask.GetSpeed(1);
            bean.speed = speed;

            String increase_speed = mInnerTask.GetParam("increased_speed");
            if (!StringUtils.isNullOrEmpty(increase_speed)) {
                bean.accelerate_speed = Long.parseLong(increase_speed) * 1024;
            }

            // continuous_size is read only for downloads that are not download-and-play.
            if (!bean.isDownloadPlay){
                String continuous_size = mInnerTask.GetParam("continuous_size");
                if (!StringUtils.isNullOrEmpty(continuous_size)){
                    bean.continuous_size = Long.parseLong(continuous_size);
                }
                DebugLog.log(TAG, bean.getFullName(), ">>>HCDNDownloader下载中，continuous_size:", continuous_size);
            }

            DebugLog.log(TAG, bean.getFullName(), ">>>HCDNDownloader下载中，已下载大小:", uplaodSize, "总大小:", fileSize, ",", DownloadCubeHelper.getPercent(uplaodSize, fileSize), "%", "速度：", bean.speed, "加速度", bean.accelerate_speed);

            // The polling path reads VIP flags from AutoDownloadManager. ds_level is resent only
            // when the computed status differs from the last one sent.
            int vipStatus = getVipStatus(bean, false);
            CubeStatistics.setVipStatus(vipStatus);
            if (lastVipStatus != CubeStatistics.getVipStatus()) {
                DebugLog.log(TAG, "lastVipStatus变化了 = ", lastVipStatus, ">>", CubeStatistics.getVipStatus());
                setDsLevel();
                lastVipStatus = CubeStatistics.getVipStatus();
            }


            setPlaying();

            // A 9202 left by a check-qsv callback is cleared on the next poll, so it appears only
            // until the next status update.
            if (checkQsv && "9202".equals(getBean().errorCode)){
                getBean().errorCode = "";
                DebugLog.log(TAG, "clear check qsv error code:9202");
            }

            // notifyDoing(-1) is called on every poll so the host can publish progress.
            mHost.notifyDoing(-1);

            // Success also requires a non-zero file size, so an unknown size never counts as
            // complete even if the file exists.
            if (isQsv.exists() && bean.getCompleteSize() >= bean.fileSize && bean.fileSize != 0){
                DebugLog.log(TAG, bean.getFullName(), "QSV文件存在");
                isSuccess = true;
            }
        }



        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask task) {
            DebugLog.log(TAG, getBean().getFullName(), ">>>HCDNDownloaderTask OnStartTaskSuccess()");
        }

        @Override
        public void OnProcess(HCDNDownloaderTask task, long total, long pos) {
            DebugLog.log(TAG, getBean().getFullName(), ">>>HCDNDownloaderTask OnProcess() total = ", total, ">>>pos = ", pos);
        }

        /**
         * Turns a library error code into errorCode and sets isError, which the next poll reports.
         * Two cases return early without setting isError: -1 after success, and -9202 while qsv
         * checking is on.
         */
        @Override
        public void OnError(HCDNDownloaderTask task, int errCode) {
            DebugLog.log(TAG, "HCDNDownloaderTask OnError()>>>" + getBean().getFullName() + ",error:" + errCode);

            if (isSuccess && errCode == -1){
                DebugLog.log(TAG, "onComplete&&OnError==-1");
                isError = false;
                return;
            }

            // With qsv checking on, -9202 is only recorded on the bean as "9202" and pushed to the
            // host through notifyDoing; the download keeps running.
            if (checkQsv && errCode == -9202){
                DebugLog.log(TAG, "check qsv error 9202");
                getBean().errorCode = "9202";
                mHost.notifyDoing(-1);
                return;
            }
            errorCode = String.valueOf(errCode);
            // -8528 additionally notifies TrafficHelper of a cube error and refreshes the traffic
            // status.
            if (errorCode.equals("-8528")){
                DebugLog.log(TAG, "catch cube error -528,send broadcast to my main");
                TrafficHelper.notifyCubeError(mContext);
                TrafficHelper.refreshTrafficStatus(mContext);
            }

            String vpsErrorCode = "";
            String errorShowMsg = "";
            // The message parameters are read defensively because the native calls can throw
            // UnsatisfiedLinkError.
            try {
                if (mInnerTask != null) {
                    vpsErrorCode = mInnerTask.GetParam("CubeErrorMsg");
                    errorShowMsg = mInnerTask.GetParam("ErrorShowMsg");
                }
            } catch (UnsatisfiedLinkError | NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            }

            // A non-empty CubeErrorMsg replaces the numeric code, and ErrorShowMsg is appended
            // after "__". For example code -8476 with an empty CubeErrorMsg and ErrorShowMsg "m"
            // gives "-8476__m".
            if (!TextUtils.isEmpty(vpsErrorCode)) {
                errorCode = vpsErrorCode;
                DebugLog.log(TAG, "vpsErrorCode:", vpsErrorCode);
            }
            if (!TextUtils.isEmpty(errorShowMsg)) {
                errorCode += "__" + errorShowMsg;
                DebugLog.log(TAG, "errorShowMsg:", errorShowMsg);
            }
            DebugLog.log(TAG, "errorCode:", errorCode);
            isError = true;
        }

        @Override
        public void OnComplete(HCDNDownloaderTask task) {
            DebugLog.log(TAG, "HCDNDownloaderTask onComplete()>>>", getBean().getFullName());

            isSuccess = true;
            if (mInnerTask != null) {
                String isDownloadDolby = mInnerTask.GetParam("isDownloadDolby");
                boolean isDolby = false;
                if (!TextUtils.isEmpty(isDownloadDolby) && isDownloadDolby.equals("true")) {
                    isDolby = true;
                } else {
                    isDolby = false;
                }
                getBean().isDubi = isDolby;
                DebugLog.log(TAG, "cube update isDubi = ", isDolby);
            }
        }

        /**
         * Sends "isplaying" only when the global playing state differs from the last value sent.
         * The cache starts false, so nothing is sent until playback is first seen.
         */
        private void setPlaying(){
            if (mInnerTask != null) {
                if (mIsPlaying == CubeStatistics.isPlaying()){
                    return ;
                }
                mIsPlaying = CubeStatistics.isPlaying();
                if (CubeStatistics.isPlaying()) {
                    mInnerTask.SetParam("isplaying", "1");
                } else {
                    mInnerTask.SetParam("isplaying", "0");
                }
            }
        }

        /**
         * user_level is "1" when any of the four VIP kinds in DownloadDirUtils is set, and "0"
         * otherwise.
         */
        private void setUserLevel() {
            if (mInnerTask != null) {
                if (DownloadDirUtils.isVipUser() || DownloadDirUtils.isOtherVip() || DownloadDirUtils.isSportVip() || DownloadDirUtils.isGoldVip()) {
                    mInnerTask.SetParam("user_level", "1");
                } else {
                    mInnerTask.SetParam("user_level", "0");
                }
            }
        }

        /**
         * Sends whatever VIP status was last published to CubeStatistics, which getVipStatus
         * limits to 1 or 5 when it is the one that set it.
         */
        private void setDsLevel() {
            if (mInnerTask != null) {
                mInnerTask.SetParam("ds_level", String.valueOf(CubeStatistics.getVipStatus()));
            }
        }

        private void setVipLevels() {
            if (mInnerTask != null) {
                String vipLevels = VipHelper.getVipLevels();
                mInnerTask.SetParam("vip_levels", vipLevels);
            }
        }

        /**
         * Sends "acp" as "1" or "0" depending on CubeStatistics.isQiyiCom.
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
         * Passes the bean's Dolby flag as "true" or "false". OnComplete later overwrites the bean
         * flag from the task's result.
         */
        private void setDubi() {
            if (mInnerTask != null) {
                DebugLog.log(TAG, "isDubi = ", getBean().isDubi);
                if (getBean().isDubi) {
                    mInnerTask.SetParam("isDolby", "true");
                } else {
                    mInnerTask.SetParam("isDolby", "false");
                }
            }
        }

        /**
         * Passes the bean's star support as "svp"; checkStarInfo may turn it off after completion.
         */
        private void setStar() {
            if (mInnerTask != null) {
                DebugLog.log(TAG, "supportStar:", getBean().supportStar);
                if (getBean().supportStar) {
                    mInnerTask.SetParam("svp", "1");
                } else {
                    mInnerTask.SetParam("svp", "0");
                }
            }
        }

        /**
         * Sets the device fingerprint on the creator class statically, so it applies beyond this
         * task. It is skipped when no creator instance exists, and an UnsatisfiedLinkError is only
         * printed.
         */
        private void setFingerPrint() {
            try {
                HCDNDownloaderCreator downloaderCreator = DownloadManager.getInstance(mContext).getDownloaderCreator();
                if (downloaderCreator != null) {
                    String fingerPrint = DownloadDirUtils.getFingerPrint();
                    HCDNDownloaderCreator.SetCubeParam("device_fingerprint", fingerPrint);
                    if (!TextUtils.isEmpty(fingerPrint)) {
                        DebugLog.log(TAG, "fingerPrint:", fingerPrint);
                    } else {
                        DebugLog.log(TAG, "fingerPrint:null");
                    }
                }
            } catch (UnsatisfiedLinkError ex) {
                ExceptionUtils.printStackTrace(ex);
            }
        }

        /**
         * For videoBizType 1 the base VPS parameter gets DRM type, version and flag appended
         * before it is wrapped by DrmHelper. Every other type sends the base parameter unchanged.
         */
        private void setFeature() {
            if (mInnerTask == null) {
                return ;
            }

            if (getBean().videoBizType == 1) {
                StringBuilder sbFeature = new StringBuilder(VpsParamManager.getInstance().getVpsParam());
                DrmHelper.appendDrmParam(sbFeature, getBean().drmType, getBean().drmVersion, getBean().isDrmqV31);
                String vpsParam = DrmHelper.buildVpsParam(sbFeature.toString());
                mInnerTask.SetParam("vps_param", vpsParam);
            } else {
                String vpsParam = VpsParamManager.getInstance().getVpsParam();
                mInnerTask.SetParam("vps_param", vpsParam);
            }
        }

        /**
         * audioVid is sent only when non-empty; otherwise the task keeps its own default.
         */
        private void setAudioVid() {
            if (mInnerTask == null) {
                return ;
            }
            if (!TextUtils.isEmpty(getBean().audioVid)) {
                DebugLog.d(TAG, "audioVid = ", getBean().audioVid);
                mInnerTask.SetParam("audioVid", getBean().audioVid);
            }
        }

        /**
         * The bean's auto flag is sent as "schedule_download" in its string form, "true" or
         * "false".
         */
        private void setPreDownload(){
            if (mInnerTask != null) {
                DebugLog.log(TAG, "scheduleDownload:", String.valueOf(getBean().auto));
                mInnerTask.SetParam("schedule_download", String.valueOf(getBean().auto));
            }
        }

        private void testError(){
            Random mRandom = new Random();
            int result = mRandom.nextInt(100);
            if (result >= 80){
                isError = true;
                errorCode = "-8476";
            }

        }
    }
}
