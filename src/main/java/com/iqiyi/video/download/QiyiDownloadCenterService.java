/*
 * Keeps the download engine running as a service. onCreate builds wifi and partial wake locks, may
 * start a notification service and go foreground, creates a main-looper handler, initialises
 * DownloadManager and, on API 21 to 25, schedules DownloadJobService. Bound clients reach
 * DownloadManager through the AIDL binder. ServiceInnerListener turns task events into lock work:
 * a start acquires both locks and posts a message that makes the service foreground on API 24 and
 * up. Pauses, completion, deletion and idle states release the locks and post a message that drops
 * foreground. The locks and handler are static and shared by every instance.
 */
package com.iqiyi.video.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import androidx.annotation.RequiresApi;

import com.iqiyi.video.download.deliver.DownloadAliveQosHelper;
import com.iqiyi.video.download.ipc.aidl.IDownloadAidl;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.module.DownloadModuleNotifier;
import com.iqiyi.video.download.notification.NotificationFactory;
import com.iqiyi.video.download.notification.NotificationService;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.baselib.utils.device.OsVersionUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public class QiyiDownloadCenterService extends Service {
    private static final String TAG = "QiyiDownloadCenterService";
    /**
     * 下载时
     */
    private static final int WHAT_DOWNLOADING = 1;
    /**
     * 下载暂停时或下载完成
     */
    private static final int WHAT_DOWNLOAD_IDLE = 2;
    /**
     * 初始化
     */
    private static final int WHAT_INIT = 10;
    /**
     * First posted by WHAT_INIT one hour after startup, then posted again by each beat.
     */
    private static final int WHAT_QOS_HEART_BEAT = 11;
    private static final int QOS_HEART_BEAT_DELAY = 3600000;// 一小时

    /**
     * Static so that the static listener and handler code can reach it; only initLocks writes it,
     * through the setters, so each onCreate replaces the previous lock.
     */
    private static volatile WifiManager.WifiLock wifiLock;
    private static volatile PowerManager.WakeLock wakeLock;
    private Context context;
    /**
     * Replaced on every initHandler call; static callers skip posting while it is still null.
     */
    private static Handler handler = null;

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log(TAG, "onBind");
        return createBinder();
    }

    /**
     * Every call is forwarded to the DownloadManager singleton: requestTask returns its answer
     * synchronously and addTask only hands the bean over. context is set in onCreate, which the
     * system runs before onBind.
     */
    private IDownloadAidl.Stub createBinder() {
        return new IDownloadAidl.Stub() {
            @Override
            public void registerCallback(IDownloadCallback callback) {
                DownloadManager.getInstance(context).registerCallback(callback);
            }

            @Override
            public void unregisterCallback(IDownloadCallback callback) {
                DownloadManager.getInstance(QiyiDownloadCenterService.this).unregisterCallback(callback);
            }

            @Override
            public DownloadExBean requestTask(DownloadExBean obj) {
                return DownloadManager.getInstance(context).getMessage(obj);
            }

            @Override
            public void addTask(DownloadExBean obj) {
                DownloadManager.getInstance(context).sendMessage(obj);
            }
        };
    }

    /**
     * Does nothing until onCreate has set context. Both locks are made non-reference-counted, so
     * one release undoes any number of acquires: two onStart events followed by a single onPause
     * leave neither lock held. If setReferenceCounted throws NoSuchMethodError, the error is
     * caught and the lock keeps its default counting.
     */
    @SuppressLint("WrongConstant")
    private void initLocks() {
        if(context == null) {
            return;
        }
        WifiManager wifiMgr = null;
        try{
            wifiMgr = (WifiManager)context.getSystemService("wifi");
        } catch(SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (wifiMgr != null)
        {
            setWifiLock(wifiMgr.createWifiLock("qiyi_download"));
            try{
                wifiLock.setReferenceCounted(false);
            } catch(NoSuchMethodError e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        PowerManager powerMgr = (PowerManager) context.getSystemService(
                Context.POWER_SERVICE);
        if (powerMgr != null)
        {
            setWakeLock(powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "qiyi_download"));
            try{
                wakeLock.setReferenceCounted(false);
            } catch(NoSuchMethodError e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private static boolean isNougatOrHigher()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Releases whichever locks exist and reports failures instead of throwing, so listener
     * callbacks keep running. It then posts WHAT_DOWNLOAD_IDLE so the handler can drop foreground
     * state.
     */
    private static void releaseLocks()
    {
        if (wifiLock != null)
        {
            DebugLog.log(TAG, "release wifi lock");
            try{
                wifiLock.release();
            } catch(SecurityException e) {
                ErrorReporter.report(e);
            } catch(RuntimeException e) {
                ErrorReporter.report(e);
            }
        }
        if (wakeLock != null)
        {
            DebugLog.log(TAG, "release power lock");
            try{
                wakeLock.release();
            } catch(SecurityException e) {
                ErrorReporter.report(e);
            } catch(RuntimeException e) {
                ErrorReporter.report(e);
            }
        }
        if(handler != null) {
            handler.sendEmptyMessage(WHAT_DOWNLOAD_IDLE);
        }

    }

    /**
     * Uses DOWNLOAD_JOB_ID as the notification id, and only acts when needsForeground holds and
     * the factory returns a notification.
     */
    private void startForegroundIfNeeded()
    {
        if (needsForeground())
        {
            final Notification notification = NotificationFactory
                    .getInstance(context).getForegroundNotification();
            if (notification != null)
            {
                DebugLog.log(TAG, "start foreground service");
                try{
                    startForeground(DownloadJobService.DOWNLOAD_JOB_ID, notification);
                } catch(NullPointerException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * True only below API 24 when OsVersionUtils.isAtLeast(10) is also false; on API 24 and up,
     * foreground is instead entered per task through WHAT_DOWNLOADING.
     */
    private boolean needsForeground()
    {
        if(!isNougatOrHigher() && !OsVersionUtils.isAtLeast(10)) {
            return true;
        }
        return false;
    }

    private void startNotificationService()
    {
        try{
            if (needsForeground()) {
                DebugLog.log(TAG, "start notification service");
                Intent intent = new Intent(this, NotificationService.class);
                startService(intent);
            }
        } catch(SecurityException e) {
            ErrorReporter.report(e);
        } catch(IllegalStateException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Acts only on API 21 to 25, and not at all when the package name matches the one tested
     * first. The work is posted through JobManagerUtils with an 8000 ms delay. The job needs an
     * unmetered network and always uses DOWNLOAD_JOB_ID, so scheduling again replaces the pending
     * job rather than adding a second one.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJobService()
    {
        if("com.iqiyi.paopao".equals(getPackageName())) {
            DebugLog.d(TAG, "paopao dont startJobService");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // hold back 8s to schedule the job
        JobManagerUtils.postDelay(new Runnable()
        {
            public void run()
            {
                try{
                    ComponentName componentName = new ComponentName(QiyiDownloadCenterService.this, DownloadJobService.class);
                    JobInfo.Builder builder = new JobInfo.Builder(DownloadJobService.DOWNLOAD_JOB_ID, componentName);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                    JobInfo jobInfo = builder.build();
                    DebugLog.d(TAG, "DownloadJobService Scheduling job:" + jobInfo.toString());
                    JobScheduler js = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // The result code is only logged, so a refused job is not retried here.
                    int resultCode = js.schedule(jobInfo);
                    DebugLog.d(TAG, "DownloadJobService Scheduling jobStatus:" + resultCode);
                } catch(SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }, 8000, "startJobService");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        DebugLog.log(TAG, "onCreate()..");
        context = this;
        initLocks();
        startNotificationService();
        startForegroundIfNeeded();
        initHandler(this);
        DownloadManager.getInstance(this).init();
        scheduleJobService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log(TAG, "onStartCommand");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean initDownloader = bundle.getBoolean("initDownloader");
                boolean fromJobService = bundle.getBoolean("fromJobService");
                boolean stopService = bundle.getBoolean("FLAG_STOP_DOWNLOAD_SERVICE");
                DebugLog.log(TAG, "initDownloader:", initDownloader);
                DebugLog.log(TAG, "fromJobService:", fromJobService);
                if(initDownloader) {
                    DownloadManager.getInstance(this).initDownloader(false);
                }

                if(stopService) {
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log(TAG, "onDestroy");

        // Removing the pending init and heartbeat messages ends the hourly chain together with the
        // service.
        if(handler != null) {
            handler.removeMessages(WHAT_INIT);
            handler.removeMessages(WHAT_QOS_HEART_BEAT);
        }
        // releaseLocks also posts WHAT_DOWNLOAD_IDLE, which the static handler can still handle
        // after this method returns.
        releaseLocks();
        // CAUTION: stopForeground(true) IS USED HERE
        stopForegroundCompat(this, true);

        DownloadManager.getInstance(this).destroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.log(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Acts only on API 24 and up. arg1 carries the task id's hash, used as the notification id,
     * and obj carries the task. A hash of 0 or a missing task skips foreground; for example, a
     * task whose id hashes to 0 never shows a notification here. Runtime failures are reported
     * rather than thrown.
     */
    private static void startForegroundFromMessage(Service context, Message msg)
    {
        if(!isNougatOrHigher()) {
            return;
        }
        try{
            if (msg.arg1 != 0 && msg.obj != null)
            {
                DebugLog.log(TAG, "Service become Foreground:", String.valueOf(msg.arg1));
                final Notification notification = NotificationFactory
                        .getInstance(context).getDownloadingNotification((DownloadObject) msg.obj);
                if (notification != null)
                {
                    context.startForeground(msg.arg1, notification);
                }
            }
        } catch(RuntimeException e) {
            ErrorReporter.report(e);
        }
    }

    private static void setWakeLock(PowerManager.WakeLock wakeLock) {
        QiyiDownloadCenterService.wakeLock = wakeLock;
    }

    private static void setWifiLock(WifiManager.WifiLock wifiLock) {
        QiyiDownloadCenterService.wifiLock = wifiLock;
    }

    /**
     * Only onStart acquires the locks. onComplete, onPause, onPauseAll, onDelete, onNoDowningTask
     * and onFinishAll release them, and every other callback only logs.
     */
    public static class ServiceInnerListener implements IVideoDownloaderListener<XTaskBean> {

        @Override
        public void onNoNetwork() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onNoNetwork");
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onNetworkWifi");
        }

        @Override
        public void onNetworkNotWifi() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onNetworkNotWifi");
        }

        @Override
        public void onMountedSdCard() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onMountedSdCard");
        }

        @Override
        public void onUnmountedSdCard(boolean isPauseAllTask) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onUnmountedSdCard");
        }

        @Override
        public void onSDFull(XTaskBean task) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onSDFull");
        }

        @Override
        public void onComplete(XTaskBean task) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onComplete");
            releaseLocks();
        }

        @Override
        public void onLoad() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onLoad");
        }

        @Override
        public void onPrepare() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onPrepare");
        }

        @Override
        public void onStart(XTaskBean task) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onStart");
            acquireLocksForTask(task);
        }

        @Override
        public void onDownloading(XTaskBean task) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onDownloading");
        }

        @Override
        public void onPause(XTaskBean task) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onPause");
            releaseLocks();
        }

        @Override
        public void onPauseAll() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onPauseAll");
            releaseLocks();
        }

        @Override
        public void onError(XTaskBean task) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onError");
        }

        @Override
        public void onUpdate(List<XTaskBean> obj, int num) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onUpdate");
        }

        @Override
        public void onAdd(List<XTaskBean> obj) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onAdd");
        }

        @Override
        public void onDelete(List<XTaskBean> obj, int num) {
            DebugLog.log(TAG, "ServiceInnerListener" + " onDelete");
            releaseLocks();
        }

        @Override
        public void onNoDowningTask() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onNoDowningTask");
            releaseLocks();
        }

        @Override
        public void onFinishAll() {
            DebugLog.log(TAG, "ServiceInnerListener" + " onFinishAll");
            releaseLocks();
        }

    }

    /**
     * With forceStop the notification is removed on every version. Otherwise it is removed only on
     * API 24 and up, so below that the idle message leaves the notification shown in onCreate in
     * place.
     */
    private static void stopForegroundCompat(Service service, boolean forceStop)
    {
        try{
            if (forceStop)
            {
                DebugLog.log(TAG, "forceStop stopForeground");
                service.stopForeground(true);
            }
            else if (isNougatOrHigher())
            {
                DebugLog.log(TAG, "isNougatOrHigh stopForeground");
                service.stopForeground(true);
            }
        }catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }catch(SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Either lock may be null if initLocks could not build it, and a SecurityException from
     * acquire is reported without stopping the rest. The downloading message carries the hash of
     * the task id as arg1, so tasks with different id hashes post different notification ids to
     * startForegroundFromMessage.
     */
    private static void acquireLocksForTask(XTaskBean task)
    {
        if (wakeLock != null)
        {
            DebugLog.log(TAG, "acquire power lock");
            try{
                wakeLock.acquire();
            } catch(SecurityException e) {
                ErrorReporter.report(e);
            }
        }

        if (wifiLock != null)
        {
            DebugLog.log(TAG, "acquire wifi lock");
            try{
                wifiLock.acquire();
            } catch(SecurityException e) {
                ErrorReporter.report(e);
            }
        }
        if(handler != null) {
            Message msg = new Message();
            msg.what = WHAT_DOWNLOADING;
            msg.arg1 = task.getId().hashCode();
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }

    /**
     * The handler runs on the main looper, so foreground changes happen on the main thread
     * whichever thread posted them. It keeps the given service for all later messages.
     */
    private static void initHandler(final Service context)
    {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case WHAT_DOWNLOADING:
                        startForegroundFromMessage(context, msg);
                        break;
                    case WHAT_DOWNLOAD_IDLE:
                        stopForegroundCompat(context, false);
                        break;
                    case WHAT_INIT:
                        DownloadAliveQosHelper.sendStartupPingback(context);
                        // Clearing first leaves a single pending beat on this handler even if
                        // WHAT_INIT is handled again.
                        removeMessages(WHAT_QOS_HEART_BEAT);
                        sendEmptyMessageDelayed(WHAT_QOS_HEART_BEAT, QOS_HEART_BEAT_DELAY);
                        // The flag is true only for this startup notice; heartbeats pass false.
                        DownloadModuleNotifier.notifyDownloadService(context, true);
                        break;
                    case WHAT_QOS_HEART_BEAT:
                        DownloadAliveQosHelper.sendHeartbeat(context);
                        // Each beat schedules the next, so the chain runs every hour until
                        // onDestroy removes it.
                        sendEmptyMessageDelayed(WHAT_QOS_HEART_BEAT, QOS_HEART_BEAT_DELAY);
                        DownloadModuleNotifier.notifyDownloadService(context, false);
                        break;
                    default:
                        DebugLog.log(TAG, "illegal message:" + msg.what);
                        break;
                }
            }
        };

        // Posted immediately, so every new handler sends the startup pingback and starts its own
        // heartbeat timer.
        handler.sendEmptyMessage(WHAT_INIT);
    }

}
