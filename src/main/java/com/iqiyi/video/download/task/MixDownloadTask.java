/*
 * Runs the first phase of one video download: it finds out how the video is delivered, then
 * replaces itself with the task that moves the bytes. onStart sends a "v_download" request through
 * IfaceCallback. A good answer is copied into the bean, and a "dash" request then follows through
 * IfaceDashCallback. Once a vid is known, createTask writes the bean to the database and evolves
 * into an HCDN or an MP4 task. Failed or empty replies are retried through a main-looper Handler,
 * using the retry counters kept on each callback. Pause and abort cancel both callbacks, so that
 * late replies and queued retries are dropped.
 */
package com.iqiyi.video.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.download.info.DashInfo;
import com.iqiyi.video.download.info.DashStateHelper;
import com.iqiyi.video.download.info.VideoInfo;
import com.iqiyi.video.download.database.DownloadEvent;
import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.core.task.callback.CancellableTask;
import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.retry.RetryPolicy2;
import com.iqiyi.video.download.vps.VpsParamManager;
import com.iqiyi.video.download.DownloadManager;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.http.DashRequest;
import com.iqiyi.video.download.http.IfaceGetDownloadInfo;
import com.iqiyi.video.download.http.IfaceTask;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.module.DownloadModuleHelper;
import com.iqiyi.video.download.monitor.DownloadEventReporter;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.video.engine.task.BaseEvolvableVideoExecutor;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadObject.DisplayType;

/**
 * The bean is the DownloadObject passed to the constructor; every step reads it through getBean()
 * and fills it in as the answers arrive.
 */
public class MixDownloadTask extends BaseEvolvableVideoExecutor<DownloadObject>
{

    private static final String TAG = "MixDownloadTask";

    public static final int MIX_RETRY_COUNT = 6;  //无限重试次数
    /**
     * Passed to DownloadCubeHelper.finiteRetryDelay as the cap for the finite retry mode; a return
     * of -1 from that helper ends the retries.
     */
    public static final int MAX_MIX_DOWNLOAD_RETRY = 18;  //总重试次数
    public static final int MAX_FINITE_RETRY_COUNT = 3;

    private static final int DELIVER_PINGBACK_FOR_CUBE_FAIL = 2;

    /**
     * Non-null while the start request is in flight or waiting to retry. onStart refuses to run
     * again while it is set, and onPause and onAbort use it to tell whether there is anything to
     * cancel.
     */
    private IfaceCallback mIfaceCallback;
    /**
     * The callback for the dash request that follows. It is replaced each time
     * getWaterMarkDetails(VideoInfo) runs, and is cancelled along with mIfaceCallback.
     */
    private IfaceDashCallback mIfaceDashCallback;

    /**
     * Bound to the main looper, so delayed retries and the dash-file follow-up run on the main
     * thread whatever thread the network reply came in on.
     */
    private Handler mHandler;

    private Context mContext;

    /**
     * The message "what" values double as callback request types; each retry message carries the
     * callback itself as msg.obj.
     */
    private static final int REQUEST_DOWNLOAD_WAY = 1;

    private static final int REQUEST_DOWNLOAD_H265 = 3;

    private DownloadDbController mDbController;

    public MixDownloadTask(Context context, DownloadObject bean, DownloadDbController controller)
    {
        this(context, bean, bean.getStatus(), controller);
    }

