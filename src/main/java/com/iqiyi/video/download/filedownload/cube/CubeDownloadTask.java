/*
 * Downloads one file through the HCDN native downloader inside the executor framework. onStart
 * builds the native task with createTask and applies network params with setNetModel. It then
 * wraps the task in an HCDNFileDownloaderRunnable and submits it to the shared pool, keeping the
 * Future so the task can be cancelled. The runnable prepares the save directory, sets params and
 * calls Start, then polls native sizes and speed until the native callbacks or a size check set
 * its success or error flag, and reports the result to the host with endSuccess or endError.
 * onPause and onAbort cancel the runnable and Future, and each end clears mRunnable so onStart can
 * run again.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.XBaseTaskExecutor;
import com.iqiyi.video.download.engine.task.runnable.XInfiniteRetryRunnable;
import com.iqiyi.video.download.filedownload.HcdnCreatorProvider;
import com.iqiyi.video.download.filedownload.executor.TaskExecutorPool;
import com.iqiyi.video.download.filedownload.util.DownloadQosReporter;
import com.iqiyi.video.download.filedownload.util.TaskLogger;
import com.iqiyi.video.download.recom.db.task.TaskDbController;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.util.concurrent.Future;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CubeDownloadTask extends XBaseTaskExecutor<FileDownloadObject> {
    private static final String TAG = "CubeDownloadTask";

    private static final String FALLBACK_DIR_NAME = "files";

    // 用于判断当前网络模式的常量值。
    public static final int NET_OFF = 0;//无网络
    public static final int NET_WIFI = 1;//WIFI网络
    public static final int NET_MOBILE = 2;//移动网络

    // 传入Cube的前缀key
    public static final String CUBE_KEY_WIFI_NAME = "wifi_name";
    /**
     * Set by setNetModel on both Wi-Fi and mobile, with the value built by
     * CubeDownloadHelper.buildCdnParam from an empty argument.
     */
    public static final String CUBE_KEY_CDN_PARAM = "cdn_param";
    public static final String CUBE_KEY_OPEN_P2P = "p2p";
    public static final String CUBE_KEY_OPEN_CND = "";

    /**
     * Static and shared by every task: holds the latest non-empty "cube_errorinfo" read in
     * onPreExecuteError, and is accessed through the synchronized accessors below, so the most
     * recent write wins.
     */
    private static volatile String cubeErrorInfo;

    /**
     * Captured from the bean's file name at construction and used as a log label; if createTask
     * later fills in an empty file name, this tag keeps the earlier value.
     */
    private String mTaskTag;

    private Context mContext;
    /**
     * Handed on to each runnable that onStart creates.
     */
    public TaskDbController mDbController;

    //当前Task运行的线程，通过线程池创建，用以取消任务
    public volatile Future mFuture;
    //当前Task运行的Runnable
    public volatile HCDNFileDownloaderRunnable mRunnable;
    //当前Task对应的Cube下载任务
    public volatile HCDNDownloaderTask mInnerTask;

    public Future getFuture() {
        return mFuture;
    }

    public HCDNDownloaderTask getInnerTask() {
        return mInnerTask;
    }

    public HCDNFileDownloaderRunnable getRunnable() {
        return mRunnable;
    }

    public void setFuture(Future future) {
        this.mFuture = future;
    }

    public void setInnerTask(HCDNDownloaderTask innerTask) {
        this.mInnerTask = innerTask;
    }

    public void setRunnable(HCDNFileDownloaderRunnable runnable) {
        this.mRunnable = runnable;
    }

    public TaskDbController getDbController() {
        return mDbController;
    }

    public void setDbController(TaskDbController dbController) {
        this.mDbController = dbController;
    }

    /**
     * Starts the task in the bean's own current status.
     */
    public CubeDownloadTask(Context context, FileDownloadObject book, TaskDbController dbController) {
        this(context, book, book.getStatus(), dbController);
    }

    public CubeDownloadTask(Context context, FileDownloadObject book, int currentStatus, TaskDbController dbController) {
        super(book, currentStatus);
        this.mContext = context;
        this.mDbController = dbController;
        mTaskTag = book.getFileName();
    }


    /**
     * Acts both as the pooled work item and as the native task's callback receiver; the callbacks
     * only set the volatile flags and errorCode, and onRepeatExecute turns those flags into
     * endSuccess or endError on the host.
     */
    protected static class HCDNFileDownloaderRunnable extends XInfiniteRetryRunnable<FileDownloadObject> implements IHCDNDownloaderTaskCallBack {


        private Context mContext;
        private XBaseTaskExecutor<FileDownloadObject> mHost;
        private HCDNDownloaderTask mInnerTask;
        private TaskDbController mDbController;

        /**
         * isSuccess is set by OnComplete or by the size check in onRepeatExecuteSafe, isError only
         * by OnError; either one ends the polling.
         */
        private volatile boolean isSuccess;
        private volatile boolean isError;
        /**
         * Filled by the failure paths of onPreExecute, by onPreExecuteError and by OnError, then
         * passed to mHost.endError.
         */
        private String errorCode;

        private String taskTag;
        /**
         * Built from the bean's download path: deleted before Start on forced downloads and passed
         * to the unzip step after success.
         */
        private File mCompleteFile;
        /**
         * Points at saveDir/fileName, the same path createTask gives the native task; its
         * existence is one condition for success in onRepeatExecuteSafe.
         */
        private File isQsv;


        @Override
        public long getRetryInterval(long retryCount) {
            // The same delay for every retry count, so polling runs at a fixed pace with no
            // back-off.
            return 1000;
        }

        public HCDNFileDownloaderRunnable(Context context, CubeDownloadTask task, TaskDbController dbController) {
            mContext = context;
            mHost = task;
            mDbController = dbController;
            // getBean reads through mHost, so mHost must be assigned before these two File objects
            // are built.
            isQsv = new File(getBean().getSaveDir(), getBean().getFileName());
            isSuccess = false;
            isError = false;
            taskTag = task.mTaskTag;
            mCompleteFile = new File(getBean().getDownloadPath());
        }

        @Override
        public FileDownloadObject getBean() {
            // The runnable keeps no bean of its own, so the size and speed it writes land directly
            // on the host task's bean.
            return mHost.getBean();
        }

        @Override
        public void onCancelled(FileDownloadObject book) {
            DebugLog.log(TAG, taskTag, " onCancelled");
            // Cancel and normal end both release the native task through destroyTask, which does
            // nothing on a second call because it nulls mInnerTask.
            destroyTask();
        }

        @Override
        public void onPostExecute(FileDownloadObject book) {
            DebugLog.log(TAG, taskTag, " onPostExecute");
            destroyTask();
        }

        @Override
        public boolean onPreExecute(FileDownloadObject book) {
            // A null native task means createTask failed: the code is "8007" when no creator
            // exists and "8004" otherwise, kept in errorCode for onPreExecuteError.
            if (mInnerTask == null) {
                DebugLog.log(TAG, taskTag, " --任务创建失败");
                errorCode = (HcdnCreatorProvider.getInstance(mContext).getCreator() == null) ? "8007" : "8004";
                return false;
            }

            boolean result = false;
            //检查文件夹
            DebugLog.log(TAG, "file save dir:", book.getSaveDir());
            File file = new File(book.getSaveDir());
            if (!file.exists()) {
                try {
                    result = file.mkdirs();
                    StorageCheckor.getInternalStorageFilesDir(mContext,null);
                    DebugLog.log(TAG, file.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", result);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    DebugLog.log(TAG, file.getAbsolutePath(), "创建失败,原因 = " , e.getMessage());
                }

            }
            boolean exist = file.exists();
            boolean canWrite = file.canWrite();
            DebugLog.log(TAG, file.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);

            // A directory that exists but is not writable is deleted so the native library can
            // create it again; File.delete fails on a non-empty directory, and the result is only
            // logged.
            if (exist && !canWrite) {
                result = file.delete();
                DebugLog.log(TAG, file.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", result);
            }
            try {
                // Only logs the target file's state; a SecurityException here is swallowed so
                // these checks never stop the start.
                file = new File(book.getSaveDir(), book.getFileName());

                boolean fileExist = file.exists();
                canWrite = file.canWrite();
                DebugLog.log(TAG, file.getAbsolutePath(), ",文件Exist:", fileExist, ",CanWrite:", canWrite);

            } catch( SecurityException e ){
                e.printStackTrace();
            }

            //如果任务执行前重置任务，则删除任务文件后再执行
            if (getBean().forceDownload()) {
                // A forced download removes the file at the download path before Start; a false
                // result, such as when no file exists, is only logged.
                boolean delete = mCompleteFile.delete();
                DebugLog.log(TAG,  taskTag + " delete success:" + delete);
            }
            // Params must go on the native task before Start to apply to this run; each setter
            // returns early if mInnerTask is null.
            setBizSide();
            setDirectTraffic();
            setUserAgent();
            boolean start = mInnerTask.Start();
            DebugLog.log(TAG, taskTag, " >>> start result = ", start);
            DebugLog.log(TAG, taskTag, " >>> startFinish");

            // A false Start is reported as "8005".
            if (!start) errorCode = "8005";

            return start;
        }

        @Override
        public void onPreExecuteError(FileDownloadObject bean) {
            // Reads the creator-wide "cube_errorinfo": if it contains "8813" the local code
            // becomes "8006", and any non-empty value is stored in the static cubeErrorInfo.
            HCDNDownloaderCreator creator = HcdnCreatorProvider.getInstance(mContext).getCreator();
            if (null != creator) {
                String cubeErrorInfo = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeErrorInfo)) {
                    if (cubeErrorInfo.contains("8813")) {
                        DebugLog.log(TAG, taskTag, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    setCubeErrorInfo(cubeErrorInfo);
                }
            }
            // Ends with canRetry true, then releases the native task here.
            mHost.endError(errorCode, true);
            destroyTask();
        }

        @Override
        public boolean onRepeatExecute(FileDownloadObject book) {
            try {
                // These two exception types are swallowed so a failed read still reaches the flag
                // checks below.
                onRepeatExecuteSafe(book);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // Error takes precedence when both flags are set; OnError leaves isError false only
            // for -1 after success.
            if (isError) {
                DebugLog.log(TAG, taskTag, "download error，", ",errorCode:", errorCode);
                mHost.endError(errorCode, true);
            } else if (isSuccess) {
                DebugLog.log(TAG, taskTag, " download success");
                // The unzip result is only logged; endSuccess is called either way.
                boolean flag = DownloadQosReporter.unzip(getBean(), mCompleteFile);
                if (flag) {
                    TaskLogger.log(TAG, taskTag, " unzip success");
                } else {
                    TaskLogger.log(TAG, taskTag, " unzip failed");
                }
                mHost.endSuccess();
            }

            //出错或成功时返回true，结束重复执行
            return isError || isSuccess;
        }

        /**
         * Copies native progress onto the bean each poll. A non-zero native size replaces the
         * bean's size, and the complete size is stored when it is positive or above the bean's
         * size, so a zero read keeps the last value. Example: native size 5000 with bean size 0
         * sets the size to 5000; a complete size of 0 then leaves the old complete size.
         */
        public void onRepeatExecuteSafe(FileDownloadObject book) {
            long fileSize = mInnerTask.GetFileSize();
            if (fileSize != 0 && fileSize != book.getFileSize()) {
                book.setFileSize(fileSize);
            }
            long completeSize = mInnerTask.GetDownloadSize();

            if (completeSize > book.getFileSize()) {
                book.setCompleteSize(completeSize);
            } else if (completeSize > 0) {
                book.setCompleteSize(completeSize);
            }

            //设置下载速度
            long speedInKB = mInnerTask.GetSpeed(1);
            // GetSpeed(1) is treated as KB per second, so a reading of 3 stores 3072 bytes per
            // second.
            book.setSpeed(speedInKB * 1024);

            DebugLog.log(TAG, taskTag, " >>>downloading，进度:",
                    CubeDownloadHelper.getProgressPercent(completeSize, fileSize),
                    "%，速度:"
                    , StringUtils.formatByteSize(book.getSpeed()) + "/s");

            //刷新UI
            mHost.notifyDoing(book.getCompleteSize());

            //检查qsv文件
            if (isQsv.exists() && book.getCompleteSize() >= book.getFileSize() && book.getFileSize() != 0) {
                DebugLog.log(TAG, taskTag, " check qsv exist");
                // The same onRepeatExecute call reports success once saveDir/fileName exists and
                // the complete size has reached a non-zero file size, for example 5000 of 5000,
                // even without OnComplete.
                isSuccess = true;
            }
        }


        /**
         * Stops the native task, destroys it through the creator when one exists, and nulls the
         * field; called from onCancelled, onPostExecute and onPreExecuteError.
         */
        private void destroyTask() {
            if (mInnerTask != null) {
                mInnerTask.Stop(0);
                HCDNDownloaderCreator creator = HcdnCreatorProvider.getInstance(mContext).getCreator();
                if (creator != null) {
                    creator.DestroryTask(mInnerTask);
                }
                mInnerTask = null;
            }
        }

        /**
         * onStart calls this before submitting to the pool, so the callback is registered before
         * onPreExecute calls Start.
         */
        public void setInnerTask(HCDNDownloaderTask task) {
            this.mInnerTask = task;
            if (mInnerTask != null)
                mInnerTask.RegisterTaskCallback(this);
        }

        public void stop() {
            // Abort goes through the base cancel, the same call onPause makes.
            cancel();
        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask hcdnDownloaderTask) {
            DebugLog.log(TAG, taskTag, " >>>cube callback OnStartTaskSuccess()");
        }

        @Override
        public void OnError(HCDNDownloaderTask hcdnDownloaderTask, int i) {
            DebugLog.log(TAG, taskTag + " cube callback OnError() >>> ,error:" + i);

            //已完成后收到-1错误,处理为成功
            if (isSuccess && i == -1) {
                DebugLog.log(TAG, "onComplete&&OnError==-1");
                // A -1 that arrives after success is ignored and never becomes an error.
                isError = false;
                return;
            }
            // -9202 does not end the task: the bean's error code becomes "9202" and
            // notifyDoing(-1) is sent, while polling continues.
            if (i == -9202) {
                DebugLog.log(TAG, "check qsv error 9202");
                getBean().setErrorCode("9202");
                mHost.notifyDoing(-1);
                return;
            }

            // The error text is built in steps: the numeric code, replaced by a non-empty
            // CubeErrorMsg, then suffixed with "__" and a non-empty ErrorShowMsg. Example:
            // CubeErrorMsg "A" and ErrorShowMsg "B" give "A__B".
            errorCode = String.valueOf(i);
            String vpsErrorCode = "";
            String errorShowMsg = "";

            if (errorCode.equals("-8528")) {
                DebugLog.log(TAG, "catch cube error -528,send broadcast to my main");
            }

            //尝试获取CubeErrorMsg，VPS错误信息
            if (mInnerTask != null ) {
                // Failures of these two kinds while reading the params are caught so isError is
                // still set below.
                try {
                    vpsErrorCode = mInnerTask.GetParam("CubeErrorMsg");
                    errorShowMsg = mInnerTask.GetParam("ErrorShowMsg");
                }catch (UnsatisfiedLinkError | NullPointerException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (!TextUtils.isEmpty(vpsErrorCode)) {
                errorCode = vpsErrorCode;
                DebugLog.log(TAG, "vpsErrorCode:", vpsErrorCode);
            }
            if (!TextUtils.isEmpty(errorShowMsg)) {
                errorCode += ("__" + errorShowMsg);
                DebugLog.log(TAG, "errorShowMsg:", errorShowMsg);
            }
            DebugLog.log(TAG, "errorCode:", errorCode);

            // Written last, after errorCode is final, so a poll that reads the volatile flag also
            // sees the complete code.
            isError = true;
        }

        @Override
        public void OnComplete(HCDNDownloaderTask hcdnDownloaderTask) {
            DebugLog.log(TAG, taskTag, " cube callback onComplete");
            // Only sets the flag; the next poll runs the unzip and endSuccess.
            isSuccess = true;
        }

        @Override
        public void OnProcess(HCDNDownloaderTask hcdnDownloaderTask, long total, long complete) {
            DebugLog.log(TAG, taskTag, " >>>cube callback OnProcess() >>> completeSize = ",
                    StringUtils.formatByteSize(complete) + " totalSize = ", StringUtils.formatByteSize(total));

        }


        /**
         * desc:设置Downloader的业务标示和下载优先级
         */
        private void setBizSide() {
            if (null == mInnerTask) {
                return;
            }

            //设置下载业务标示，格式为 downloader_****
            String bizSide = "downloader_" + getBean().getBizType();
            DebugLog.log(TAG, "SetParam: " + "bussiness_side" + ":  " + bizSide);
            // Example: biz type 3 gives "downloader_3".
            mInnerTask.SetParam("bussiness_side", bizSide);


            String downloadPolicy = "normal";
            int prority = getBean().getPrority();
            // Priority 10 maps to "high", 0 to "low", and any other value to "normal".
            switch (prority) {
                case 10:
                    downloadPolicy = "high";
                    break;
                case 0:
                    downloadPolicy = "low";
                    break;
                default:
                    break;
            }

            mInnerTask.SetParam("download_priority", downloadPolicy);
        }

        private void setDirectTraffic() {
            if (mInnerTask == null) {
                return;
            }

            //设置直连流量免流参数
            if (NetworkUtils2.isMobileNetwork(mContext)) {
                // Sent only on a mobile network and only when the helper returns a non-empty
                // value.
                String direct_traffic = CubeDownloadHelper.getDirectTraffic();
                if (!TextUtils.isEmpty(direct_traffic)) {
                    DebugLog.log(TAG, "SetParam: direct_traffic: ", direct_traffic);
                    mInnerTask.SetParam("direct_traffic", direct_traffic);
                }
            }
        }

        private void setUserAgent() {
            if (null == mInnerTask) {
                return;
            }

            // An empty user agent sets nothing on the native task.
            String userAgent = getBean().getUserAgent();

            //设置UA
            if (!TextUtils.isEmpty(userAgent)) {
                DebugLog.log(TAG, "SetParam: user_agent: ", userAgent);
                mInnerTask.SetParam("user_agent", userAgent);
            }
        }


    }

    @Override
    protected boolean onAbort() {
        // Returns true only when a runnable exists; it stops the runnable, cancels the Future with
        // interruption, and clears both so onStart can create a new pair.
        DebugLog.log(TAG, mTaskTag, " -- onAbort>>");
        boolean result = false;
        if (mRunnable != null) {
            mRunnable.stop();
            mRunnable = null;
            if (mFuture != null) {
                mFuture.cancel(true);
                mFuture = null;
            }
            result = true;
        }
        return result;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean canRetry) {
        DebugLog.log(TAG, mTaskTag, " -- onEndError>>");
        // Stores the code on the bean; clearing mRunnable lets onStart, which refuses while a
        // runnable exists, run again.
        getBean().setErrorCode(errorCode);
        mRunnable = null;
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        DebugLog.log(TAG, mTaskTag, " onEndSuccess");
        // Clearing mRunnable lets a later onStart create a fresh runnable.
        mRunnable = null;
        return true;
    }

    @Override
    protected boolean onPause() {
        DebugLog.log(TAG, mTaskTag, " -- onPause>>");
        // Returns true when a runnable existed, including when cancel throws a SecurityException.
        boolean result = false;
        if (mRunnable != null) {
            try {
                mRunnable.cancel();
                mRunnable = null;
                if (mFuture != null) {
                    mFuture.cancel(true);
                    mFuture = null;
                }
                result = true;
            } catch (SecurityException e) {
                e.printStackTrace();
                result = true;
            }
        }
        return result;
    }

    @Override
    protected boolean onStart() {
        DebugLog.log(TAG, mTaskTag, " -- onStart>>" + "HCDN version = ", CubeDownloadHelper.getHcdnVersion());
        checkFilePath();
        // While a runnable exists, onStart returns false, so a second start does nothing until a
        // pause, abort or end clears it.
        if (mRunnable == null) {
            mInnerTask = null;
            // A new native task on each start; it may be null, which onPreExecute reports.
            mInnerTask = createTask(mContext, getBean());
            // Network params are applied before the runnable is built; when the network is off,
            // setNetModel is not called.
            NetworkStatus status= NetworkUtils2.getNetworkStatus(mContext);
            if (status == NetworkStatus.WIFI) {
                setNetModel(NET_WIFI);
            } else if (status != NetworkStatus.OFF) {
                setNetModel(NET_MOBILE);
            }
            // The runnable takes this task as host, and the stored Future lets onPause and onAbort
            // cancel it.
            mRunnable = new HCDNFileDownloaderRunnable(mContext, this, mDbController);
            mRunnable.setInnerTask(mInnerTask);

            //提交到下载线程池执行
            mFuture = TaskExecutorPool.EXECUTOR.submit(mRunnable);
        } else {
            return false;
        }
        return true;
    }

    private void checkFilePath() {



    }


    /**
     * Synchronized with the setter, so any thread reads the latest value.
     */
    public static synchronized String getCubeErrorInfo() {
        return cubeErrorInfo;
    }

    public static synchronized void setCubeErrorInfo(String cubeErrorInfo) {
        CubeDownloadTask.cubeErrorInfo = cubeErrorInfo;
    }

    @Override
    public long getCompleteSize() {
        // Reads the bean, which the runnable updates on each poll.
        return getBean().getCompleteSize();
    }


    /**
     * Derives the native task's arguments from the bean. fid comes from cubeFid or, if empty, from
     * the URL's last segment; an empty file name is taken from the URL or else from fid and
     * written back to the bean. qypid is fid, "_" and the platform. Example: URL "a/b/x.zip" with
     * no fid gives fid "x.zip". Returns null when no creator exists or creation fails.
     */
    protected static HCDNDownloaderTask createTask(Context context, FileDownloadObject book) {
        //创建Downloader
        HCDNDownloaderCreator creator = HcdnCreatorProvider.getInstance(context).getCreator();
        if (creator == null) {
            DebugLog.log(TAG, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }
        HCDNDownloaderTask task;

        //url是必须
        String url = book.getDownloadUrl();

        //取出fid,用作文件名和参数vvid
        String fid = book.cubeFid();

        //如果当前fid为空，尝试从url获取filename
        if (TextUtils.isEmpty(fid)) {
            fid = getFileNameFromUrl(url);
        }

        DebugLog.log(TAG, "fid:", fid);


        if (TextUtils.isEmpty(book.getFileName())) {
            //如果文件名字为空，则从url获取
            String fileName = getFileNameFromUrl(url);
            //如果从url获取的文件名是空，使用fid作为文件名
            if (TextUtils.isEmpty(fileName))
                fileName = fid;
            book.setFileName(fileName);
        }

        File file = new File(book.getSaveDir(), book.getFileName());
        String filePath = file.getAbsolutePath();

        //userUuid非必须
        String userUuid = CubeDownloadHelper.getUserUuid(context);

        //qypid由fid和平台号组成
        String qupid_pid = fid + "_" + PlatformUtil.getPingbackPlatform(QyContext.getAppContext());

        DebugLog.log(TAG, "创建非QSV离线任务");
        //debug
        DebugLog.d("CubeDownloadTask", "\nfid = ", fid,
                "\nfilePath = ", filePath,
                "\nuserUuid = ", userUuid,
                "\nqypid = ", qupid_pid);

        // The file size is passed as a decimal string; a size of 0 becomes "0".
        task = creator.CreateTaskByUrl(url, String.valueOf(book.getFileSize()), filePath, userUuid, qupid_pid, fid);


        if (task == null) {
            DebugLog.log(TAG, "task为空！！");
        } else {
            DebugLog.log(TAG, "taskid= ", task.jtaskptr, " hashcode =", task.hashCode());
        }
        return task;
    }

    /**
     * Returns the text after the last '/', or "" when the URL is empty, its only '/' is at index
     * 0, it has none, or it ends with '/'. Example: "a/b/x.apk" gives "x.apk", "a/b/" and "/x"
     * give "".
     */
    private static String getFileNameFromUrl(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return "";
        }
        int idx = downloadUrl.lastIndexOf('/');
        if (idx > 0 && idx != downloadUrl.length() - 1) {
            return downloadUrl.substring(idx + 1);
        }
        return "";
    }

    /**
     * desc: 设置Downloader的网络模式，如果单独调用需要在startTask之前进行设置
     *
     * @param netType NET_WIFI,NET_MOBILE, OR NET_OFF
     */
    public void setNetModel(int netType) {
        // Stays "-1" on Wi-Fi and, in the mobile branch, whenever cdnParam is empty.
        String tfStatus = "-1";
        switch (netType) {
            case NET_WIFI:
                if (mInnerTask != null) {
                    // On Wi-Fi the CDN param and the current Wi-Fi name go on the native task if
                    // one exists, while the helper's "tf-status" is set to "-1" even without a
                    // task.
                    mInnerTask.SetParam(CUBE_KEY_CDN_PARAM, CubeDownloadHelper.buildCdnParam(""));

                    mInnerTask.SetParam(CUBE_KEY_WIFI_NAME, CubeDownloadHelper.getWifiName(mContext));
                }
                CubeDownloadHelper.setParam("tf-status", "-1");
                break;
            case NET_MOBILE:
                //非WIFI下，设置免流参数
                if (mInnerTask != null) {
                    // The mobile branch clears the Wi-Fi name on the native task.
                    mInnerTask.SetParam(CUBE_KEY_WIFI_NAME, "");
                }
                CubeDownloadHelper.getDirectTraffic();

                if (mInnerTask != null) {
                    mInnerTask.SetParam(CUBE_KEY_CDN_PARAM, CubeDownloadHelper.buildCdnParam(""));
                }

                String cdnParam = "";
                if (TextUtils.isEmpty(cdnParam)) {
                    DebugLog.e(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                } else {
                    tfStatus = cdnParam;
                }
                CubeDownloadHelper.setParam("tf-status", tfStatus);
                break;
            default:
                //关闭网络,不做处理
                break;
        }
        DebugLog.log(TAG, "setNetModel>>net_type = ", netType, "; tf-status:", tfStatus);
    }
}
