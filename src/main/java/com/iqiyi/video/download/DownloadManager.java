package com.iqiyi.video.download;

import android.content.Context;
import android.os.RemoteCallbackList;

import com.iqiyi.video.download.autodown.AutoDownloadController;
import com.iqiyi.video.download.controller.VideoDownloadController;
import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.downloader.QiyiVideoDownloader;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;

/**
 * The download service's side of its binder: one per process, it keeps the clients' callbacks
 * and takes the messages that the clients send through the service. Its life follows the
 * service: init when the service is created, initDownloader when the job service asks for the
 * downloader, destroy when the service goes.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    private static volatile DownloadManager sInstance;

    private final Context mContext;
    private final RemoteCallbackList<IDownloadCallback> mCallbacks = new RemoteCallbackList<>();
    private boolean mInited;
    private boolean mDownloaderInited;
    private VideoDownloadController mVideoController;

    /** The auto download's episodes are added to the video controller as auto tasks (the play API's default rate). */
    private final AutoDownloadController.AutoCallBack mAutoDownloadHandler = new AutoDownloadController.AutoCallBack() {
        @Override
        public void onAutoDownload(String aid, String tvid, String title, int channelId, String contentType, int blk, int tvs) {
            VideoDownloadController controller = getMainController();
            if (controller != null) {
                controller.autoAddDownloadTask(aid, tvid, title, 0, channelId, contentType, blk, tvs);
            }
        }
    };

    private DownloadManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void init() {
        if (mInited) {
            DebugLog.log(TAG, "init again, ignored");
            return;
        }
        mInited = true;
        DebugLog.log(TAG, "init");
    }

    /**
     * Gets the downloader ready (asked by the job service through the service's start intent);
     * reload: load its task records again even when it is ready.
     */
    public synchronized void initDownloader(boolean reload) {
        if (!mInited) {
            init();
        }
        if (mDownloaderInited && !reload) {
            DebugLog.log(TAG, "downloader ready already");
            return;
        }
        DebugLog.log(TAG, "initDownloader reload:", reload);
        if (mVideoController == null) {
            DownloadDbController.getInstance().init(mContext);
            mVideoController = new VideoDownloadController(
                    new QiyiVideoDownloader(mContext, DownloadDbController.getInstance()), mContext);
            mVideoController.init();
        } else if (reload) {
            mVideoController.forceLoadFromDB();
        }
        mDownloaderInited = true;
    }

    /** The video download controller, once the downloader is ready (initDownloader); null before. */
    public VideoDownloadController getMainController() {
        return mVideoController;
    }

    /** What the auto download hands the episodes it finds to. */
    public AutoDownloadController.AutoCallBack getAutoDownloadHandler() {
        return mAutoDownloadHandler;
    }

    public void registerCallback(IDownloadCallback callback) {
        if (callback != null) {
            mCallbacks.register(callback);
        }
    }

    public void unregisterCallback(IDownloadCallback callback) {
        if (callback != null) {
            mCallbacks.unregister(callback);
        }
    }

    /**
     * A client's message for the video download controller: no file holds the message actions'
     * table, so the message is logged and dropped (the controller is reached by getMainController).
     */
    public void sendMessage(DownloadExBean message) {
        DebugLog.log(TAG, "sendMessage action:", message != null ? message.getAction() : -1);
    }

    /** A client's request for the controller's data: without the actions' table nothing answers. */
    public DownloadExBean getMessage(DownloadExBean message) {
        DebugLog.log(TAG, "getMessage action:", message != null ? message.getAction() : -1);
        return null;
    }

    /**
     * The native download core's task creator, once the core is loaded; the core is not on this
     * device, so there is none and the video tasks download over HTTP.
     */
    public HCDNDownloaderCreator getHCDNDownloaderCreator() {
        return null;
    }

    /** The native core's task creator (the name the HCDN task uses): none here. */
    public HCDNDownloaderCreator getDownloaderCreator() {
        return getHCDNDownloaderCreator();
    }

    /** The native core's manager, once loaded: none here, so mixed downloads take the CDN way. */
    public Object getHcdnManager() {
        return null;
    }

    public synchronized void destroy() {
        DebugLog.log(TAG, "destroy");
        mCallbacks.kill();
        if (mVideoController != null) {
            mVideoController.stopAndClear();
            mVideoController = null;
        }
        mInited = false;
        mDownloaderInited = false;
        synchronized (DownloadManager.class) {
            sInstance = null;
        }
    }
}