    public MixDownloadTask(Context context, DownloadObject bean, int initialStatus, DownloadDbController controller)
    {
        super(bean, initialStatus);
        mContext = context;
        mDbController = controller;

        // A retry only re-sends the request with the same callback object, so its counters and
        // dashSize carry over from one attempt to the next.
        mHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case REQUEST_DOWNLOAD_WAY:
                        IfaceCallback callback = (IfaceCallback) msg.obj;
                        // After a pause or abort the callback's running flag is false, so a retry
                        // still queued for it is dropped here and sends nothing.
                        if (callback.isRunning()) {
                            DebugLog.log(TAG, "重试请求下载方式，开始发送iface请求!");
                            requestDownloadWay(callback);
                        } else {
                            DebugLog.log(TAG, "重试请求下载方式，但是被暂停!");
                        }
                        break;
                    case REQUEST_DOWNLOAD_H265:
                        IfaceDashCallback dashCallback = (IfaceDashCallback)msg.obj;
                        if (dashCallback.isRunning()) {
                            DebugLog.log(TAG, "重试请求下载方式，开始发送dash请求!");
                            getWaterMarkDetails(dashCallback);
                        } else {
                            DebugLog.log(TAG, "重试请求下载方式，但是被暂停!");
                        }
                        break;
                }
            }
        };
    }

    /**
     * 功能描述:下载方式确定以后，创建相应的下载任务
     *
     */
    private void createTask(VideoInfo albumInfo, CancellableTask cancellableTask
            , boolean isRunning) {
        // HCDN is used only when the VPS check accepts the info and an HCDN manager exists.
        // Otherwise the MP4 path is taken, which needs albumInfo.vid instead of the bean's vid.
        if (VpsParamManager.getInstance().checkVpsParam(albumInfo)
                && DownloadManager.getInstance(mContext).getHcdnManager() != null) {
            // The bean's vid was set from the dash reply or from parseDownloadInterface. Without
            // it the HCDN path ends the task with error "3011" and starts no download.
            if (!TextUtils.isEmpty(getBean().vid)){
                DebugLog.log(TAG, "HCDNDownloadTask vid不为空");
                DebugLog.log(TAG, getBean().getFullName(), ",确定下载方式为：HCDNDownloadTask！");
                startCubeTask(isRunning);
            } else {
                DownloadQosHelper.deliverErrorWithObject(mContext, "5004", getBean());
                DebugLog.log(TAG, "HCDNDownloadTask vid为空");
                DebugLog.log(TAG, "");
                this.endError("3011", false);//走失败流程
            }
        } else {
            // With no vid on the MP4 path the task ends with "3010", and nothing is evolved.
            if (!TextUtils.isEmpty(albumInfo.vid)) {
                DebugLog.log(TAG, getBean().getFullName(), ",确定下载方式为：CdnDownloadTask！,mp4Url=", albumInfo.vid);
                startMp4Task(mContext, albumInfo.downloadRequestUrl, isRunning);
            } else {
                DebugLog.log(TAG, "");
                this.endError("3010", false);//走失败流程
            }
        }
    }

    @Override
    protected boolean onStart() {
        DebugLog.log(TAG, getBean().getFullName(), ",onStart()：MixDownloadTask！");
        DebugLog.log(TAG, "", CubeStatistics.getDownloadState());
        DebugLog.log(TAG, "", CubeStatistics.isOffline());
        // A live callback means a start is already under way; returning false keeps a second
        // request from running in parallel.
        if (mIfaceCallback != null) {
            DebugLog.log(TAG, "onStart()失败，mIfaceCallback不是null！");
            return false;
        }

        DownloadQosHelper.deliverAdd(mContext, getBean());
        // The directory is filled in at once, on this thread, because preCreateDownloadPath reads
        // it from a background job right after.
        checkFilePath();

        preCreateDownloadPath();

        DebugLog.log(TAG, "", getBean().tvId);
        // Counters start at 0; the request type makes retries go back through requestDownloadWay.
        mIfaceCallback = new IfaceCallback(0, REQUEST_DOWNLOAD_WAY);
        requestDownloadWay(mIfaceCallback);

        DebugLog.log(TAG, getBean().getFullName(), ",onStart()：MixDownloadTask！2");

        return true;
    }

    /**
     * 功能描述:获取下载方式
     * @param callback
     */
    private void requestDownloadWay(IfaceCallback callback)
    {
        String albumId = getBean().albumId;
        String tvId = getBean().tvId;
        int res_type = getBean().res_type;
        // A null playlist id is sent as an empty string, so the request always gets a value for
        // it.
        String plist = getBean().plistId != null ? getBean().plistId : "";

        IfaceGetDownloadInfo task = new IfaceGetDownloadInfo();
        Hashtable<String, String> head = new Hashtable<String, String>(2);
        task.setRequestHeader(head);
        String[] userInfo = DownloadDirUtils.getUserInfo();
        task.setUserInfo(userInfo[0], userInfo[1]);
        task.setPlayCore(DownloadDirUtils.getPlayCore());
        task.setNetIp(DownloadDirUtils.getNetIp());
        task.setQiyiId(DownloadDirUtils.getQiyiId());

        // The flag is "1" only when H265 is enabled in CubeStatistics, otherwise "0", and it is
        // sent in the request's cupid slot.
        String cupid = "0";
        if (CubeStatistics.isH265Enabled()) {
            cupid = "1";
        }

        task.todo(mContext, "v_download", callback, albumId, tvId, res_type
                , cupid, plist);
    }

    /**
     * 功能描述:dash数据存到本地
     * @param dashData
     */
    private void saveDashData(final String dashData, final Runnable callback) {
        // With no dash data nothing is written, and the callback runs at once on the calling
        // thread instead of being posted to the Handler.
        if (TextUtils.isEmpty(dashData)) {
            DebugLog.log(TAG, "dashData:isEmpty");
            callback.run();
        } else {
            // The file write runs as a JobManagerUtils job off the caller's thread; the saved path
            // is the bean's save dir with "dash.data" appended.
            JobManagerUtils.postPriority(new Runnable() {
                @Override
                public void run() {
                    boolean success = FileUtils.string2File(dashData, getBean().getSaveDir() + "dash.data");
                    // The follow-up is posted to the main thread whether or not the write worked;
                    // a failed write is only reported.
                    mHandler.post(callback);
                    if (DebugLog.isDebug()) {
                        DebugLog.log(TAG, success + " dashData:", dashData);
                        DebugLog.log(TAG, "dashData.filePath:", getBean().getSaveDir() + "dash.data");
                    }
                    if(! success){
                        ErrorReporter.report(new DLVException("saveDashData false"));
                    }
                }
            }, 1000, "saveDashData");
        }
    }

    private void startCubeTask(boolean isRunning) {
        // Way 8 is the value createTask(int) maps to HCDNDownloadTask; the file name becomes the
        // bean's id.
        getBean().downloadWay = 8;
        getBean().fileName = getBean().getId() + "";

        ArrayList<DownloadObject> downloadObjectList = new ArrayList<DownloadObject>();
        downloadObjectList.add(getBean());
        DownloadEvent event = new DownloadEvent(downloadObjectList, null);
        // The updated bean is queued to the database before the task evolves, so the stored record
        // already shows the chosen way.
        mDbController.addDbTask(event);

        // From here the evolved task does the download; it is only started now if the callback was
        // still running, otherwise it waits for a later start.
        evolve(createTask(8));
        if (isRunning)
		{
            getEvolvedTask().start();
        }
    }

    /**
     * 功能描述:下载文件数据库记录写好之后，进行相应的演化操作
     */
    private void startMp4Task(Context context, String downloadRequestUrl, boolean isRunning) {
        // Way 0 maps to Mp4DownloadTask. Star info is cleared because parseDownloadInterface may
        // have set supportStar from the reply.
        DownloadQosHelper.deliverErrorCode(context, "5003");
        getBean().downloadWay = 0;
        getBean().downloadRequestUrl = downloadRequestUrl;

        //清除star信息
        getBean().starInfo = "";
        getBean().supportStar = false;

        ArrayList<DownloadObject> downloadObjectList = new ArrayList<DownloadObject>();
        downloadObjectList.add(getBean());
        DownloadEvent event = new DownloadEvent(downloadObjectList, null);
        mDbController.addDbTask(event);
        evolve(createTask(0));
        if (isRunning)
		{
            getEvolvedTask().start();
        }
    }

    /**
     * 功能描述:该函数创建进化到底的任务对象
     */
    private BaseVideoExecutor<DownloadObject> createTask(int way) {
        // Only 0 (MP4) and 8 (HCDN) are known; any other value yields null. Both new tasks get an
        // initial status of 0 and share this task's bean and database controller.
        switch(way){
            case 0:
                return new Mp4DownloadTask(mContext, getBean(), 0, mDbController);
            case 8:
                return new HCDNDownloadTask(mContext, getBean(), 0, mDbController);
        }
        return null;
    }

    /**
     * 功能描述:检查下载视频保存路径
     *
     */
    private void checkFilePath()
    {
        // Only an empty directory is rebuilt, from "albumId_tvId"; if the lookup returns empty as
        // well, the field stays empty.
        if (TextUtils.isEmpty(getBean().downloadFileDir))
        {
            DebugLog.log(TAG, "file dir is empty,infiniteRetry to get download path again");

            getBean().downloadFileDir = DownloadDirUtils.getDownloadDir(getBean().albumId
                    + "_" + getBean().tvId);

            if (!TextUtils.isEmpty(getBean().downloadFileDir))
            {
                DebugLog.log(TAG, "get second downloadFileDir success = ", getBean().downloadFileDir);
            }
        }
    }

    /**
     * 功能描述:预先创建下载视频保存路径
     *
     */
    private void preCreateDownloadPath(){
        // Runs on a job thread, so the directory check and mkdirs never block onStart; the thread
        // is renamed "download-createDir" while the job runs.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                final String jobTag = "download-createDir";
                Thread th = Thread.currentThread();
                th.setName(jobTag);
                File dir = new File(getBean().downloadFileDir);
                if (!dir.exists()) {
                    try {
                        // The internal storage directory is looked up before mkdirs; a failed
                        // mkdirs is only logged, and the download goes on.
                        StorageCheckor.getInternalStorageFilesDir(mContext, null);
                        if (dir.mkdirs()) {
                            DebugLog.log(TAG, "MixDownload onstart create filedir success", dir.getAbsolutePath());
                        } else {
                            DebugLog.log(TAG, "MixDownload onstart create filedir fail", dir.getAbsolutePath());
                        }
                    } catch (SecurityException e) {
                        // A SecurityException from the file calls is reported and logged, and
                        // nothing else changes.
                        ErrorReporter.report(e);
                        DebugLog.e(TAG, "MixDownload onstart create filedir exception = ", dir.getAbsolutePath());
                    }
                } else {
                    DebugLog.i(TAG, "file exist = " + dir.getAbsolutePath());
                }
            }
        }, "preCreateDownloadPath");
    }

    /**
     * 功能描述:重试次数达到上限后，继续请求dash信息或创建下载任务
     * @param requestType
     * @param albumInfo
     * @param cancellableTask
     */
    private void getDashOrStartTask(int requestType, VideoInfo albumInfo, IfaceCallback cancellableTask){
        // The start callback never has albumInfo set, so in that case a bare VideoInfo is built
        // from the bean's album id, tv id and res type.
        if(albumInfo == null){
            albumInfo = new VideoInfo(getBean().albumId, getBean().tvId, getBean().res_type);
        }
        // Used once retries are used up. After the start request fails, the dash request is still
        // sent. After the dash request fails, a task is created only if a vid was found.
        switch(requestType){
            case REQUEST_DOWNLOAD_H265:
                if(!StringUtils.isEmpty(albumInfo.vid)){
                    createTask(albumInfo, cancellableTask, cancellableTask.running);
                }
                break;
            case REQUEST_DOWNLOAD_WAY:
                // Makes a new IfaceDashCallback, so the dash request starts again with retry
                // counters at 0.
                getWaterMarkDetails(albumInfo);
                break;
        }
    }

    /**
     * 功能描述:请求打水印信息，发送请求
     * @param albumInfo
     */
    private void getWaterMarkDetails(VideoInfo albumInfo){
        // The new callback keeps albumInfo, so a good dash reply can fill in vid, file size and
        // logo before createTask reads them.
        mIfaceDashCallback = new IfaceDashCallback(0, REQUEST_DOWNLOAD_H265, albumInfo);
        getWaterMarkDetails(mIfaceDashCallback);
    }

    /**
     * 功能描述:请求打水印信息
     * @param dashCallback
     */
    private void getWaterMarkDetails(IfaceDashCallback dashCallback){
        String albumId = getBean().albumId;
        String tvId = getBean().tvId;
        int resType =getBean().res_type;
        String lid = getBean().lid;
        String cf = getBean().cf;
        String ct = getBean().ct;
        int drmType = getBean().drmType;
        int drmVersion = getBean().drmVersion;
        boolean drmqV31 = getBean().isDrmqV31;
        // Most request fields come from the bean as it is now, so parseDownloadInterface must
        // already have run for lid, cf and ct to match this video.
        DashRequest task = VpsParamManager.getInstance().getRequest();
        DebugLog.d(TAG, "req dash audio:", lid, ",", cf, ",", "");
        task.lid = lid;
        task.cf = cf;
        task.ct = ct;
        task.resType = "" + DashInfo.formatResType(StringUtils.toInt(resType, 0));
        task.drmType = drmType;
        task.drmVersion = drmVersion;
        task.isDrmqV31 = drmqV31;
        // Only a videoBizType of 1 marks the request as VIP business.
        task.isVipBiz = getBean().videoBizType == 1;
        Hashtable<String, String> head1 = new Hashtable<String, String>(2);
        task.setRequestHeader(head1);
        // dashSize is 0 on the first call; after a failed reply it holds the size from that reply,
        // and the retry sends it back.
        task.todoWithoutAppendParam(0, mContext, "dash", dashCallback, albumId, tvId, resType, dashCallback.getDashSize());
    }

    /**
     * Copies the parsed start-request reply into the bean, and chooses the display type that
     * decides which title, image and episode are stored.
     */
    private void parseDownloadInterface(VideoInfo videoInfo)
    {
        //设置download里面的内容
        getBean().episode = videoInfo.episode;
        getBean().videoDuration = videoInfo.videoDuration;
        getBean().vid = videoInfo.vid;
        getBean().year = videoInfo.year;
        getBean()._pc = videoInfo.pc;
        // An image URL already on the bean is kept; the reply's URL fills it only when it is
        // empty.
        if(TextUtils.isEmpty(getBean().imgUrl)){
            getBean().imgUrl = videoInfo.imgUrl;
        }
        getBean().f4vJsonUrl = videoInfo.f4vJsonUrl;
        getBean().fDownloadRequestUrl = videoInfo.v2Img;
        getBean().ctype = videoInfo.ctype;
        getBean().sourceId = videoInfo.sourceId;
        getBean().vipVideo = videoInfo.vipVideo;
        getBean().vipType = videoInfo.vipType;
        getBean().text = videoInfo.text;
        getBean().subTitle = videoInfo.subTitle;
        getBean().payMark = videoInfo.payMark;
        getBean().dl_cache_day = videoInfo.getDlCacheDay();
        getBean().cid = videoInfo.cid;//单集是否属于单片
        getBean().logo = videoInfo.getLogo();
        getBean().logo_position = videoInfo.getLogoPosition();
        getBean().logo_hidden = videoInfo.getLogoHidden();
        getBean().cpt_r = videoInfo.getCptR();
        getBean().play_mode = videoInfo.getPlayMode();
        getBean().video_tail_start_point = videoInfo.videoTailStartPoint;
        getBean().bullet_num = videoInfo.bulletNum;

        //设置下载对象的显示类型
        DisplayType displayType = DisplayType.SINGLE_EPISODE;
        // The first match wins. For example, mode 0 with tvCount 40 gives TV_TYPE; mode 1 with
        // varietyTime 20 gives VARIETY_TYPE; cid 1 gives SINGLE_EPISODE. A leftover plistId gives
        // SPECIAL_TYPE, with playlist fields in place of album fields. If nothing matches, the
        // type stays SINGLE_EPISODE and the plistId is kept.
        if(videoInfo.mode != 1 && videoInfo.tvCount > 1){
            //电视剧
            displayType = DisplayType.TV_TYPE;
            getBean()._a_t = videoInfo.albumTitle;
            getBean().plistId = "";
        }else if(videoInfo.mode == 1 && videoInfo.varietyTime > 0){
            //综艺
            displayType = DisplayType.VARIETY_TYPE;
            getBean().clm = videoInfo.clm;
            getBean().plistId = "";
        }else if(videoInfo.cid == 1){
            //单视频
            displayType = DisplayType.SINGLE_EPISODE;
            getBean().plistId = "";
        }else if(!TextUtils.isEmpty(getBean().plistId)){
            //plistId存在时为专辑
            displayType = DisplayType.SPECIAL_TYPE;
            getBean()._a_t = videoInfo.playlistTitle;
            getBean().fDownloadRequestUrl = videoInfo.playlistV2Img;
            getBean().episode = videoInfo.playlistEpisode;
        }
        getBean().displayType = displayType;
        DebugLog.log(TAG, "displayType = ", displayType);
        DebugLog.log(TAG,"name = ", getBean().getFullName());
        DebugLog.log(TAG, "info.v2_img = ", videoInfo.v2Img);
        DebugLog.log(TAG, "isVipVideo = ", getBean().isVip());
        DebugLog.log(TAG, "ctype = ", getBean().ctype);
        DebugLog.log(TAG, "sourceId = ", getBean().sourceId);
        DebugLog.log(TAG, "vipVideo = ", getBean().vipVideo);

        getBean().preImgUrl = videoInfo.preImgUrl;
        getBean().preImgRule = videoInfo.preImgRule;
        getBean().preImgInterval = videoInfo.preImgInterval;
        DebugLog.log(TAG, "pre_img_url = ", videoInfo.preImgUrl);
        DebugLog.log(TAG, "pre_img_rule = ", videoInfo.preImgRule);
        DebugLog.log(TAG, "pre_img_interval = ", videoInfo.preImgInterval);
        getBean().starInfo = videoInfo.starInfo;
        // supportStar simply mirrors whether the reply carried star info; startMp4Task clears both
        // again later.
        if (!TextUtils.isEmpty(getBean().starInfo)){
            getBean().supportStar = true;
        } else {
            getBean().supportStar = false;
        }
        DebugLog.log(TAG, "supportStar = ", getBean().supportStar);
    }

    /**
     * 功能描述:该函数确定下载方式的回调类
     *
     */
    protected class IfaceCallback extends IfaceTask.TaskCallback implements CancellableTask
    {

        /**
         * requestType picks which Handler branch a retry message takes; albumInfo stays null for
         * the start callback and is set only by the dash subclass.
         */
        protected int requestType = 0;
        protected VideoInfo albumInfo = null;
        /**
         * Shared by the empty-reply and parse-error retries, which stop at MIX_RETRY_COUNT, and by
         * the infinite-retry branch of scheduleRetry. finiteRetryCount counts only the finite
         * branch.
         */
        protected int infiniteRetryCount;
        protected int finiteRetryCount;
        /**
         * Volatile because cancel() may run on a different thread from the reply callbacks and the
         * Handler that read it.
         */
        protected volatile boolean running;
        /**
         * Set only by the dash subclass after a reply without a vid, and read back through
         * getDashSize on the next dash request.
         */
        protected long dashSize = 0;

        private IfaceCallback(int retryCount, int requestType)
        {
            this.infiniteRetryCount = retryCount;
            this.finiteRetryCount = retryCount;
            this.running = true;
            this.requestType = requestType;
        }

        /**
         * Only clears the flag; requests in flight are not stopped, but their replies and queued
         * retries see the flag and do nothing.
         */
        public void cancel() {
            running = false;
        }

        public long getDashSize() {
            return dashSize;
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void onError(HttpException e) {
            // The persisted flag makes each callback send at most one event report, whatever the
            // number of failures.
            if (!persisted) {
                persisted = true;
                DownloadEventReporter.report(e + "" + url + "");
            }
            updateSize(80110001L, String.valueOf(e));
            scheduleRetry();
        }

        /**
         * The delay helper is chosen by the RetryPolicy2 mode. In infinite mode the finite counter
         * is reset to 0 each time, so a later switch to finite mode starts from scratch.
         */
        private void scheduleRetry(){
            Message msg = mHandler.obtainMessage(requestType, this);
            Random rand = new Random();
            if(RetryPolicy2.isInfiniteRetry()) {
                int delay = DownloadCubeHelper.infiniteRetryDelay(rand, this.infiniteRetryCount);
                this.finiteRetryCount = 0;
                this.infiniteRetryCount += 1;
                mHandler.sendMessageDelayed(msg, delay);
                DebugLog.log(TAG, getBean().getFullName(), ">infinite time:", delay, ">infiniteRetry:", this.infiniteRetryCount);
            } else {
                int delay = DownloadCubeHelper.finiteRetryDelay(rand, this.finiteRetryCount, MAX_MIX_DOWNLOAD_RETRY);
                // -1 means the finite budget is used up. The error is recorded first, then the
                // follow-up step runs anyway through getDashOrStartTask.
                if(delay == -1) {
                    this.finiteRetryCount = 0;
                    MixDownloadTask.this.endError("0001", true);
                    getDashOrStartTask(requestType, albumInfo, this);
                    DebugLog.log(TAG, getBean().getFullName(), ">finite infiniteRetry over");
                } else {
                    this.finiteRetryCount += 1;
                    mHandler.sendMessageDelayed(msg, delay);
                    DebugLog.log(TAG, getBean().getFullName(), ">finite time:", delay, ">infiniteRetry:", this.finiteRetryCount);
                }
            }
        }

        /**
         * A null reply counts as one retry. With the counter starting at 0, six retries are sent
         * with retryDelay counts 1 to 6. The seventh null reply ends with "3001" and hands on to
         * getDashOrStartTask. It returns false in both cases, so the caller stops.
         */
        protected boolean checkResponse(String result){
            if (result == null) {

                DebugLog.log(TAG, getBean().getFullName(), ",确定下载方式时，返回数据位空！");

                if (this.infiniteRetryCount < MIX_RETRY_COUNT) {

                    DebugLog.log(TAG, getBean().getFullName(), ">infinite retry:", infiniteRetryCount);

                    this.infiniteRetryCount += 1;
                    Message msg = mHandler.obtainMessage(requestType, this);
                    Random rand = new Random();
                    int delay = DownloadCubeHelper.retryDelay(rand, infiniteRetryCount);
                    mHandler.sendMessageDelayed(msg, delay);
                } else {
                    DebugLog.log(TAG, getBean().getFullName(), ">infinite retry over");
                    endError("3001", true);
                    getDashOrStartTask(requestType, albumInfo, this);
                }
                return false;
            }
            return true;
        }

        /**
         * 功能描述:下载方式接口返回后的回调，解析成功后请求打水印信息，失败时重试或走错误流程
         *
         * @param result
         */
        @Override
        public void onResponse2(String result)
        {
            DebugLog.log(TAG, getBean().getFullName(), ":onPostExecuteCallBack");
            // Checked first, so a reply that comes in after pause or abort changes neither the
            // bean nor the retry counters.
            if (!isRunning()) {
                DebugLog.log(TAG, getBean().getFullName(), ",确定下载方式时，任务被cancel");
                return;
            }
            if (!checkResponse(result)) {
            	return;
            }
            String albumId = getBean().albumId;
            String tvId = getBean().tvId;
            int resType = getBean().res_type != -1 ? getBean().res_type : -1;

            VideoInfo info = new VideoInfo(albumId, tvId, resType);

            boolean ok = info.parse(result, 0);
            // A reply that parses but has neither a vid nor an f4v JSON URL is handled like a
            // parse failure.
            boolean isNull = TextUtils.isEmpty(info.vid) && TextUtils.isEmpty(info.f4vJsonUrl);
            if (!ok || isNull) {
            	if (!persisted) {
            		persisted = true;
            		DownloadEventReporter.report(result + "" + url + "");
            	}
            	updateSize(80110003L, result);
            	// Nothing is copied into the bean on this path; handleParseResult either ends the
            	// task or sends a retry.
            	handleParseResult(info);
            } else {
				parseDownloadInterface(info);
                // Order matters: the bean must be filled in before the dash request reads lid, cf,
                // ct and the DRM fields from it.
                getWaterMarkDetails(info);
                DownloadModuleHelper.record(mContext, getBean());
			}
        }

        /**
         * A forbidden download is final and never retried. The error code depends on pc and on the
         * user's state: "0011" when not logged in, "0008" when not VIP, "3007" otherwise. Without
         * pc, "3004" is used.
         */
        private void handleParseResult(VideoInfo info) {
        	DebugLog.log(TAG, "info.forbidDownload = ", info.forbidDownload);
            if (info.forbidDownload) {
            	DebugLog.log(TAG, getBean().getFullName(), "");

            	if (info.pc > 0) {//说明是"VIP电影"
            		DebugLog.log(TAG, getBean().getFullName(), "");
            		if (!DownloadDirUtils.isLogin()) {
            			DebugLog.log(TAG, getBean().getFullName(), "--用户未登陆，下载VIP影片");
            			endError("0011", true);
            		} else if (!DownloadDirUtils.isVip()) {
            			DebugLog.log(TAG, getBean().getFullName(), "--不是VIP用户，下载VIP电影");
            			endError("0008", true);
            		} else {
            			DebugLog.log(TAG, getBean().getFullName(), ">>VIP视频，禁止下载");
            			endError("3007", true);
            		}
            	} else {//不是"VIP电影"，但禁止下载
            		DebugLog.log(TAG, getBean().getFullName(), "");
            		endError("3004", true);
            	}
            } else if (this.infiniteRetryCount < MIX_RETRY_COUNT) {

                // Parse errors share infiniteRetryCount with the null-reply case, so both kinds of
                // failure together make at most six retries.
                DebugLog.log(TAG, getBean().getFullName(), ",parse error,retry time:", infiniteRetryCount);

                this.infiniteRetryCount += 1;

                Message msg = mHandler.obtainMessage(REQUEST_DOWNLOAD_WAY, this);
                Random rand = new Random();
                int delay = DownloadCubeHelper.retryDelay(rand, infiniteRetryCount);
                mHandler.sendMessageDelayed(msg, delay);
            } else {

                // Once retries are used up, the error is recorded with "3002", and the dash
                // request is still tried, using a VideoInfo built from the bean.
                DebugLog.log(TAG, getBean().getFullName(), ",parse error,retry over");
                endError("3002", true);
                getDashOrStartTask(requestType, albumInfo, this);
            }
        }

    }

    /**
     * Handles the dash reply. It reuses the parent's retry counters and cancel flag, and keeps the
     * VideoInfo it was built with so the download can be created from it.
     */
    private class IfaceDashCallback extends IfaceCallback {

        private IfaceDashCallback(int retryCount, int requestType, VideoInfo albumInfo) {
            super(retryCount, requestType);
            this.albumInfo = albumInfo;
        }

        /**
         * Same once-only guard as onError, shared through the same persisted flag.
         */
        private void reportError(String result){
            if (!persisted) {
                persisted = true;
                DownloadEventReporter.report(result + "" + url + "");
            }
        }

        @Override
        public void onResponse2(String result) {
            DebugLog.log(TAG, getBean().getFullName(), ":onPostExecuteCallBack");
            if (!isRunning()) {
                DebugLog.log(TAG, getBean().getFullName(), ",确定下载方式时，任务被cancel");
                return;
            }
            if (!checkResponse(result)) {
                return;
            }
            String albumId = getBean().albumId;
            String tvId = getBean().tvId;
            int resType =getBean().res_type == -1 ? -1 : getBean().res_type;
            DashInfo dashInfo = new DashInfo(albumId, tvId, getBean().lid, resType,
                    getBean().isDolbyVision, getBean().drmType);
            int state = dashInfo.parse(result);
            DebugLog.log(TAG, "Dash state,", state);
            boolean isNullVid = TextUtils.isEmpty(dashInfo.vid);
            // An error state ends the task at once, with the code DashStateHelper maps from the
            // state code, and it is never retried.
            if (DashStateHelper.isErrorState(dashInfo.stateCode)){
                //这里报错时直接走失败流程了，完全不走重试流程了
                DebugLog.log(TAG, "DashCodeSt,", dashInfo.stateCode);
                reportError(result);
                updateSize(80110002L, dashInfo.stateCode + "_" + albumId + "_" + tvId);
                MixDownloadTask.this.endError(DashStateHelper.getErrorCode(dashInfo.stateCode), true);
            } else if (state == 0 && !isNullVid) {
                // Both albumInfo and the bean are updated: createTask reads the vid from albumInfo
                // on the MP4 path and from the bean on the HCDN path.
                albumInfo.vid = dashInfo.vid;
                albumInfo.fileSize = dashInfo.fileSize;
                albumInfo.setLogo(dashInfo.logo);
                albumInfo.setLogoHidden(dashInfo.logoHidden);
                albumInfo.setLogoPosition(dashInfo.logoPosition);
                getBean().vid = dashInfo.vid;
                getBean().audioVid = dashInfo.audioVid;
                getBean().fileSize = dashInfo.fileSize;
                getBean().logo = dashInfo.logo;
                getBean().logo_hidden = dashInfo.logoHidden;
                getBean().logo_position = dashInfo.logoPosition;
                // Defaults to -1. cptFlag1 gives 1 and cptFlag3 gives 3; when both are 1, the
                // later check wins and the value is 3.
                getBean().cpt_r = -1;
                if(dashInfo.cptFlag1 == 1) {
                    getBean().cpt_r = 1;
                }
                if(dashInfo.cptFlag3 == 1) {
                    getBean().cpt_r= 3;
                }
                // createTask waits until the dash data is written, or at once if there is none,
                // and it is checked again that the callback was not cancelled during the write.
                saveDashData(dashInfo.dashData, new Runnable() {
                    @Override
                    public void run() {
                        if (!isRunning()) {
                            DebugLog.log(TAG, getBean().getFullName(), "");
                            return;
                        }
                        createTask(albumInfo, IfaceDashCallback.this, running);
                    }
                });
            } else {//获取vid失败时，重试
                // Kept for the next dash request, which sends it through getDashSize.
                dashSize = dashInfo.size;
                reportError(result);
                updateSize(80110003L, result);
                retryOrFail(state);
            }
        }

        /**
         * State 1 skips the retries and goes straight to the fallback; other states retry up to
         * MIX_RETRY_COUNT times with the H265 message type.
         */
        private void retryOrFail(int state){
            if (state != 1 && this.infiniteRetryCount < MIX_RETRY_COUNT) {
                DebugLog.log(TAG, getBean().getFullName(), ",parse error,retry time:", infiniteRetryCount);
                this.infiniteRetryCount += 1;
                Message msg = mHandler.obtainMessage(REQUEST_DOWNLOAD_H265, this);
                Random rand = new Random();
                int delay = DownloadCubeHelper.retryDelay(rand, infiniteRetryCount);
                mHandler.sendMessageDelayed(msg, delay);
            } else {
                DebugLog.log(TAG, getBean().getFullName(), ",parse error,retry over");
                //vid为空时走错误流程
                if(StringUtils.isEmpty(albumInfo.vid)) {
                    endError("3002", true);
                }
                getDashOrStartTask(requestType, albumInfo, this);
            }
        }
    }

    /**
     * 功能描述:获取进度
     *
     * @return
     */
    @Override
    public long getCompleteSize() {
        // Progress comes straight from the bean, which any evolved task shares.
        return getBean().getCompleteSize();
    }

    /**
     * 功能描述:任务被取消的时候执行该函数来释放资源
     */
    @Override
    protected boolean onAbort() {
        // With no start callback there is nothing to cancel, and false is returned without
        // touching the dash callback.
        if (mIfaceCallback == null){
            return false;
        }
        // Nulling the field after cancel lets a later onStart send a new request.
        mIfaceCallback.cancel();
        mIfaceCallback = null;
        if (mIfaceDashCallback != null){
            mIfaceDashCallback.cancel();
            mIfaceDashCallback = null;
        }
        return true;
    }

    /**
     * 功能描述:任务被暂停的时候执行该函数来释放资源
     */
    @Override
    protected boolean onPause()
    {
        DebugLog.log(TAG, getBean().getFullName(), ",onPause()：MixDownloadTask！");

        // Same cancel steps as onAbort; after a pause the evolved task is not started, because
        // createTask passes the cleared running flag.
        if (mIfaceCallback == null){
            DebugLog.log(TAG, "onPause()失败,mIfaceCallback为空");
            return false;
        }
        mIfaceCallback.cancel();
        mIfaceCallback = null;
        if (mIfaceDashCallback != null){
            mIfaceDashCallback.cancel();
            mIfaceDashCallback = null;
        }
        DebugLog.log(TAG, getBean().getFullName(), ",onPause()：MixDownloadTask！2");
        return true;
    }

    /**
     * 功能描述:该函数在下载文件出现错误的状况下，进行错误码处理
     * @param errorStatus
     * @param isStatistic
     */
    @Override
    protected boolean onEndError(String errorStatus, boolean isStatistic) {
        // The code is stored on the bean before the report, so the report carries it.
        getBean().errorCode = errorStatus;
        DownloadEventReporter.report(mContext, getBean(), -1);
        // Clearing the field lets onStart run again after an error; the callback object itself is
        // not cancelled here.
        mIfaceCallback = null;
        return true;
    }

    /**
     * 功能描述:下载成功之后的回调函数，释放回调
     */
    @Override
    protected boolean onEndSuccess()
    {
        // Clears the start callback, as onEndError does, so the onStart guard no longer blocks a
        // new start.
        mIfaceCallback = null;
        return true;

    }
}
