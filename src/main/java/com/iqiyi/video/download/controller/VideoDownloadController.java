/*
 * Connects a video downloader to the rest of the app: notifications, statistics, DownloadSwitch
 * callbacks and a local cache of tasks. It registers an inner listener on the downloader and turns
 * each callback into messages for the inherited logic handler and into DownloadSwitch notices.
 * List queries are answered from mDownloadList, which the callbacks reload from the downloader.
 * Errors are sorted by code into infinite retry, six-time retry, storage-full, concurrent and
 * other paths; retries wait on background jobs and restart the task through handler message 18.
 * New tasks are built from plain fields, a ParamBean or _SD items (the last optionally
 * asynchronous and cancellable) and mirrored into the local cache in chunks of LIMIT_SIZE.
 */
package com.iqiyi.video.download.controller;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.bridge.DownloadSwitch;
import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.cube.ErrorCodeHelper;
import com.iqiyi.video.download.retry.RetryPolicy2;
import com.iqiyi.video.download.vps.VpsParamManager;
import com.iqiyi.video.download.traffic.TrafficHelper;
import com.iqiyi.video.download.autodown.AutoDownloadController;
import com.iqiyi.video.download.autodown.AutoDownloadManager;
import com.iqiyi.video.download.autodown.AutoTools;
import com.iqiyi.video.download.config.QiyiDownloadConfigMgr;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.DownloadManager;
import com.iqiyi.video.download.filedownload.api.MobileDownloadConfig;
import com.iqiyi.video.download.http.CompleteTimeHelper;
import com.iqiyi.video.download.http.VideoSizeHelper;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.module.DownloadModuleHelper;
import com.iqiyi.video.download.monitor.DownloadEventReporter;
import com.iqiyi.video.download.notification.NotificationFactory;
import com.iqiyi.video.download.utils.BaseAsyncTask;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.DownloadHandlerHelper;
import com.iqiyi.video.download.utils.DownloadObjectFactory;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.PingbackSender;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.NumberParser;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.TrafficDeliverHelper;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FeedbackObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

public class VideoDownloadController extends IDownloadController<DownloadObject> {

	public static final String TAG = "VideoDownloadController";

	/**
	 * Named message codes for mDownloadLogicHandler. The listener also posts bare codes 2, 18, 19,
	 * 21, 24 and 25. Bare 2 carries a task list and has the same value as MSG_ON_DELETE, so the
	 * handler receives both as one code.
	 */
	public static final int MSG_ON_COMMON = -1;

	public static final int MSG_ON_LOAD = 0;

	public static final int MSG_ON_ADD = 1;

	public static final int MSG_ON_DELETE = 2;

	public static final int MSG_ON_UPDATE = 3;

	public static final int MSG_ON_SDCARD_FULL = 4;

	public static final int MSG_ON_PAUSE_ALL = 5;

	public static final int MSG_ON_PREPARE = 6;

	/**
	 * When true, most user notifications in the listener are skipped, addDownloadTask skips its
	 * add-QoS report, and onSDFull returns without acting. It changes only through setFromSDK.
	 */
	private boolean isFromSDK = false;

	/**
	 * Receives the _SSD list built by addDownloadTaskFor_B in the async task's post-execute step.
	 * The list is null when the add was cancelled, nothing converted, or no downloader was
	 * present.
	 */
	public interface AddTaskCallback {
		void onTasksAdded(List<_SSD> list);
	}
	
	/**
	 * Limit passed to handleFiniteRetry for codes in sixRetryErrorCodeList. Retrying stops once
	 * mGlobalRetryTimes reaches this value.
	 */
	public static final int SIX_TIMES_RETRY = 6;
	
	/**
	 * 异步添加任务的取消标记
	 */
	private volatile boolean isCancel = false;

	/**
	 * The most recent async add task, kept so cancelAddDownloadTask can cancel it. Each
	 * addDownloadTaskAsync call replaces it.
	 */
	private BaseAsyncTask<Void, Void, ArrayList<_SSD>> task;

	// 是否已统计下载个数并弹出提示
	private boolean hasCountDownload;

	/**
	 * A single retry counter shared by every task and by the background retry jobs. finiteRetry
	 * and infiniteRetry increment it after picking their delay. It resets to 0 when a retry limit
	 * is hit, when a running task interrupts the wait, or when the network is not Wi-Fi at the end
	 * of the wait.
	 */
	private int mGlobalRetryTimes = 0;

	/**
	 * Chunk size for pushing tasks into the local cache. divideLocalDataCacheForCommon splits
	 * lists into index ranges of at most this many objects.
	 */
	public static final int LIMIT_SIZE = 60;

	/**
	 * Database controller created and initialised with the context in the constructor.
	 */
	private DownloadDbController mRequestController;

	/**
	 * Incremented for every object built by convertBToDownloadObject and added to the millisecond
	 * clock. Objects built in one batch therefore get different _id values, even within the same
	 * millisecond.
	 */
	private int addCount = 0;
	
	/**
	 * Guards init(). It is set on the first call and cleared only by stopAndClear(), so the
	 * listener is registered once per init cycle.
	 */
	private boolean isInit = false;
	
	/**
	 * Set to true when the downloader reports onLoad and never reset in this class.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Error-code buckets filled by initErrorCode and checked by the listener's handleError. Codes
	 * are compared as strings, so the leading minus sign is part of each match.
	 */
	private ArrayList<String> sixRetryErrorCodeList = new ArrayList<String>();
	private ArrayList<String> infiniteRetryErrorCodeList = new ArrayList<String>();
	private ArrayList<String> concurrentErrorCodeList = new ArrayList<String>();


	/**
	 * Creates the database controller and fills the error-code lists. The downloader listener is
	 * attached later, in init(), not here.
	 */
	public VideoDownloadController(IVideoDownloader<DownloadObject> downloader, Context context) {
		super(context, downloader);
		mRequestController = new DownloadDbController();
		mRequestController.init(context);
		initErrorCode();
	}

	/**
	 * handleError checks the buckets in a fixed order: infinite, six-time, the storage code, then
	 * concurrent. A code placed in two lists only ever takes the first matching path.
	 */
	private void initErrorCode() {
		// six time retry
		sixRetryErrorCodeList.add("-8401");
		sixRetryErrorCodeList.add("-8502");
		sixRetryErrorCodeList.add("-376");

		// infinite retry
		infiniteRetryErrorCodeList.add("-369");
		infiniteRetryErrorCodeList.add("-8355");
		infiniteRetryErrorCodeList.add("-8358");
		infiniteRetryErrorCodeList.add("-8360");
		infiniteRetryErrorCodeList.add("-8361");

		// concurrent error
		concurrentErrorCodeList.add("-8399");
		concurrentErrorCodeList.add("-8478");
		concurrentErrorCodeList.add("-8105");
		concurrentErrorCodeList.add("-8477");
		concurrentErrorCodeList.add("-8476");
	}

	/**
	 * On the first call, attaches a fresh InnerListener and calls load(false) on the downloader. A
	 * repeat call while isInit is set only posts MSG_ON_DELETE and logs the time taken. isInit is
	 * set even when mDownloader is null, so registration is not retried until stopAndClear() runs.
	 */
	public void init() {
		if (isInit) {
			long initStartTime = System.currentTimeMillis();
			DebugLog.log(TAG, "VideoDownloadController is already load");
			mDownloadLogicHandler.obtainMessage(MSG_ON_DELETE, null).sendToTarget();
			long initEndTime = System.currentTimeMillis();
			DebugLog.log(TAG, "init video download controller costs:", (initEndTime-initStartTime), " ms");
			return;
		}
		isInit = true;
		if (mDownloader != null) {
			mDownloaderListener = new InnerListener();
			mDownloader.registerListener(mDownloaderListener);
			mDownloader.load(false);
		}
	}

	public boolean isLoaded() {
		return isLoaded;
	}
	
	/**
	 * Receives every downloader callback for the controller. It turns them into handler messages,
	 * DownloadSwitch notices, notifications, statistics and retry scheduling, reading and writing
	 * the controller's fields directly.
	 */
	private class InnerListener implements IVideoDownloaderListener<DownloadObject> {

		/**
		 * Snapshot of the mobile-download setting taken in onStart. onDownloading uses it to pause
		 * all tasks on a cellular network when mobile downloads are not allowed.
		 */
		private boolean isAllowMobile = false;

		/**
		 * Copies one task's new state into the matching element of mDownloadList and forwards it.
		 * indexOf relies on DownloadObject equality; an object not in the list is ignored
		 * completely. switchID goes through to DownloadSwitch: 0 normally, 2 from onUpdate, 1006
		 * from the concurrent-error path.
		 */
		private void onDownloadStatusChanged(DownloadObject obj, int switchID) {
			int index = mDownloadList.indexOf(obj);
			if (index == -1) {
				return;
			}
			// A finished task is also posted as MSG_ON_UPDATE, before the list element is updated.
			if (obj.status == DownloadStatus.FINISHED) {
				sendMessageToDownloadHandler(obj, MSG_ON_UPDATE);
			}
			/**
			 * 这里检测IndexOutOfBoundsException
			 */
			try {
				// Callbacks reassign mDownloadList, so the index found above can be stale when get
				// runs. The bound check and the catch cover that case.
				if (index < mDownloadList.size()) {
					mDownloadList.get(index).update(obj);
				}
			} catch (IndexOutOfBoundsException e) {
				ExceptionUtils.printStackTrace(e);
			}
			// Downloading updates are batched through sendPendingDownloadingMessage, and error
			// code 9202 also notifies at once. Any other status first removes the object from the
			// pending batch, so an outdated downloading state is not flushed later, then notifies
			// immediately.
			if (obj.status == DownloadStatus.DOWNLOADING) {
				if("9202".equals(obj.errorCode))
					DownloadSwitch.notifyStatusChanged(obj, switchID);
				sendPendingDownloadingMessage(obj);
			} else {
				checkPendingDownloadingStatus(obj);
				DownloadSwitch.notifyStatusChanged(obj, switchID);
			}
		}

		/**
		 * 攒够与正在下载任务数相同的下载中状态后再一起通知
		 */
		private final List<DownloadObject> mPendingDownloadingStatus = new ArrayList<DownloadObject>();
		/**
		 * Collects downloading updates until there are at least as many as there are running
		 * tasks, then sends them as one list. Example: with 3 running tasks, the first two calls
		 * only queue and the third sends all three; with 0 running tasks every call sends its own
		 * object at once. The HashSet merges equal entries, so a task reported twice in one batch
		 * is sent once.
		 */
		private void sendPendingDownloadingMessage(DownloadObject obj) {
			Set<DownloadObject> allObjs = new HashSet<DownloadObject>();
			int count = getRunningDownloadObjectList().size();
			if (count > 5) {
				DebugLog.log(TAG, "getRunningDownloadObjectList size:", count + "");
			}
			// The background retry jobs also reach this method, so the pending list is changed
			// only under its lock. The notification is sent after the lock is released.
			synchronized (mPendingDownloadingStatus) {
				mPendingDownloadingStatus.add(obj);
				if (mPendingDownloadingStatus.size() >= count) {
					allObjs.addAll(mPendingDownloadingStatus);
					mPendingDownloadingStatus.clear();
				}
			}
			if (allObjs.size() > 0) {
				DownloadSwitch.notifyListUpdated(new ArrayList<DownloadObject>(allObjs));
			}
		}

		private void checkPendingDownloadingStatus(DownloadObject obj) {
			synchronized (mPendingDownloadingStatus) {
				if (mPendingDownloadingStatus.contains(obj))
					mPendingDownloadingStatus.remove(obj);
			}
		}

		/**
		 * Requests the latest episodes for album ids that the auto-download controller reports as
		 * empty. Nothing is requested when that id string is empty.
		 */
		private void requestLastestEpisodes() {
			if (!TextUtils.isEmpty(AutoDownloadController.getInstance().getEmptyEpisodeAlbumIds())) {
				AutoTools.requestLatestEpisodes(AutoDownloadController.getInstance().getEmptyEpisodeAlbumIds(), true);
			}
		}

		/**
		 * Every completion sends the QoS finish report and a download_compt pingback. Tasks with
		 * auto == 1 also add one to the auto-download complete count and first send an extra
		 * autodownload_complt pingback.
		 */
		private void deliverOnComplete(DownloadObject obj) {
			DownloadQosHelper.deliverFinished(mContext, obj);
			if (obj.auto == 1) {
				AutoDownloadManager.getInstance().addCompleteCount(1);
				deliverCompleteVideo(mContext, 1, obj.tvId);
			}
			deliverCompleteVideo(mContext, 0, obj.tvId);
		}

		/**
		 * autoType 1 selects the auto rseat; any other value selects the normal one. t is always
		 * 20.
		 */
		private void deliverCompleteVideo(Context context, int autoType, String qpid) {
			DebugLog.log(TAG, "视频下载完成");
			ClickPingbackStatistics statistics = new ClickPingbackStatistics();
			statistics.t = "20";
			if (autoType == 1) {
				statistics.rseat = "autodownload_complt";
			} else {
				statistics.rseat = "download_compt";
			}
			statistics.qpid = qpid;
			PingbackSender.sendClickPingback(context, statistics);
		}
		
		/**
		 * No start statistics are sent for downloadWay 3. Other auto tasks send an
		 * autodownload_start pingback. When the offline pingback switch is on, a second pingback
		 * carries tvId and vid.
		 */
		private void deliverOnStart(DownloadObject obj) {
			if (obj != null && obj.downloadWay != 3) {
				if (obj.auto == 1) {
					// debug/auto>>autodownload_start = 1; rpage = download_auto
					ClickPingbackStatistics statistics = new ClickPingbackStatistics();
					statistics.setDownloadVideoNumberValue("autodownload_start", "1");
					statistics.rpage = "download_auto";
					PingbackSender.sendClickPingback(mContext, statistics);
				}
				if (DownloadDirUtils.isOfflinePingbackOn()) {
					ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
					statistics.qpid = obj.tvId;
					statistics.mcnt = obj.vid;
					statistics.t = "20";
					statistics.rseat = "QYOfflineVideo";
					MessageDelivery.getInstance().deliver(mContext, statistics);
				}
			}
		}
		
		/**
		 * Only tasks that are not downloadWay 3 and not yet FINISHED get an unfinished-delete QoS
		 * report. A null or empty list does nothing.
		 */
		private void deliverOnDelete(List<DownloadObject> list) {
			if (list == null || list.size() == 0) {
				return;
			}
			for (DownloadObject object : list) {
				if (object.downloadWay != 3
						&& object.status != DownloadStatus.FINISHED) {
					DebugLog.log(TAG, object.getName(), "开启下载过，投递QOS删除");
					DownloadQosHelper.deliverUnfinishedDelete(mContext, object);
				}
			}
		}

		/**
		 * Concurrent-monitor codes. When CubeStatistics allows it, the state is first forwarded
		 * with switch 1006, then again with switch 0 at the end, so DownloadSwitch can see the
		 * same object twice. downloadWay 8 tasks also post what 19 carrying the object.
		 */
		private void handleConcurrentErrorCode(DownloadObject obj) {
			if (CubeStatistics.shouldHandleConcurrentError()) {
				onDownloadStatusChanged(obj, 1006);
			} else {
				DebugLog.log(TAG, obj.getFullName(), "不处理并发监控错误码");
			}

			if (obj.downloadWay == 8) {
				// 通知下载管理器查找下一个任务
				Message message = new Message();
				message.what = 19;
				message.obj = obj;
				mDownloadLogicHandler.sendMessage(message);
			}

			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
				NotificationFactory.getInstance(mContext).showErrorNotification(obj, ErrorCodeHelper.getErrorMessage(obj.errorCode));
			}

			onDownloadStatusChanged(obj, 0);
		}

		/**
		 * Storage-full handling: pauseDownloadTask() pauses every task before this object's state
		 * is forwarded and the error notification is shown.
		 */
		private void handleStorageFull(DownloadObject obj) {
			pauseDownloadTask();
			onDownloadStatusChanged(obj, 0);
			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
				NotificationFactory.getInstance(mContext).showErrorNotification(obj,
						ErrorCodeHelper.getErrorMessage(obj.errorCode));
			}
		}

		/**
		 * Unclassified codes get a QoS error report, the error notification and a status update.
		 * downloadWay 8 tasks also post what 19 carrying the object.
		 */
		private void handleOtherErrorCode(DownloadObject obj) {
			DebugLog.log(TAG, "other error code:", obj.errorCode);

			DownloadQosHelper.deliverError(mContext, obj);

			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
				NotificationFactory.getInstance(mContext).showErrorNotification(obj, ErrorCodeHelper.getErrorMessage(obj.errorCode));
			}

			onDownloadStatusChanged(obj, 0);
			if (obj.downloadWay == 8) {
				// 通知下载管理器查找下一个任务
				DebugLog.log(TAG, "cube task error,notify download manager to find next task");
				Message message = new Message();
				message.what = 19;
				message.obj = obj;
				mDownloadLogicHandler.sendMessage(message);
			}
		}

		/**
		 * Used both when the error code is empty and when a retryable code arrives off Wi-Fi.
		 * Those failures end with a notification and status update, with no retry and no QoS error
		 * report.
		 */
		private void handleNoErrorCode(DownloadObject obj) {
			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
				NotificationFactory.getInstance(mContext).showErrorNotification(obj, ErrorCodeHelper.getErrorMessage(obj.errorCode));
			}

			onDownloadStatusChanged(obj, 0);
			if (obj.downloadWay == 8) {
				// 通知下载管理器查找下一个任务
				DebugLog.log(TAG, "cube task error,notify download manager to find next task");
				Message message = new Message();
				message.what = 19;
				message.obj = obj;
				mDownloadLogicHandler.sendMessage(message);
			}
		}

		/**
		 * Six-time path. Once mGlobalRetryTimes reaches times, the counter resets, the error is
		 * reported and the task is set FAILED through setTaskStatus(obj, 3). Below the limit, the
		 * task goes back to DEFAULT with speed 1024 and a background finite retry is queued.
		 * Example with times 6: errors while the counter is 0 to 5 retry; the error seen at 6
		 * fails the task.
		 */
		private void handleFiniteRetry(final DownloadObject obj, int times) {
			if (mGlobalRetryTimes >= times) {
				DebugLog.log(TAG, "already retry ", mGlobalRetryTimes, "  times,stop retry");
				mGlobalRetryTimes = 0;
				DownloadQosHelper.deliverError(mContext, obj);

				if (!isFromSDK) {
					NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
					NotificationFactory.getInstance(mContext).showErrorNotification(obj,
							ErrorCodeHelper.getErrorMessage(obj.errorCode));
				}
				onDownloadStatusChanged(obj, 0);

				//有限重试失败
				obj.status = DownloadStatus.FAILED;
				setTaskStatus(obj, 3);

				if (obj.downloadWay == 8) {
					// 通知下载管理器查找下一个任务
					Message message = new Message();
					message.what = 19;
					message.obj = obj;
					mDownloadLogicHandler.sendMessage(message);
				}
			}else{
				//有限重试
				obj.status = DownloadStatus.DEFAULT;
				obj.speed = 1024;
				setTaskStatus(obj, 0);
				onDownloadStatusChanged(obj, 0);
				doFiniteRetryInThread(obj, SIX_TIMES_RETRY);
			}
		}
		/**
		 * Runs infiniteRetry on a JobManagerUtils background job because it sleeps for the whole
		 * retry delay.
		 */
		private void doInfiniteRetryInThread(final DownloadObject obj) {
			JobManagerUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					infiniteRetry(obj);
				}
			}, "doInfiniteRetryInThread");
		}

		/**
		 * Waits a delay from DownloadCubeHelper.infiniteRetryDelay, computed from a fresh Random
		 * and the current counter. The wait is split into 100 ms naps so it ends early once
		 * hasRunningTask() becomes true. Example: a 2550 ms delay gives 25 naps (2.5 s), because
		 * sleepTime / 100 drops the remainder.
		 */
		private void infiniteRetry(DownloadObject obj) {
			DebugLog.log(TAG, "infiniteRetry error code:", obj.errorCode);
			int sleepTime = DownloadCubeHelper.infiniteRetryDelay(new Random(), mGlobalRetryTimes);
			DebugLog.log(TAG, obj.getFullName(), " infinite>>retry times:", mGlobalRetryTimes,
					">>sleepTime:", sleepTime);
			long retryValue = sleepTime / 100;
			mGlobalRetryTimes++;
			int retryTime = 0;
			while (!hasRunningTask() && retryTime < retryValue) {
				try {
					Thread.sleep(100);
					retryTime++;
				} catch (InterruptedException e) {
					ErrorReporter.report(e);
					Thread.currentThread().interrupt();
				}
			}
			// If another task started during the wait, this one returns to DEFAULT with its error
			// cleared and the counter at 0. Otherwise, on Wi-Fi the object goes to the handler as
			// what 18; off Wi-Fi the retry is abandoned with the same reset.
			if (hasRunningTask()) {
				DebugLog.log(TAG, obj.getFullName(), " 无限重试中断");
				mGlobalRetryTimes = 0;
				obj.errorCode = "";
				obj.status = DownloadStatus.DEFAULT;
				setTaskStatus(obj, 0);
				onDownloadStatusChanged(obj, 0);
			} else {
				if (NetworkUtils2.getNetworkStatus(mContext) == NetworkStatus.WIFI) {
					DebugLog.log(TAG, obj.getFullName(), " 无限重试,重新启动任务");
					Message message = new Message();
					message.what = 18;
					message.obj = obj;
					mDownloadLogicHandler.sendMessage(message);
				} else {
					DebugLog.log(TAG, obj.getFullName(), " 无限重试失败,蜂窝网络或无网");
					mGlobalRetryTimes = 0;
					obj.errorCode = "";
					obj.status = DownloadStatus.DEFAULT;
					setTaskStatus(obj, 0);
					onDownloadStatusChanged(obj, 0);
				}
			}
		}
	    
	    /**
	     * Same wait-and-check cycle as infiniteRetry, with the same three outcomes. The delay
	     * comes from DownloadCubeHelper.finiteRetryDelay, which also receives the retry limit
	     * times.
	     */
	    private void finiteRetry(final DownloadObject obj, int times){
			int sleepTime = DownloadCubeHelper.finiteRetryDelay(new Random(),
					mGlobalRetryTimes, times);
			DebugLog.log(TAG, obj.getFullName(), " finite retry>>retryTimes = ", mGlobalRetryTimes);
			DebugLog.log(TAG, obj.getFullName(), " finite retry>>sleepTime =", sleepTime);
			long retryValue = sleepTime / 100;
			mGlobalRetryTimes++;
			int retryTime = 0;
			while (!hasRunningTask() && retryTime < retryValue) {
				try {
					Thread.sleep(100);
					retryTime++;
				} catch (InterruptedException e) {
					ErrorReporter.report(e);
					Thread.currentThread().interrupt();
				}
			}
			if (hasRunningTask()) {
				DebugLog.log(TAG, obj.getFullName(), ">>有限重试中断");
				mGlobalRetryTimes = 0;
				obj.errorCode = "";
				obj.status = DownloadStatus.DEFAULT;
				setTaskStatus(obj, 0);
				onDownloadStatusChanged(obj, 0);
			} else {
				if (NetworkUtils2.getNetworkStatus(mContext) == NetworkStatus.WIFI) {
					DebugLog.log(TAG, obj.getFullName(), ">>有限重试创建任务");
					Message message = new Message();
					message.what = 18;
					message.obj = obj;
					mDownloadLogicHandler.sendMessage(message);
				} else {
					DebugLog.log(TAG, obj.getFullName(), ">>有限重试失败,蜂窝网络或无网");
					mGlobalRetryTimes = 0;
					obj.errorCode = "";
					obj.status = DownloadStatus.DEFAULT;
					setTaskStatus(obj, 0);
					onDownloadStatusChanged(obj, 0);
				}
			}
		}

		
		/**
		 * Runs finiteRetry on a background job so its sleep does not block the downloader callback
		 * that triggered it.
		 */
		private void doFiniteRetryInThread(final DownloadObject obj, final int times) {
			JobManagerUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					finiteRetry(obj, times);
				}
			}, "doFiniteRetryInThread");
		}


		/**
		 * Used for infinite-retry codes on Wi-Fi. If RetryPolicy2 enables infinite retry, there is
		 * no limit. Otherwise it falls back to finite retries that stop once the counter exceeds
		 * 3, which is after four retries (counter 0 to 3). That stop reports the error and
		 * notifies but does not set the task to FAILED.
		 */
		private void handleInfiniteRetry(DownloadObject obj) {
			if (RetryPolicy2.isInfiniteRetryEnabled()) {
				DebugLog.log(TAG, "infinite retry");
				obj.status = DownloadStatus.DEFAULT;
				obj.speed = 1024;
				setTaskStatus(obj, 0);
				onDownloadStatusChanged(obj, 0);
				doInfiniteRetryInThread(obj);
			} else {
				DebugLog.log(TAG, "finite retry");
				if (mGlobalRetryTimes > 3) {
					DebugLog.log(TAG, "already retry ", mGlobalRetryTimes, "  times,stop retry");
					mGlobalRetryTimes = 0;
					DownloadQosHelper.deliverError(mContext, obj);

					if (!isFromSDK) {
						NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
						NotificationFactory.getInstance(mContext).showErrorNotification(obj,
								ErrorCodeHelper.getErrorMessage(obj.errorCode));
					}
					onDownloadStatusChanged(obj, 0);

					if (obj.downloadWay == 8) {
						// 通知下载管理器查找下一个任务
						Message message = new Message();
						message.what = 19;
						message.obj = obj;
						mDownloadLogicHandler.sendMessage(message);
					}
				} else {
					DebugLog.log(TAG, "do finite retry");
					obj.status = DownloadStatus.DEFAULT;
					obj.speed = 1024;
					setTaskStatus(obj, 0);
					onDownloadStatusChanged(obj, 0);
					doFiniteRetryInThread(obj, 3);
				}
			}
		}

		/**
		 * Dispatches on obj.errorCode. The two retry buckets retry only on Wi-Fi and otherwise
		 * take the handleNoErrorCode path. Example: -8401 on Wi-Fi goes to handleFiniteRetry(obj,
		 * 6); on cellular it only notifies and updates.
		 */
		private void handleError(DownloadObject obj) {
			String errorCode = obj.errorCode;
			if (!TextUtils.isEmpty(errorCode)) {
				if (infiniteRetryErrorCodeList.contains(errorCode)) {
					DebugLog.log(TAG, "infinite retry");
					NetworkStatus currentStatus = NetworkUtils2
							.getNetworkStatus(mContext);
					if (currentStatus == NetworkStatus.WIFI) {
						DebugLog.log(TAG, "wifi网络进行重试");
						handleInfiniteRetry(obj);
					} else {
						DebugLog.log(TAG, "当前网络不进行重试:", currentStatus);
						handleNoErrorCode(obj);
					}
				} else if (sixRetryErrorCodeList.contains(errorCode)) {
					DebugLog.log(TAG, "finite retry for 6 times");
					NetworkStatus currentStatus = NetworkUtils2
							.getNetworkStatus(mContext);
					if (currentStatus == NetworkStatus.WIFI) {
						DebugLog.log(TAG, "wifi网络进行重试6次");
						handleFiniteRetry(obj, SIX_TIMES_RETRY);
					} else {
						DebugLog.log(TAG, "当前网络不进行重试6次:", currentStatus);
						handleNoErrorCode(obj);
					}
				} else if (errorCode.equals("-372")) {
					DebugLog.log(TAG, "storage insufficient>>pause all task");
					handleStorageFull(obj);
				} else if (concurrentErrorCodeList.contains(errorCode)) {
					DebugLog.log(TAG, "concurrent error code");
					handleConcurrentErrorCode(obj);
				} else{
					DebugLog.log(TAG, "handle other error code");
					handleOtherErrorCode(obj);
				}
			} else {
				DebugLog.log(TAG, "handle no error code");
				handleNoErrorCode(obj);
			}
		}

		/**
		 * Reloads the whole task list from the downloader first, so mDownloadList is current for
		 * every change type. Types 0, -1 and other unlisted values post the full list as 2 and
		 * refresh. Type 2 posts the given list as 21. Type 3 posts the given list as 25. Types 5
		 * and 6 post the full list as 25 with a pause-all or prepared notice. Type 4 notifies that
		 * the SD card is full.
		 */
		private void onDownloadDataSetChanged(int changeType, List<DownloadObject> list) {
			mDownloadList = mDownloader.getAllDownloadTask();
			DebugLog.log(TAG, "onDownloadDataSetChanged>>changeType:", changeType);
			switch (changeType) {
			case 0:
				sendMessageToDownloadHandler(mDownloadList, 2);
				DownloadSwitch.refreshDownloadList();
				break;
			case 1:
				DownloadSwitch.refreshDownloadList();
				break;
			case 2:
				sendMessageToDownloadHandler(list, 21);
				break;
			case 3:
				sendMessageToDownloadHandler(list, 25);
				DownloadSwitch.notifyListUpdated(list);
				break;
			case 4:
				DownloadSwitch.notifySdCardFull();
				DownloadSwitch.refreshDownloadList();
				break;
			case 5:
				sendMessageToDownloadHandler(mDownloadList, 25);
				DownloadSwitch.notifyPauseAll();
				break;
			case 6:
				sendMessageToDownloadHandler(mDownloadList, 25);
				DownloadSwitch.notifyPrepared();
				break;
			default:
				sendMessageToDownloadHandler(mDownloadList, 2);
				DownloadSwitch.refreshDownloadList();
				break;
			}
		}

		/**
		 * Fetches file sizes for newly added tasks on a background job. prepareSizeList splits the
		 * objects into request batches; each batch is one GET with a 10 s connect timeout. Every
		 * non-empty parsed map is posted as what 24. The first object's res_type and isDubi are
		 * used for the whole list.
		 */
		private void handleDownloadSize(final List<DownloadObject> objs) {

			JobManagerUtils.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (objs != null && objs.size() > 0) {
						long s = System.currentTimeMillis();
						int rates = objs.get(0).res_type;
						boolean isDuBi = objs.get(0).isDubi;
						int dubi = isDuBi ? 1 : 0;
						List<String> urls = new ArrayList<String>();
						List<String> keys = new ArrayList<String>();
						int time = prepareSizeList(objs, urls, keys);
						int failCount = 0;
						for (int i = 0; i < urls.size(); i++) {
							DebugLog.log(TAG, "request video size:", (i + 1), "/", time);
							DebugLog.log(TAG, "request video size fail time:", failCount, "/",
									time);
							long sTime = System.currentTimeMillis();
							Request<?> request = new Request.Builder().url(
									VideoSizeHelper.buildRequestUrl(mContext, urls.get(i)))
									.method(Request.Method.GET).connectTimeOut(10 * 1000)
									.build(java.lang.String.class);
							@SuppressWarnings("unchecked")
							Response<String> resposne = (Response<String>) request.execute();
							long eTime = System.currentTimeMillis();
							DebugLog.log(TAG, "request v_meta cost:", (i + 1), "/", time, "--",
									(eTime - sTime));
							// A null response or result only increments failCount, which is used
							// for logging. The remaining batches are still requested.
							if (resposne != null && resposne.result != null) {
								DebugLog.log(TAG, "response code:", resposne.statusCode);
								DebugLog.log(TAG, "response result:", resposne.result);
								long sTime1 = System.currentTimeMillis();
								HashMap<String, Long> sizeMap = VideoSizeHelper.parseVideoSizes(
										urls.get(i), keys.get(i), rates, dubi, resposne.result);
								long eTime1 = System.currentTimeMillis();
								DebugLog.log(TAG, "parse cost time:", (eTime1 - sTime1));
								if (sizeMap.size() != 0) {
									Message message = new Message();
									message.what = 24;
									message.obj = sizeMap;
									mDownloadLogicHandler.sendMessage(message);
								}
							} else {
								failCount++;
							}
						}
						long e = System.currentTimeMillis();
						DebugLog.log(TAG, "request video size cost:", (e - s));
					}
				}
			}, "handleDownloadSize");
		}

		/**
		 * 首批20个、之后每批50个拼接视频大小请求参数，返回请求次数
		 */
		private int prepareSizeList(List<DownloadObject> objs, List<String> urls, List<String> keys) {
			// Example with 95 objects: remind 25, unit 1, time 3, giving [0,20), [20,70), [70,95).
			// With 70 objects, remind is 0, time is 2, giving [0,20), [20,70). Each batch adds one
			// url entry and one key entry at the same index, and handleDownloadSize relies on that
			// pairing.
			int size = objs.size();
			int time = 1;
			if (size > 20) {
				int remind = (size - 20) % 50;
				int unit = (size - 20) / 50;
				time = remind == 0 ? (1 + unit) : (1 + unit + 1);
				int startIndex = 0;
				int endIndex = 0;
				for (int i = 0; i < time; i++) {
					if (i == 0) {
						startIndex = 0;
						endIndex = 20;
					} else {
						if (i == (time - 1) && remind != 0) {
							startIndex = 20 + 50 * (i - 1);
							endIndex = 20 + 50 * (i - 1) + remind;
						} else {
							startIndex = 20 + 50 * (i - 1);
							endIndex = 20 + 50 * (i - 1) + 50;
						}
					}
					DebugLog.log(TAG, "request gap [", startIndex, "--", endIndex, "]");
					// subList returns views that go straight to buildKeys, so objs must not change
					// while this loop runs.
					List<DownloadObject> sizeObjs = objs.subList(startIndex, endIndex);
					String[] keySet = VideoSizeHelper.buildKeys(sizeObjs);
					urls.add(keySet[0]);
					keys.add(keySet[1]);
					DebugLog.log(TAG, "keySet[0]:", keySet[0]);
				}
			} else {
				String[] keySet = VideoSizeHelper.buildKeys(objs);
				urls.add(keySet[0]);
				keys.add(keySet[1]);
			}
			return time;
		}

		/**
		 * Queues preview image downloads for a task. The number of large images is
		 * ceil(ceil(duration / interval) / perBig), where perBig is the number after the dash in
		 * preImgRule, or 30 if it does not parse. Example: duration 125, interval 10 and a rule
		 * ending in -5 give 13 small frames and 3 large images.
		 */
		private void requestPreImg(final DownloadObject obj) {

			// 预览图地址为空，不下载
			if (TextUtils.isEmpty(obj.preImgUrl)) {
				DebugLog.log(TAG, "预览图地址为空，不下载预览图");
				return;
			}

			// 预览图间隔时间<=0 ，不下载
			if (obj.preImgInterval <= 0) {
				DebugLog.log(TAG, "预览图时间间隔<=0，不下载预览图");
				return;
			}

			// 预览图规则为空，不下载
			if (TextUtils.isEmpty(obj.preImgRule)) {
				DebugLog.log(TAG, "预览图规则为空，不下载预览图");
				return;
			}

			// The rule must split on '-' into exactly two parts; only the second part is used.
			String[] rules = obj.preImgRule.split("-");
			// 规则异常，不下载
			if (rules == null || rules.length != 2) {
				DebugLog.log(TAG, "预览图规则异常，不下载预览图");
				return;
			} else {
				int smallImgNumInBigImg = 30;
				try {
					smallImgNumInBigImg = Integer.parseInt(rules[1]);
				} catch (NumberFormatException e) {
					ErrorReporter.report(e);
				}
				long duration = obj.videoDuration;
				int interval = obj.preImgInterval;
				int smallImgNum = 0;
				if (duration % interval == 0) {
					smallImgNum = (int) duration / interval;
				} else {
					smallImgNum = (int) duration / interval + 1;
				}
				int bigImgNum = 0;
				if (smallImgNum % smallImgNumInBigImg == 0) {
					bigImgNum = smallImgNum / smallImgNumInBigImg;
				} else {
					bigImgNum = smallImgNum / smallImgNumInBigImg + 1;
				}
				DebugLog.log(TAG, "duration:", obj.videoDuration);
				DebugLog.log(TAG, "interval:", obj.preImgInterval);
				DebugLog.log(TAG, "smallImgNum:", smallImgNum);
				DebugLog.log(TAG, "bigImgNum:", bigImgNum);
				DebugLog.log(TAG, "smallImgNumInBigImg:", smallImgNumInBigImg);
				// Each image URL is preImgUrl with _1, _2 and so on inserted before the last dot
				// (a.jpg becomes a_1.jpg), saved as 1.jpg, 2.jpg in the task's save dir. With no
				// dot in the URL, prefix and postfix both stay empty. All images share the group
				// download_pre_img_ plus DOWNLOAD_KEY, which cancelPreImgTask uses to cancel them.
				int index = obj.preImgUrl.lastIndexOf(".");
				String prefix = "";
				String postfix = "";
				if (index != -1) {
					prefix = obj.preImgUrl.substring(0, index);
					postfix = obj.preImgUrl.substring(index);
				}
				List<FileDownloadObject> fileObjects = new ArrayList<FileDownloadObject>();
				for (int i = 0; i < bigImgNum; i++) {
					String fileId = prefix + "_" + (i + 1) + postfix;
					String fileName = (i + 1) + postfix;
					String filePath = obj.getSaveDir() + fileName;
					String groupName = "download_pre_img_" + obj.DOWNLOAD_KEY;
					FileDownloadObject fileObject = new FileDownloadObject.Builder()
							.url(fileId).filename(fileName).filepath(filePath).groupName(groupName)
							.bizType(10)
							.downloaderProcess(true).build();
					File file = new File(filePath);
					DebugLog.log(TAG, "fileId:", fileId);
					DebugLog.log(TAG, "fileName:", fileName);
					DebugLog.log(TAG, "filePath:", filePath);
					// Files already on disk are skipped, so restarting a task does not queue them
					// again.
					if (!file.exists()) {
						fileObjects.add(fileObject);
					} else {
						DebugLog.log(TAG, fileName, " file task exist，do not download");
					}
				}
				MobileDownloadConfig.addTasks(mContext, fileObjects);
			}
		}
		
		@Override
		public void onMountedSdCard() {
			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).showNotification();
			}
		}
		
		/**
		 * Runs only for downloadWay 8 tasks that have supportStar set and a non-empty starInfo.
		 * starInfo is a JSON object whose keys are ids and whose values hold name and img. Each
		 * image not on disk is queued as id##URL-encoded-name.png under getStarImgDir(). Returns
		 * the ids joined by ##, so keys a and b give a##b; returns an empty string when skipped.
		 */
		private String requestStarImgAndName(DownloadObject obj) {
			long start = System.currentTimeMillis();
			int downloadWay = obj.downloadWay;
			if (downloadWay != 8) {
				DebugLog.log(TAG, "requestStarImgAndName downloadWay:", downloadWay);
				return "";
			}
			boolean supportStar = obj.supportStar;
			if (!supportStar) {
				DebugLog.log(TAG, "requestStarImgAndName supportStar:", supportStar);
				return "";
			}
			if (TextUtils.isEmpty(obj.starInfo)) {
				DebugLog.log(TAG, "requestStarImgAndName starInfo is null");
				return "";
			}
			StringBuilder idSb = new StringBuilder(60);
			try {
				JSONObject jsonObj = new JSONObject(obj.starInfo);
				Iterator<String> keys = jsonObj.keys();
				List<FileDownloadObject> fileObjects = new ArrayList<FileDownloadObject>();
				while (keys.hasNext()) {
					String id = keys.next();
					idSb.append(id);
					idSb.append("##");
					JSONObject starObj = jsonObj.optJSONObject(id);
					String name = starObj.optString("name");
					String url = starObj.optString("img");
					String fileName = id + "##" + name + ".png";
					// If UTF-8 is unavailable, the file name built with the raw name on the line
					// above is kept.
					try {
						fileName = id + "##" + URLEncoder.encode(name, "UTF-8") + ".png";
					} catch (UnsupportedEncodingException e) {
						ErrorReporter.report(e);
					}
					String filePath = obj.getStarImgDir() + File.separator + fileName;
					File starFile = new File(filePath);
					if (!starFile.exists()) {
						FileDownloadObject fileObject = new FileDownloadObject.Builder().url(url)
								.filename(fileName).filepath(filePath).downloaderProcess(true)
								.build();
						DebugLog.log(TAG, "requestStarImgAndName add star info task:", name, "--",
								url);
						fileObjects.add(fileObject);
					} else {
						DebugLog.log(TAG, "requestStarImgAndName exist task:", name, "--", url);
					}
				}
				// Removes the trailing ## separator left after the last id.
				if (idSb.length() >= 2) {
					idSb.delete(idSb.length() - 2, idSb.length());
				}
				DebugLog.log(TAG, "requestStarImgAndName starIds:", idSb.toString());
				if (fileObjects.size() > 0) {
					MobileDownloadConfig.addTasks(QyContext.getAppContext(), fileObjects);
				}
			} catch (JSONException e) {
				ErrorReporter.report(e);
			}
			DebugLog.log(TAG, "requestStarImgAndName parse star ids:",
					(System.currentTimeMillis() - start));
			return idSb.toString();
		}

		/**
		 * Progress callback. The first time DownloadCubeHelper says the task can be marked
		 * playable while downloading, isDownloadPlay is set, saved through updateDownloadTasks
		 * with key 38 and the config manager, and posted as MSG_ON_UPDATE. Later calls skip this
		 * because the flag is already true.
		 */
		@Override
		public void onDownloading(DownloadObject obj) {
			if (null == obj) {
				return;
			}
			if (!obj.isDownloadPlay && DownloadCubeHelper.shouldMarkDownloadPlay(obj)) {
				obj.isDownloadPlay = true;
				List<DownloadObject> tasks = new ArrayList<DownloadObject>();
				tasks.add(obj);
				mDownloader.updateDownloadTasks(tasks, 38);
				QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(obj);
				sendMessageToDownloadHandler(obj, MSG_ON_UPDATE);
			}
			onDownloadStatusChanged(obj, 0);
			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).showDownloadingNotification(obj);
			}

			// 不允许蜂窝网络下载且当前为蜂窝网络时暂停下载
			if (!isAllowMobile && NetworkUtils2.isMobileNetwork(mContext)) {

				// Pauses all tasks, not just this one, when the onStart snapshot forbids mobile
				// downloads and the network is cellular.
				pauseDownloadTask();
				return;
			}

		}

		/**
		 * Start callback. isAllowMobile is refreshed here on every start. For tasks other than
		 * downloadWay 3 with enough storage, star images, traffic statistics and, on devices not
		 * flagged low-performance, preview images are requested on one background job. The start
		 * notification is shown right after that job is queued.
		 */
		@Override
		public void onStart(DownloadObject obj) {
			if (obj != null) {
				DebugLog.log(TAG, obj.getFullName(), " onStart");
				onDownloadStatusChanged(obj, 0);
				QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(obj);
				deliverOnStart(obj);
				DownloadSwitch.setDownloading(true);
				isAllowMobile = DownloadDirUtils.isAllowMobileDownload();
				DebugLog.log(TAG, "initialize isAllowMobile:", isAllowMobile);

				if (obj.downloadWay != 3) {
					if(!DownloadCubeHelper.isStorageLow(obj)){
					JobManagerUtils.postRunnable(new Runnable(){
						public void run(){
							//请求明星信息
							requestStarImgAndName(obj);
							//start net traffic statistics
							TrafficHelper.startTrafficStatistics();
							if(!DeviceUtil.isLowPerfDevice(QyContext.getAppContext())){
								//请求预览图
								requestPreImg(obj);
							}
						}
					},"requestStarImgAndName");
					}else{
						DebugLog.log(TAG, "storage less than 15M,do not request pre img");
					}
					if (!isFromSDK) {
						NotificationFactory.getInstance(mContext).showStartNotification(obj);
					}
				}

				// Runs for every started task, including downloadWay 3, after the notifications
				// above.
				DownloadHandlerHelper.handleStart(obj, mDownloadLogicHandler);
			}
		}

		/**
		 * A null list is not passed on to DownloadSwitch.
		 */
		private void dismissDeletingDialog(int type, List<DownloadObject> list) {
			if (list == null) {
				return;
			}
			DownloadSwitch.dismissDeletingDialog(type, list);
		}

		/**
		 * Deletion callback. In order: reloads the list and posts the deleted objects as what 21,
		 * closes the deleting dialog, sends QoS reports, removes red dots and notifications,
		 * cancels preview image groups, and reports event -11 for each object. Each timing log is
		 * measured from the start of the method.
		 */
		@Override
		public void onDelete(List<DownloadObject> list, int type) {
			DebugLog.log(TAG, "onDelete>>complete");
			if (mDownloader == null) {
				return;
			}
			long curTime = System.currentTimeMillis();
			onDownloadDataSetChanged(2, list);
			long curTime1 = System.currentTimeMillis();
			DebugLog.log(TAG, "on delete cost:", (curTime1 - curTime));
			dismissDeletingDialog(type, list);
			long curTime2 = System.currentTimeMillis();
			DebugLog.log(TAG, "on delete>>dismiss dialog cost:", (curTime2 - curTime));
			deliverOnDelete(list);
			long curTime3 = System.currentTimeMillis();
			DebugLog.log(TAG, "on delete>>deliver cost:", (curTime3 - curTime));
			ReddotHelper.removeRedDots(list);
			long curTime4 = System.currentTimeMillis();
			DebugLog.log(TAG, "on delete>>reddot cost:", (curTime4 - curTime));
			NotificationFactory.getInstance(mContext).removeNotifications(list);
			long curTime5 = System.currentTimeMillis();
			DebugLog.log(TAG, "on delete>>cancel undone cost:", (curTime5 - curTime));
			cancelPreImgTasks(list);
			long curTime6 = System.currentTimeMillis();
			DebugLog.log(TAG, "on delete>>cancel pre img cost:", (curTime6 - curTime));
			for (DownloadObject obj : list) {
				DownloadEventReporter.reportEvent(mContext, obj, -11);
			}
		}

		private void cancelPreImgTasks(List<DownloadObject> list) {
			if (list != null && list.size() > 0) {
				for (DownloadObject obj : list) {
					cancelPreImgTask(obj);
				}
			}
		}

		/**
		 * Cancels every preview image download of the task by its group name, download_pre_img_
		 * plus DOWNLOAD_KEY, as set in requestPreImg.
		 */
		private void cancelPreImgTask(DownloadObject obj) {
			String groupName = "download_pre_img_" + obj.DOWNLOAD_KEY;
			MobileDownloadConfig.cancelTask(groupName);
		}

		/**
		 * Error callback. handleError picks the retry or failure path before the config is
		 * written; the task's preview image downloads are cancelled last.
		 */
		@Override
		public void onError(DownloadObject obj) {
			DebugLog.log(TAG, obj.getFullName(), " onError:", obj.errorCode);
			handleError(obj);
			QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(obj);
			cancelPreImgTask(obj);
		}

		/**
		 * A single-object update goes through onDownloadStatusChanged with switch 2. Several
		 * objects are sent as one data-set change of type 3. A null list is ignored.
		 */
		@Override
		public void onUpdate(List<DownloadObject> list, int key) {
			DebugLog.log(TAG, "onUpdate key:", key);
			if (list == null) {
				return;
			}

			DebugLog.log(TAG, "onUpdate:", list);

			if (list.size() == 1) {
				onDownloadStatusChanged(list.get(0), 2);
			} else {
				onDownloadDataSetChanged(3, list);
			}
		}

		/**
		 * Pause callback. Unlike most paths, the notification update here is not gated by
		 * isFromSDK.
		 */
		@Override
		public void onPause(DownloadObject obj) {
			DebugLog.log(TAG, obj.getFullName(), " onPause");
			NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
			onDownloadStatusChanged(obj, 0);

			QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(obj);
			cancelPreImgTask(obj);
		}

		/**
		 * Shows the traffic-exhausted tip only to a traffic-package user whose package is no
		 * longer valid.
		 */
		private void checkIfTrafficExhausted() {
			boolean isTrafficUser = TrafficHelper.isTrafficUser();
			boolean isValid = TrafficHelper.isTrafficValid();
			DebugLog.log(TAG, "isTrafficUser:" + isTrafficUser);
			DebugLog.log(TAG, "isTrafficValid:" + isValid);

			if (isTrafficUser && !isValid) {
				TrafficHelper.showTrafficExhaustedTip(mContext);
			}
		}

		/**
		 * Completion callback. The red dot is added before the status change is forwarded. The
		 * completion timestamp arrives later through updateAfterComplete, so the config written
		 * here does not yet carry dl_complete_time.
		 */
		@Override
		public void onComplete(DownloadObject obj) {
			DebugLog.log(TAG, obj.getFullName(), " onComplete");
			ReddotHelper.addRedDot(obj);
			onDownloadStatusChanged(obj, 0);
			// 显示通知
			if (!isFromSDK) {
				NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
				NotificationFactory.getInstance(mContext).showCompleteNotification(obj);
			}

			QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(obj);
			
			updateAfterComplete(obj);

			deliverOnComplete(obj);
			DownloadModuleHelper.onDownloadComplete(mContext, obj);
			checkIfTrafficExhausted();
		}

		/**
		 * When the completion time arrives, the object gets dl_complete_time, is stored with key
		 * 37 and written to config again. DownloadHandlerHelper.handleComplete runs right away and
		 * does not wait for that callback.
		 */
		private void updateAfterComplete(final DownloadObject obj) {
			CompleteTimeHelper.requestCompleteTime(new CompleteTimeHelper.CompleteTimeCallback() {
				@Override
				public void onCompleteTime(long timeStamp) {
					obj.dl_complete_time = timeStamp;
					DebugLog.d(TAG, "updateAfterComplete,", obj.getTVId(), ",", obj.dl_complete_time);
					List<DownloadObject> tasks = new ArrayList<DownloadObject>();
					tasks.add(obj);
					mDownloader.updateDownloadTasks(tasks, 37);
					QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(obj);
				}
			});
			DownloadHandlerHelper.handleComplete(obj, mDownloadLogicHandler);
		}

		/**
		 * SD-full callback; in SDK mode it returns before doing anything. Otherwise it sets error
		 * code 0003 before the QoS report and notification, then triggers change type 4. A null
		 * obj does nothing.
		 */
		@Override
		public void onSDFull(DownloadObject obj) {
			DebugLog.log(TAG, "onSDFull");

			if (isFromSDK) {
				return;
			}

			if (obj != null) {
				obj.errorCode = "0003";
				DownloadQosHelper.deliverError(mContext, obj);

				NotificationFactory.getInstance(mContext).updateTaskNotification(obj);
				NotificationFactory.getInstance(mContext).showErrorNotification(obj,
						ErrorCodeHelper.getErrorMessage(obj.errorCode));
				onDownloadDataSetChanged(4, null);
			}
		}

		/**
		 * unMount true hides the running notification, shows the removal notice and clears the VPS
		 * params. false only shows the notification again.
		 */
		@Override
		public void onUnmountedSdCard(boolean unMount) {
			if (unMount) {
				if (!isFromSDK) {
					NotificationFactory.getInstance(mContext).hideNotification();
					NotificationFactory.getInstance(mContext).showSdCardRemovedNotification();
				}
				VpsParamManager.getInstance().clearVps(mContext);
			} else {
				if (!isFromSDK) {
					NotificationFactory.getInstance(mContext).showNotification();
				}
			}
		}

		/**
		 * Add callback. The list is reloaded (type 1) before MSG_ON_ADD is posted, and size
		 * requests for the added objects then start in the background.
		 */
		@Override
		public void onAdd(List<DownloadObject> list) {
			DebugLog.log(TAG, "onAdd");
			if (mDownloader == null) return;
			onDownloadDataSetChanged(1, list);
			mDownloadLogicHandler.obtainMessage(MSG_ON_ADD, null).sendToTarget();

			handleDownloadSize(list);
		}

		/**
		 * Pause-all callback. Hides the notification regardless of isFromSDK, sends change type 5,
		 * then clears the downloading flag.
		 */
		@Override
		public void onPauseAll() {
			DebugLog.log(TAG, "onPauseAll");
			NotificationFactory.getInstance(mContext).hideNotification();
			onDownloadDataSetChanged(5, null);
			DownloadSwitch.setDownloading(false);
		}

		/**
		 * Acts only when some task is DEFAULT or DOWNLOADING, as reported by hasTask; otherwise it
		 * only logs.
		 */
		@Override
		public void onNoNetwork() {
			DebugLog.log(TAG, "onNoNetwork");
			if (hasTask()) {
				DebugLog.log(TAG, "onNoNetwork>>hasTaskRunningForIPC");
				if (!isFromSDK) {
					NotificationFactory.getInstance(mContext).hideNotification();
					NotificationFactory.getInstance(mContext).showNoNetworkNotification();
				}
				DownloadSwitch.notifyNoNetwork();
			} else {
				DebugLog.log(TAG, "onNoNetwork>>no RunningTask");
			}
		}

		/**
		 * Cellular callback. With pending tasks, it warns when mobile downloads are off and the
		 * user has no traffic package, then reports direct-flow traffic or applies mobile VPS
		 * params. A valid package keeps auto-running and posts MSG_ON_ADD. A forced mobile
		 * download keeps auto-running and starts tasks. Any other case stops auto-running, reports
		 * traffic and shows the mobile-network notice. Empty-episode albums are requested at the
		 * end unless an early return fired.
		 */
		@Override
		public void onNetworkNotWifi() {
			DebugLog.log(TAG, "onNetworkNotWifi");
			if (mDownloader == null) {
				return;
			}

			DownloadSwitch.notifyNetworkNotWifi();
			if (hasTask()) {
				if (!DownloadDirUtils.isAllowMobileDownload() && !TrafficHelper.isTrafficUser()) {
					DownloadSwitch.showMobileNetworkTip();
				}
				if (!TextUtils.isEmpty(TrafficHelper.getDirectFlowType())) {
					deliverTrafficInDirectFlow(TrafficHelper.getDirectFlowStatement());
				} else {
					VpsParamManager.getInstance().applyVpsOnMobile(
							mContext);
				}

				if ((TrafficHelper.isTrafficUser())) {
					if (TrafficHelper.isTrafficValid()) {
						setAutoRunning(true);
						mDownloadLogicHandler.obtainMessage(MSG_ON_ADD, null).sendToTarget();
						return;
					} else if (DownloadDirUtils.isMobileDownloadForced()) {
						setAutoRunning(true);
						startDownloadTask();
						return;
					} else {
						DebugLog.log(TAG, "insufficient traffic,pause download task");
					}
				}
				deliverTraffic();
				setAutoRunning(false);
				if (!isFromSDK) {
					NotificationFactory.getInstance(mContext).hideNotification();
					NotificationFactory.getInstance(mContext).showMobileNetworkNotification();
				}
			} else {
				DebugLog.log(TAG, "onNetworkNotWifi>>>no RunningTask");
			}
			requestLastestEpisodes();
		}

		private void deliverTrafficInDirectFlow(String statement) {
			TrafficDeliverHelper.deliverTrafficStatistics(DownloadDirUtils.isAllowMobileDownload() ? "1"
					: "0", "1", "1", "dl_flow_netchange", "Call start", statement);
		}

		/**
		 * Traffic report used when downloads do not continue on cellular. The first value is 1 or
		 * 0 depending on the mobile-download setting.
		 */
		private void deliverTraffic() {
			TrafficDeliverHelper
					.deliverTrafficStatistics(DownloadDirUtils.isAllowMobileDownload() ? "1" : "0",
							"1", "0", "dl_netchange", "Call stop", "0");
		}

		/**
		 * Wi-Fi callback. With pending tasks, it shows the notification, applies Wi-Fi VPS params
		 * and tells DownloadSwitch. In all cases it then requests empty-episode albums and, when
		 * auto download is on, calls AutoTools.handleAutoNextRequest with the manager's
		 * auto-download handler.
		 */
		@Override
		public void onNetworkWifi() {
			DebugLog.log(TAG, "onNetworkWifi");
			if (mDownloader == null) {
				return;
			}
			if (hasTask()) {
				DebugLog.log(TAG, "onNetworkWifi>>hasTaskRunningForIPC");
				if (!isFromSDK) {
					NotificationFactory.getInstance(mContext).showNotification();
				}
				VpsParamManager.getInstance().applyVpsOnWifi(
						mContext);
				DownloadSwitch.notifyNetworkWifi();
			} else {
				DebugLog.log(TAG, "onNetworkWifi>>no RunningTask");
			}
			if (!TextUtils.isEmpty(AutoDownloadController.getInstance().getEmptyEpisodeAlbumIds())) {
				DebugLog.log(TAG, "has empty episode set,so request it!");
				AutoTools.requestLatestEpisodes(AutoDownloadController.getInstance().getEmptyEpisodeAlbumIds(), true);
			}
			if (AutoDownloadManager.getInstance().isAutoDownloadOn()) {
				AutoTools.handleAutoNextRequest(mContext, DownloadManager.getInstance(mContext).getAutoDownloadHandler(), 0);
			}
		}

		/**
		 * Prepare callback. Sends change type 6, then calls checkAndDownload(null, true).
		 */
		@Override
		public void onPrepare() {
			DebugLog.log(TAG, "onPrepare");
			onDownloadDataSetChanged(6, null);
			checkAndDownload(null, true);
		}

		/**
		 * Auto-running is switched off only on cellular; Wi-Fi and no-network both keep it. The
		 * downloading flag is cleared in every case.
		 */
		@Override
		public void onFinishAll() {
			DebugLog.log(TAG, "onFinishAll");
			NetworkStatus currentNetStatus = NetworkUtils2.getNetworkStatus(mContext);
            if (currentNetStatus == NetworkStatus.WIFI) {
                DebugLog.log(TAG, "当前是wifi,不关闭自动下载下一个任务的功能");
            } else if (currentNetStatus == NetworkStatus.OFF) {
                DebugLog.log(TAG, "当前是无网，不关闭自动下载下一个任务的功能");
            } else {
                DebugLog.log(TAG, "当前是蜂窝网络，关闭自动下载下一个任务的功能");
                VideoDownloadController.this.setAutoRunning(false);
            }
			DownloadSwitch.setDownloading(false);
		}

		/**
		 * Load callback. Reloads the list, sets isLoaded and, when DownloadManager already has a
		 * main controller, posts MSG_ON_ADD and schedules the one-time offline-or-continue check.
		 */
		@Override
		public void onLoad() {
			DebugLog.log(TAG, "VideoDownloadController>>onLoad");
			onDownloadDataSetChanged(-1, null);
			isLoaded = true;
			if (DownloadManager.getInstance(mContext).getMainController() != null) {
				DebugLog.log(TAG, "onLoad auto start download");
				mDownloadLogicHandler.obtainMessage(MSG_ON_ADD, null).sendToTarget();

				showOfflineOrContinueDialog();
			} else {
				DebugLog.log(TAG, "onLoad not auto start download");
			}
		}

		/**
		 * Both overloads build a new Message. The list overload stores the list reference itself,
		 * so the handler reads whatever the list holds when the message is processed.
		 */
		private void sendMessageToDownloadHandler(List<DownloadObject> list, int what) {
			Message message = new Message();
			message.obj = list;
			message.what = what;
			mDownloadLogicHandler.sendMessage(message);
		}

		private void sendMessageToDownloadHandler(DownloadObject obj, int what) {
			Message message = new Message();
			message.obj = obj;
			message.what = what;
			mDownloadLogicHandler.sendMessage(message);
		}

		/**
		 * No-op: nothing happens when the downloader reports no downloading task.
		 */
		@Override
		public void onNoDowningTask() {
		}

	}

	/**
	 * 获取当前正在下载的对象。
	 */
	public DownloadObject getRunningTaskDownloadObject() {
		return mDownloader.getRunningObject();
	}

	/**
	 * Linear scan comparing getId() with keyPrefix. The last match wins, and null means no match.
	 * It iterates the live list, not a copy.
	 */
	public DownloadObject findDownloadObject(String keyPrefix) {
		DownloadObject object = null;
		for (int i = 0; i < mDownloadList.size(); i++) {
			if (mDownloadList.get(i).getId().equals(keyPrefix)) {
				object = mDownloadList.get(i);
			}
		}
		return object;
	}

	public List<DownloadObject> getAllDownloadList() {
		return mDownloadList;
	}

	public int getAllDownloadListCount() {
		List<DownloadObject> list = mDownloadList;
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	/**
	 * Shallow snapshot of mDownloadList, so callers can iterate while callbacks reassign or change
	 * the shared list. The DownloadObject instances themselves are still shared.
	 */
	public List<DownloadObject> getAllDownloadListForSimple() {
		List<DownloadObject> simpleList = new ArrayList<>(mDownloadList);
		return simpleList;
	}

	public List<DownloadObject> getRunningDownloadObjectList() {
		return mDownloader.getRunningObjectList();
	}

	/**
	 * True when any task is DEFAULT or DOWNLOADING; the network callbacks use it to decide whether
	 * to act. It checks a copy of the list.
	 */
	public boolean hasTask() {
		ArrayList<DownloadObject> allList = new ArrayList<DownloadObject>(mDownloadList);
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).status == DownloadStatus.DEFAULT
					|| allList.get(i).status == DownloadStatus.DOWNLOADING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on tvId only. TextUtils.equals is used, so a null tvId matches a null argument.
	 */
	public boolean hasAddDownload(String tvId) {
		ArrayList<DownloadObject> allList = new ArrayList<DownloadObject>(mDownloadList);
		for (DownloadObject obj : allList) {
			if (TextUtils.equals(obj.tvId, tvId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as hasTask, built on getAllDownloadListForSimple; showContinueDialog uses it.
	 */
	private boolean hasDefaultOrDownloading() {
		List<DownloadObject> list = getAllDownloadListForSimple();
		for (DownloadObject object : list) {
			if (object.status == DownloadStatus.DEFAULT
					|| object.status == DownloadStatus.DOWNLOADING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加下载任务对于大部分下载都是后台操作，也就是不提示用户某某视频添加完成
	 * 
	 * @param aid
	 *            专辑id
	 * @param tvID
	 *            视频id
	 * @param imgUrl
	 *            图片url
	 * @param title
	 *            标题
	 * @param subTitle
	 *            副标题
	 * @param cid
	 *            cid
	 * @param clm
	 *            综艺的期数
	 * @param blk
	 *            是否是综艺
	 * @param tvs
	 *            共多少集
	 * @param resType
	 *            要添加任务的分辨率
	 */
	public void addDownloadTask(String aid, String tvID, String imgUrl, String title,
			String subTitle, int cid, String clm, int blk, int tvs, int resType, String _t,
			String year, int _od, String vid) {
		// Forwards with a null path and autoType 0, so the task is a normal download in the
		// default aid_tvID directory.
		addDownloadTask(aid, tvID, imgUrl, title, subTitle, cid, clm, blk, tvs, resType, _t, year,
				_od, vid, null, 0);
	}

	/**
	 * 添加下载任务，注意autoType：0 是正常下载，1 是自动下载
	 * 
	 * @param downloadPath
	 *            下载目录，为空时按aid_tvid生成
	 * @param autoType
	 *            0 是正常下载，1是自动下载
	 */
	public void addDownloadTask(String aid, String tvID, String imgUrl, String title,
			String subTitle, int cid, String clm, int blk, int tvs, int resType, String _t,
			String year, int _od, String vid, String downloadPath, int autoType) {
		// Builds a DEFAULT task with downloadWay 3 and a clock-based _id and reports it unless
		// isFromSDK is set. It is mirrored into the local cache only when the downloader accepts
		// it. Without a downloader the call does nothing.
		if (mDownloader == null) {
			DebugLog.log(TAG, "addDownloadTaskForBiz>>mDownloader is null");
			return;
		}
		String dirPath = TextUtils.isEmpty(downloadPath) ? DownloadDirUtils.getDownloadPath(aid + "_" + tvID)
				: downloadPath;
		DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
		// Display type: blk 1 with a non-empty clm gives VARIETY_TYPE; otherwise tvs above 1 gives
		// TV_TYPE; otherwise SINGLE_EPISODE. Example: blk 0 and tvs 40 give TV_TYPE.
		if (blk == 1 && !StringUtils.isEmpty(clm)) {
			displayType = DownloadObject.DisplayType.VARIETY_TYPE;
		} else if (tvs > 1) {
			displayType = DownloadObject.DisplayType.TV_TYPE;
		}
		// Every ':' is removed from the title and '/' becomes '~' before the title is stored.
		// title must not be null.
		DownloadObject downloadObj = DownloadObjectFactory.create("", dirPath, 0,
				DownloadStatus.DEFAULT, aid, tvID, imgUrl, title.replace(":", "").replaceAll("/",
						"~"), subTitle, "", _od, "", cid, clm, resType, true, displayType, _t,
				year, vid);
		downloadObj.downloadWay = 3;
		downloadObj.setStatus(0);
		downloadObj.vid = vid;
		// The millisecond clock is cast to int here, so only its low 32 bits are kept.
		downloadObj._id = (int)System.currentTimeMillis();
		downloadObj.auto = autoType;
		if (!isFromSDK) {
			DownloadQosHelper.deliverAdd(mContext, downloadObj);
		}
		DebugLog.log(TAG, "downloadObj:", downloadObj.toString());
		List<DownloadObject> dList = new ArrayList<DownloadObject>();
		dList.add(downloadObj);
		if(mDownloader.addDownloadTasks(dList)){
			addLocalDownloadCache(dList);
			DebugLog.log(TAG, "addDownloadTaskForBiz>>addDownloadTaskForBiz Success");
		}
	}

	public void autoAddDownloadTask(String aid, String tvID, String title, int resType,
			int cid, String clm, int blk, int tvs) {
		// Auto-download entry: empty image, subtitle, _t, year and vid, order 0, default path and
		// autoType 1.
		addDownloadTask(aid, tvID, "", title, "", cid, clm, blk, tvs, resType, "", "", 0, "", "", 1);
	}

	public void addDownloadTaskFromParam(ParamBean paramBean) {
		// Maps ParamBean fields onto the short form; _blk becomes blk and _v becomes vid.
		addDownloadTask(paramBean.aid, paramBean.tvid, paramBean.imgUrl, paramBean.title, paramBean.subTitle,
				paramBean.cid, paramBean.clm, paramBean._blk, paramBean.tvs, paramBean.res_type, paramBean._t,
				paramBean.year, paramBean._od, paramBean._v);
	}

	/**
	 * 异步添加任务
	 */
	public void addDownloadTaskAsync(final List<_SD> dds,
			final AddTaskCallback mCallback) {
		// Resets the shared cancel flag before a new task starts. The callable installed in
		// onPreExecute sets the flag, and addDownloadTaskFor_B checks it between items.
		isCancel = false;
		task = new BaseAsyncTask<Void, Void, ArrayList<_SSD>>() {
			@Override
			public boolean onPreExecute() {
				mCallable = new CallableTask() {
					@Override
					public void cancel() {
						isCancel = true;
					}
				};
				return true;
			}

			@Override
			public ArrayList<_SSD> doInBackground(Void... params) {
				return addDownloadTaskFor_B(dds);
			}

			@Override
			public void onPostExecute(ArrayList<_SSD> r) {
				List<DownloadObject> list = mDownloadList;
				if (list != null) {
					DebugLog.log("BaseAsyncTask", "添加前任务个数 :", list.size());
				}
				if (mDownloader != null) {
					mDownloadList = mDownloader.getAllDownloadTask();
				}
				list = mDownloadList;
				if (list != null) {
					DebugLog.log("BaseAsyncTask", "添加后任务个数:", list.size());
				}
				if (mCallback != null) {
					mCallback.onTasksAdded(r);
				}
			}
		};
		task.execute();
	}

	/**
	 * 取消异步添加任务
	 */
	@Deprecated
	public void cancelAddDownloadTask() {
		// task is read into a local first, so a replacement between the null check and the cancel
		// call cannot cause a null dereference.
		BaseAsyncTask<Void, Void, ArrayList<_SSD>> ba = task;
		if (ba != null) {
			ba.cancel(true);
			task = null;
		}
	}

	/**
	 * 该接口为专门给B站点添加任务
	 */
	public ArrayList<_SSD> addDownloadTaskFor_B(List<_SD> addB) {
		// Converts each _SD into a DownloadObject under the shared download root and gives them to
		// the downloader in one call. Returns one _SSD per converted object, holding its download
		// key. Returns null when cancelled (checked before each item and again before adding),
		// when nothing converted, or when there is no downloader. Items with both aid and tvid
		// empty are reported and skipped.
		ArrayList<DownloadObject> mDownloadObjectList = new ArrayList<DownloadObject>();
		ArrayList<_SSD> bs = new ArrayList<_SSD>();
		if (addB != null) {
			long s = System.currentTimeMillis();
			String dirPath = DownloadDirUtils.getDownloadPath("");
			for (_SD _b : addB) {
				// The flag is cleared here so the next batch starts uncancelled. The later check
				// before adding leaves it set.
				if (isCancel) {
					isCancel = false;
					DebugLog.log(TAG, "addDownloadTaskForPlayer is cancel 1");
					return null;
				}
				if (TextUtils.isEmpty(_b.aid)&&TextUtils.isEmpty(_b.tvid)) {
					ErrorReporter.report(new DLVException("addDownloadTaskFor_B tvid null"));
					continue;
				}
				DownloadObject downloadObj = convertBToDownloadObject(_b, _b.res_type, dirPath);
				if (downloadObj != null) {
					_SSD _ssd = new _SSD();
					_ssd.downloadkey = downloadObj.DOWNLOAD_KEY;
					bs.add(_ssd);
					mDownloadObjectList.add(downloadObj);
				}
			}
			long e = System.currentTimeMillis();
			DebugLog.log(TAG, "添加B对象集合 耗时 = ", (e - s));
		}
		if (mDownloadObjectList.size() > 0) {
			if (isCancel) {
				DebugLog.log(TAG, "addDownloadTaskForPlayer is cancel 2!");
				return null;
			}
			if (mDownloader == null) {
				DebugLog.log(TAG, "addDownloadTaskForPlayer mDownloader is null");
				return null;
			}
			mDownloader.addDownloadTasks(mDownloadObjectList);
			DebugLog.log(TAG, "addDownloadTaskForPlayer is success");
			addLocalDownloadCache(mDownloadObjectList);
			return bs;
		}
		return null;
	}

	/**
	 * Builds a DEFAULT downloadWay 3 DownloadObject from one _SD. An empty aid or tvid is filled
	 * from the other, and the path becomes dirPath + aid_tvid/. The display type is TV_TYPE when
	 * clm is set and order >= 1, VARIETY_TYPE when clm and year are set, otherwise SINGLE_EPISODE.
	 * Example: empty aid and tvid 7 give aid 7 and path root7_7/.
	 */
	private DownloadObject convertBToDownloadObject(_SD _b, int resolution,
			String dirPath) {
		String aid = _b.aid;
		String title = _b.title;
		String tvid = _b.tvid;
		int order = _b.order;
		String year = _b.year;
		String clm = _b.clm;
		String imgUrl = _b.imgurl;

		DebugLog.log(TAG, "title:", title);
		DebugLog.log(TAG, "res_type:", resolution);
		DebugLog.log(TAG, "imgurl:", imgUrl);

		if (StringUtils.isEmpty(aid)) {
			if (!StringUtils.isEmpty(tvid)) {
				aid = tvid;
			}
		}
		if (!StringUtils.isEmpty(aid)) {
			if (StringUtils.isEmpty(tvid)) {
				tvid = aid;
			}
		}

		String downloadPath = "";
		if (!TextUtils.isEmpty(dirPath)) {
			downloadPath = dirPath + aid + "_" + tvid + "/";
		}
		DebugLog.log(TAG, "downloadPath:", downloadPath);

		DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
		if (!StringUtils.isEmpty(clm) && order >= 1) {// 电视剧
			displayType = DownloadObject.DisplayType.TV_TYPE;
		} else if (!StringUtils.isEmpty(clm) && !StringUtils.isEmpty(year)) {// 综艺
			displayType = DownloadObject.DisplayType.VARIETY_TYPE;
		}
		DebugLog.log(TAG, "displayType:", displayType);

		// clm fills the slot that the long-form addDownloadTask fills with _t. cid is passed as 0
		// here and set further down.
		DownloadObject downloadObj = DownloadObjectFactory.create("", downloadPath, 0,
				DownloadStatus.DEFAULT, aid, tvid, imgUrl, title.replace(":", "").replaceAll("/",
						"~"), "", "", order, "", 0, clm, resolution, true, displayType, clm, year,
				"");
		downloadObj.downloadWay = 3;
		downloadObj.setStatus(0);
		downloadObj._id = (int)(System.currentTimeMillis() + ++addCount);
		
		// Copies the remaining media, DRM and business fields one to one. cid goes through
		// NumberParser with 0 as the default.
		downloadObj.is3DSource = _b.is3DSource;
		downloadObj.video_type = _b.video_type;
		downloadObj.t_pano = _b.t_pano;
		downloadObj.t_3d = _b.t_3d;
		downloadObj.isDubi = _b.isDubi;
		downloadObj.showDubi = _b.showDubi;
		downloadObj.isDolbyVision = _b.isDolbyVision;
		downloadObj.plistId = _b.plistId;
		downloadObj.videoBizType = _b.videoBizType;
		downloadObj.rates = _b.rates;
		downloadObj.unlock = _b.unlock;
		downloadObj.lid = _b.lid;
		downloadObj.cf = _b.cf;
		downloadObj.ct = _b.ct;
		downloadObj.exJson = _b.exJson;
		downloadObj.cid = NumberParser.toInt((Object) _b.cid, 0);
		downloadObj.drmType = _b.drmType;
		downloadObj.drmVersion = _b.getDrmVersion();
		downloadObj.isDrmqV31 = _b.supportQDrmV31;
		return downloadObj;
	}

	/**
	 * Player opened. Both online and offline playback set the player pause when CubeStatistics
	 * reports low memory. Offline playback also removes the task's red dot and marks it clicked.
	 * Nothing happens without a downloader.
	 */
	public void onStartPlayer(boolean isOnline, String id) {
		DebugLog.log(TAG, "onStartPlayer--open player activity");
		if (mDownloader != null) {
			// call cube while online
			if (isOnline) {
				DebugLog.log(TAG, "onStartPlayer--play online");
				if (CubeStatistics.isLowMemory()) {
					DebugLog.log(TAG, "low memery--pause download task");
					CubeStatistics.setPauseForPlayer(true);
				} else {
					DebugLog.log(TAG, "not low memery--do nothing");
				}
			} else {
				DebugLog.log(TAG, "onStartPlayer--play offline");
				removeOneReddot(id);
				updateDownloadRedDotstatus(id);
				// call cube while offline and low memrey-- pause download doing
				if (CubeStatistics.isLowMemory()) {
					DebugLog.log(TAG, "low memery--pause download task");
					CubeStatistics.setPauseForPlayer(true);
				} else {
					DebugLog.log(TAG, "not low memery--do nothing");
				}
			}
		}
	}

	/**
	 * Player closed. The player pause is lifted only on Wi-Fi; on other networks it stays set.
	 */
	public void onQuitPlayer() {
		DebugLog.log(TAG, "onQuitPlayer--close player activity");
		if (mDownloader != null) {
			DebugLog.log(TAG, "onQuitPlayer--leave player activity");

			NetworkStatus currentStatus = NetworkUtils2.getNetworkStatus(mContext);

			if (currentStatus == NetworkStatus.WIFI) {
				DebugLog.log(TAG, "onQuitPlayer--start download");
				CubeStatistics.setPauseForPlayer(false);
			}
		}
	}

	/**
	 * Copies the list, lowers endPosition to the list size if needed, and returns that slice. If
	 * the start is past the end, the exception is reported and an empty list is returned. Example:
	 * size 130 and range [120,180) give [120,130).
	 */
	public List<DownloadObject> getSubDownloadList(List<DownloadObject> list,
			int startPosition, int endPosition) {
		ArrayList<DownloadObject> allList = new ArrayList<DownloadObject>(list);
		ArrayList<DownloadObject> cList = new ArrayList<DownloadObject>();

		try {
			int listSize = allList.size();

			while (endPosition > listSize) {
				endPosition--;
			}

			cList.addAll(allList.subList(startPosition, endPosition));
		} catch (IndexOutOfBoundsException e) {
			ErrorReporter.report(e);
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(e);
		}
		return cList;
	}

	/**
	 * Includes any task with a positive complete size, so partly downloaded tasks count, not only
	 * FINISHED ones.
	 */
	public List<DownloadObject> getDownloadedList() {
		List<DownloadObject> completedList = new ArrayList<DownloadObject>();
		List<DownloadObject> allList = getAllDownloadListForSimple();
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getCompleteSize() > 0) {
				completedList.add(allList.get(i));
			}
		}
		return completedList;
	}

	public int getDownloadedCount()
	{
		List<DownloadObject> list = getDownloadedList();

		if (list != null && !list.isEmpty()) {
			return list.size();
		}

		return 0;
	}

	/**
	 * Sums getCompleteSize() over tasks where it is positive; zero or negative sizes add nothing.
	 */
	public long getDownloadedListCompleteSize() {
		DebugLog.log(TAG, "getDownloadedListCompleteSize");
		List<DownloadObject> allList = getAllDownloadListForSimple();
		long completeSize = 0;
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getCompleteSize() > 0) {
				completeSize += allList.get(i).getCompleteSize();
			}
		}
		DebugLog.log(TAG, "getDownloadedListCompleteSize:", completeSize);
		return completeSize;
	}

	/**
	 * One FeedbackObject per task. f_path is downloadFileDir joined directly to fileName, and
	 * f_sta is the status enum's ordinal.
	 */
	public List<FeedbackObject> getFeedbackList() {
		List<DownloadObject> allList = getAllDownloadListForSimple();
		List<FeedbackObject> feedbackList = new ArrayList<FeedbackObject>();
		if (allList != null && allList.size() > 0) {
			for (DownloadObject obj : allList) {
				FeedbackObject feedbackObj = new FeedbackObject();
				feedbackObj.f_name = obj.getFullName();
				feedbackObj.f_path = obj.downloadFileDir + obj.fileName;
				feedbackObj.f_key = obj.DOWNLOAD_KEY;
				feedbackObj.f_size = obj.fileSize;
				feedbackObj.f_prog = obj.progress;
				feedbackObj.f_sta = obj.status.ordinal();
				feedbackObj.f_needdel = obj.getNeeddel();
				feedbackObj.f_err = obj.errorCode;
				feedbackObj.playRc = obj.playRc;
				feedbackList.add(feedbackObj);
			}
		}
		return feedbackList;
	}


	// 获取未下完的视频列表，即下载状态非FINISHED的任务
	public List<DownloadObject> getUnFinishedDownloadList() {
		List<DownloadObject> unFinishedList = new ArrayList<DownloadObject>();
		List<DownloadObject> allList = getAllDownloadListForSimple();
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).status != DownloadStatus.FINISHED) {
				unFinishedList.add(allList.get(i));
			}
		}
		return unFinishedList;
	}

	// 获取已下完的视频列表
	public List<DownloadObject> getFinishedDownloadList() {
		List<DownloadObject> cList = new ArrayList<DownloadObject>();
		List<DownloadObject> allList = getAllDownloadListForSimple();
		for (DownloadObject dObj : allList) {
			if (dObj.status == DownloadStatus.FINISHED) {
				cList.add(dObj);
			}
		}
		return cList;
	}

	// 获取未下完的视频列表count
	public int getUnfinishedDownloadListCount() {
		List<DownloadObject> cList = getUnFinishedDownloadList();
		if (cList != null) {
			return cList.size();
		}
		return 0;
	}

	// 获取已下完的视频列表count
	public int getFinishedDownloadListCount() {
		List<DownloadObject> cList = getFinishedDownloadList();
		if (cList != null) {
			return cList.size();
		}
		return 0;
	}

	// 获取未下完的视频列表
	public List<DownloadObject> getUnfinishedDownloadVideoByLimit(int startPosition,
			int endPosition) {
		// Same clamp-and-slice as getSubDownloadList, applied to tasks that are not FINISHED.
		List<DownloadObject> allList = getUnFinishedDownloadList();
		ArrayList<DownloadObject> cList = new ArrayList<DownloadObject>();

		try {
			DebugLog.log(TAG, "getUnfinishedDownloadVideoByLimit:", startPosition, "----",
					endPosition);
			int listSize = allList.size();

			while (endPosition > listSize) {
				endPosition--;
			}

			cList.addAll(allList.subList(startPosition, endPosition));
		} catch (IndexOutOfBoundsException e) {
			ErrorReporter.report(e);
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(e);
		}
		return cList;

	}

	/**
	 * 获取指定范围内"已下载"列表里的视频
	 */
	public List<DownloadObject> getDownloadedVideoByLimit(int startPosition,
			int endPosition) {
		// Clamps with one comparison instead of a loop; the result is the same kind of slice,
		// taken from tasks with a positive complete size.
		List<DownloadObject> allList = getDownloadedList();
		ArrayList<DownloadObject> cList = new ArrayList<DownloadObject>();
		try {
			DebugLog.log(TAG, "getDownloadedVideoByLimit:", startPosition, "----", endPosition);
			int listSize = allList.size();

			if (endPosition > listSize) {
				cList.addAll(allList.subList(startPosition, listSize));
			} else {
				cList.addAll(allList.subList(startPosition, endPosition));
			}
		} catch (IndexOutOfBoundsException e) {
			ErrorReporter.report(e);
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(e);
		}
		return cList;
	}

	/**
	 * 获取指定范围内"已下完"列表里的视频
	 */
	public List<DownloadObject> getFinishedDownloadVideoByLimit(int startPosition,
			int endPosition) {
		// Clamped slice of FINISHED tasks.
		List<DownloadObject> allList = getFinishedDownloadList();
		ArrayList<DownloadObject> cList = new ArrayList<DownloadObject>();
		try {
			DebugLog.log(TAG, "getFinishedDownloadVideoByLimit:", startPosition, "----",
					endPosition);
			int listSize = allList.size();

			while (endPosition > listSize) {
				endPosition--;
			}

			cList.addAll(allList.subList(startPosition, endPosition));
		} catch (IndexOutOfBoundsException e) {
			ErrorReporter.report(e);
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(e);
		}
		return cList;
	}

	/**
	 * 获取指定范围的视频列表
	 */
	public List<DownloadObject> getDownloadVideoListByLimit(int startPosition, int endPosition) {

		// Clamped slice of the full list, taken from a copy.
		ArrayList<DownloadObject> allList = new ArrayList<DownloadObject>(mDownloadList);
		ArrayList<DownloadObject> cList = new ArrayList<DownloadObject>();

		try {
			DebugLog.log(TAG, "getDownloadVideoListByLimit:", startPosition, "----", endPosition);
			int listSize = allList.size();

			while (endPosition > listSize) {
				endPosition--;
			}

			cList.addAll(allList.subList(startPosition, endPosition));
		} catch (IndexOutOfBoundsException e) {
			ErrorReporter.report(e);
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(e);
		}
		return cList;
	}

	/**
	 * Returns tasks of album aid that are FINISHED or already flagged playable while downloading.
	 * Each task's albumId must not be null.
	 */
	public List<DownloadObject> getCanPlayVideoListByAid(String aid) {
		ArrayList<DownloadObject> cList = new ArrayList<DownloadObject>();
		List<DownloadObject> allList = getAllDownloadListForSimple();
		for (int i = 0; i < allList.size(); i++) {
			DownloadObject obj = allList.get(i);
			if (obj.albumId.equals(aid) && (obj.isDownloadPlay || obj.status == DownloadStatus.FINISHED)) {
				cList.add(obj);
			}
		}
		return cList;
	}

	/**
	 * 查询视频任务状态：-999 参数为空，-1 不存在，0~6 对应各下载状态
	 */
	public int getVideoTaskStatus(String aid, String tvId) {
		// Only the first task matching both ids decides the result; later duplicates are ignored.
		// A matched task whose status is none of the seven listed leaves the result at -1.
		if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(tvId)) {
			return -999;
		}
		int status = -1;
		for (DownloadObject obj : getAllDownloadList()) {
			if (!obj.albumId.equals(aid) || !obj.tvId.equals(tvId)) {
				continue;
			}
			if (obj.status == DownloadStatus.DEFAULT) {
				status = 0;
			} else if (obj.status == DownloadStatus.DOWNLOADING) {
				status = 1;
			} else if (obj.status == DownloadStatus.FINISHED) {
				status = 2;
			} else if (obj.status == DownloadStatus.WAITING) {
				status = 3;
			} else if (obj.status == DownloadStatus.FAILED) {
				status = 4;
			} else if (obj.status == DownloadStatus.PAUSING) {
				status = 5;
			} else if (obj.status == DownloadStatus.STARTING) {
				status = 6;
			}
			break;
		}
		DebugLog.log(TAG, "status:", status);
		return status;
	}

	/**
	 * True for results 0 to 6; both -1 and -999 count as absent.
	 */
	public boolean isVideoTaskExist(String aid, String tvId) {
		return getVideoTaskStatus(aid, tvId) >= 0;
	}

	/**
	 * 更新下载任务图片
	 */
	@Override
	protected void updateAlbumImg(Message message) {
		// Takes the download key from the name of the image file's parent folder, so
		// /a/b/KEY/cover.jpg gives KEY, and stores it with key 40 and message.arg1. A path without
		// '/' throws inside the try, leaving ids empty, so nothing is updated.
		FileDownloadObject fileDownloadObj = (FileDownloadObject) message.obj;
		if (fileDownloadObj == null) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		try {
			String filePath = fileDownloadObj.getDownloadPath();
			int end = filePath.lastIndexOf('/');
			String dFilePath = filePath.substring(0, end);
			int start = dFilePath.lastIndexOf('/');
			String downloadKey = dFilePath.substring(start + 1);

			ids.add(downloadKey);
		} catch (IndexOutOfBoundsException e) {
			ExceptionUtils.printStackTrace(e);
		}
		if (ids.size() == 0) {
			return;
		}
		mDownloader.updateDownloadTasks(ids, 40, message.arg1);
	}

	/**
	 * message.obj must be a List of DownloadObject. It is pushed to the local cache in LIMIT_SIZE
	 * chunks.
	 */
	@Override
	protected void updateBatchLocalDownloadCache(Message message) {
		DebugLog.log(TAG, "updateBatchLocalDownloadCache");
		long start = System.currentTimeMillis();
		List<DownloadObject> objs = (List<DownloadObject>) message.obj;
		if(objs != null) {
			updateLocalDownloadCache(objs);
		}
		DebugLog.log(TAG, "updateBatchLocalDownloadCache cost:", (System.currentTimeMillis() - start));
	}
	
	
	/**
	 * Entries with empty ids are dropped. ids and sizes stay index-aligned, so updateDownloadTasks
	 * receives each size next to its id under key 35.
	 */
	@Override
	protected void updateVideoSize(Message message) {
		@SuppressWarnings("unchecked")
		HashMap<String, Long> sizeMap = (HashMap<String, Long>) message.obj;
		if (sizeMap == null) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		List<Long> sizes = new ArrayList<Long>();
		for (Map.Entry<String, Long> entry: sizeMap.entrySet()) {
			if (!TextUtils.isEmpty(entry.getKey())) {
				ids.add(entry.getKey());
				sizes.add(entry.getValue());
			}
		}
		if (ids.size() != 0) {
			mDownloader.updateDownloadTasks(ids, 35, sizes);
		}
	}

	/**
	 * 添加传输下载任务，不提示用户添加完成
	 * 
	 * @param aid
	 *            专辑id
	 * @param tvId
	 *            视频id
	 * @param dPath
	 *            下载文件目录
	 * @param fileName
	 *            文件名
	 * @param imgUrl
	 *            图片url
	 * @param title
	 *            标题
	 * @param subTitle
	 *            副标题
	 * @param size
	 *            文件大小
	 * @param vid
	 *            video id
	 * @param type
	 *            1 综艺，2 电视剧，其他为单集
	 */

	public void addTransferDownloadTask(String aid, String tvId, String dPath, String fileName,
			String imgUrl, String title, String subTitle, long size, int resType, String clm,
			String vid, int type) {
		// type 1 gives VARIETY_TYPE, 2 gives TV_TYPE, anything else SINGLE_EPISODE. The task gets
		// downloadWay 6, setStatus(2), the given file name, folder and size, and clm in both clm
		// and _a_t. Without a downloader nothing is added or cached.
		DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
		if (type == 1) {
			displayType = DownloadObject.DisplayType.VARIETY_TYPE;
		} else if (type == 2) {
			displayType = DownloadObject.DisplayType.TV_TYPE;
		}

		DownloadObject obj = DownloadObjectFactory.create("", dPath, 0, DownloadStatus.DEFAULT,
				aid, tvId, imgUrl, title.replace(":", "").replaceAll("/", "~"), subTitle, "", 0,
				"", 0, clm, resType, true, displayType, "", "", vid);
		obj.clm = clm;
		obj._a_t = clm;
		obj.fileName = fileName;
		obj.downloadFileDir = dPath;
		obj.downloadWay = 6;
		obj.setStatus(2);
		obj.vid = vid;
		obj.fileSize = size;
		obj.downloadSource = DownloadObject.DownloadSource.DOWNLOAD_DEFAULT;
		List<DownloadObject> dList = new ArrayList<DownloadObject>();
		dList.add(obj);
		DebugLog.log(TAG, "addTransferDownloadTask:", obj.toString());
		if (mDownloader != null) {
			mDownloader.addDownloadTasks(dList);
			addLocalDownloadCache(dList);
		}
	}

	/**
	 * 批量更新下载任务
	 */
	public void updateDownloadBatch(List<DownloadObject> downloadList) {
		// Writes the given objects with key 39; a null or empty list does nothing.
		if (downloadList == null || downloadList.size() == 0) {
			return;
		}
		mDownloader.updateDownloadTasks(downloadList, 39);
	}

	/**
	 * 更新下载任务的播放记录
	 */
	public void updateDownloadPlayRc(Map<String, Object> maps) {

		// Collects the non-empty keys as task ids and passes them, with the whole map, under key
		// 34. Entries with empty keys stay in the map but are not listed as ids.
		if (maps == null || maps.size() == 0) {
			return;
		}

		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : maps.entrySet()) {
			if (!TextUtils.isEmpty(entry.getKey())) {
				ids.add(entry.getKey());
			}
		}

		if (ids.size() == 0) {
			return;
		}
		mDownloader.updateDownloadTasks(ids, 34, maps);
	}

	/**
	 * 更新未开始下载任务的下载路径
	 */
	public void updateDownloadPath() {
		// Picks tasks whose getStatus() is not 2 and that have downloaded nothing, then rewrites
		// their path with key 33. Nothing is sent when no task qualifies.
		List<DownloadObject> updateList = new ArrayList<DownloadObject>();
		for (DownloadObject obj : mDownloadList) {
			if (obj.getStatus() != 2
					&& obj.getCompleteSize() == 0) {
				updateList.add(obj);
			}
		}
		if (updateList.size() == 0) {
			return;
		}
		mDownloader.updateDownloadTasks(updateList, 33);
	}

	/**
	 * Same key 33 path rewrite for a list chosen by the caller; a null or empty list does nothing.
	 */
	public void updateDownloadPath(List<DownloadObject> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		mDownloader.updateDownloadTasks(list, 33);
	}

	/**
	 * 更新已下完任务的红点状态
	 */
	public void updateDownloadRedDotstatus(String tvId) {
		// For a FINISHED task with clicked 0 whose getId() equals tvId, sets field 32 to "1" and
		// marks its red dot shown. tvId must not be null. It iterates the live list.
		for (DownloadObject obj : mDownloadList) {
			if (obj.status == DownloadStatus.FINISHED && obj.clicked == 0) {
				if (tvId.equals(obj.getId())) {
					DebugLog.log(TAG, tvId);
					updateDownloadObject(tvId, 32, "1");
					ReddotHelper.markRedDotShown(obj);
				}
			}
		}
	}

	public void updateDubiSwitch(String downloadKey, boolean newState) {
		updateDownloadObject(downloadKey, 36, newState);
	}

	/**
	 * Sends the single object from message.obj to DownloadSwitch without chunking.
	 */
	@Override
	public void updateLocalDownloadCache(Message message) {
		DebugLog.log(TAG, "updateLocalDownloadCache");
		long start = System.currentTimeMillis();
		DownloadObject obj = (DownloadObject) message.obj;
		if (obj != null) {
			List<DownloadObject> list = new ArrayList<DownloadObject>();
			list.add(obj);
			updateLocalDownloadCacheForCommon(list);
		}
		DebugLog.log(TAG, "updateLocalDownloadCacheForCommon cost:", (System.currentTimeMillis() - start));
	}

	/**
	 * Rebuilds the whole local cache from mDownloadList in LIMIT_SIZE chunks; the message is not
	 * read.
	 */
	@Override
	public void resetLocalDownloadCache(Message message) {
		DebugLog.log(TAG, "resetLocalDownloadCache");
		long start = System.currentTimeMillis();
		updateLocalDownloadCache(mDownloadList);
		DebugLog.log(TAG, "resetLocalDownloadCache cost = ", (System.currentTimeMillis() - start));
	}

	/**
	 * Local cache entries are keyed as albumId~tvId, so album 12 and tv 34 give 12~34.
	 */
	@Override
	public void removeLocalDownloadCache(Message message) {
		DebugLog.log(TAG, "removeLocalDownloadCache");
		long start = System.currentTimeMillis();
		List<DownloadObject> list = (List<DownloadObject>) message.obj;
		
		List<String> keys = new ArrayList<>();
		if (list != null && !list.isEmpty()) {
			for (DownloadObject obj : list) {
				keys.add(obj.albumId + "~" + obj.tvId);
			}
			DownloadSwitch.removeLocalCache(keys);
		}
		
		DebugLog.log(TAG, "removeLocalDownloadCache cost:", (System.currentTimeMillis() - start));
	}

	/**
	 * Null-safe entry to the chunked cache update, called after the downloader accepts tasks.
	 */
	public void addLocalDownloadCache(List<DownloadObject> list) {
		DebugLog.log(TAG, "addLocalDownloadCache");
		long start = System.currentTimeMillis();
		if (list != null) {
			updateLocalDownloadCache(list);
		}
		DebugLog.log(TAG, "addLocalDownloadCache cost = ", (System.currentTimeMillis() - start));
	}

	/**
	 * Splits the list into index ranges and sends each slice separately; each slice is a copy made
	 * by getSubDownloadList.
	 */
	private void updateLocalDownloadCache(List<DownloadObject> list) {
		if (list != null && list.size() > 0) {
			int[][] tdivide = divideLocalDataCacheForCommon(list);
			if (tdivide != null) {
				for (int i = 0; i < tdivide.length; i++) {
					List<DownloadObject> subList = getSubDownloadList(list, tdivide[i][0],
							tdivide[i][1]);
					updateLocalDownloadCacheForCommon(subList);
				}
			}
		}
	}

	private void updateLocalDownloadCacheForCommon(List<DownloadObject> list) {
		if (list != null && list.size() > 0) {
			DownloadSwitch.updateLocalCache(list);
		}
	}

	/**
	 * Returns [start, end) pairs of at most LIMIT_SIZE objects. Example with 130 objects: mod 10
	 * and requestTime 3 give [0,60), [60,120), [120,130). 60 objects give the single pair [0,60).
	 * Null or empty input returns null.
	 */
	private int[][] divideLocalDataCacheForCommon(List<DownloadObject> list) {
		if (list != null && list.size() > 0) {
			int videoSize = list.size();
			int mod = videoSize % LIMIT_SIZE;
			int requestTime = mod == 0 ? videoSize / LIMIT_SIZE : videoSize / LIMIT_SIZE + 1;
			int startPosition = 0;
			int endPosition = 0;
			DebugLog.log(TAG, "videoSize:", videoSize);
			DebugLog.log(TAG, "requestTime:", requestTime);

			int[][] tdivide = new int[requestTime][2];
			if (requestTime <= 1) {
				DebugLog.log(TAG, "less than 100 tasks");
				tdivide[0][0] = 0;
				tdivide[0][1] = videoSize;
			} else {
				DebugLog.log(TAG, "more than 100 tasks");
				for (int i = 0; i < requestTime; i++) {
					startPosition = LIMIT_SIZE * i;
					if (i == (requestTime - 1) && mod != 0) {
						endPosition = startPosition + mod;
					} else {
						endPosition = LIMIT_SIZE * (i + 1);
					}
					tdivide[i][0] = startPosition;
					tdivide[i][1] = endPosition;
				}
			}
			return tdivide;
		}
		return null;
	}

	/**
	 * 异步删除下载任务
	 */
	public void removeDownloadTaskAsync(final List<DownloadObject> infoList) {

		// Runs the base class's deleteDownloadTask on a background task instead of the calling
		// thread.
		DebugLog.log(TAG, "VideoDownloadController>>removeDownloadTaskAsync");
		new BaseAsyncTask<Void, Void, Void>() {

			@Override
			public Void doInBackground(Void[] params) {
				deleteDownloadTask(infoList);
				return null;
			}
		}.execute();
	}

	public void removeOneReddot(String id) {
		ReddotHelper.removeRedDot(id);
	}

	/**
	 * The loop is skipped when both red dot lists are empty; otherwise ids must not be null.
	 */
	public void removeOneReddot(List<String> ids) {
		if (ReddotHelper.getVideoRedDots().size() == 0 && ReddotHelper.getAlbumRedDots().size() == 0) {
			DebugLog.log("ReddotHelper", "videoReddotList&&albumRedDotList为空");
		} else {
			for (String id : ids) {
				removeOneReddot(id);
			}
		}
	}

	/**
	 * 下载任务停止并清空
	 */
	public void stopAndClear() {
		// Detaches the listener, empties the list, posts MSG_ON_DELETE and refreshes
		// DownloadSwitch. Clearing isInit and hasCountDownload lets a later init() register again
		// and lets the offline-or-continue check run once more.
		DebugLog.log(TAG, "VideoDownloadController>>stopAndClear");

		if (mDownloader != null) {
			mDownloader.unregisterListener(mDownloaderListener);
			mDownloadList.clear();
			mDownloadLogicHandler.sendEmptyMessage(MSG_ON_DELETE);
			DownloadSwitch.refreshDownloadList();
		}
		isInit = false;
		hasCountDownload = false;
	}

	/**
	 * The parallel count is saved to shared preferences even when there is no downloader.
	 */
	public void setMaxParalleNum(int num)
	{
		if(null != mDownloader) {
			mDownloader.setMaxParalleNum(num);
		}

		// store to sp
		SharedPreferencesFactory.set(mContext, "SP_KEY_DOWNLOAD_PARALLE_NUM", num);
	}

	/**
	 * Only a fully offline status is handled specially. Any other status, cellular included,
	 * starts the task by its id.
	 */
	protected void checkNetBeforeDownload(NetworkStatus currentStatus, Context context, DownloadObject ddo) {
		if (NetworkStatus.OFF == currentStatus) {
			DebugLog.log(TAG,"下载走无网络通道");
			if (!isFromSDK) {
				NotificationFactory.getInstance(context).showNoNetworkNotification();
			}
		} else {
			DebugLog.log(TAG,"下载走wifi通道");
			if (mDownloader != null) {
				mDownloader.startDownload(ddo.getId());
			}
		}
	}

	/**
	 * Pass-through to the downloader. The retry paths use status 0 to reset a task and 3 to fail
	 * it.
	 */
	public void setTaskStatus(final DownloadObject obj, final int status) {
		DebugLog.log(TAG, "setTaskStatus:", status);
		if (null != mDownloader) {
			mDownloader.setTaskStatus(obj, status);
		}
	}

	public void setFromSDK(boolean isFromSDK) {
		this.isFromSDK = isFromSDK;
	}

	public boolean hasDownloadList() {
		boolean hasDownloadList = mDownloadList != null && !mDownloadList.isEmpty();
		DebugLog.log(TAG, "hasDownloadList:", hasDownloadList);
		return hasDownloadList;
	}

	/**
	 * update user info
	 *
	 */
	public void notifyLogin() {
		// getUserInfo returns the cookie at index 0 and the user id at index 1. Both, along with
		// the VIP flags, are copied into AutoDownloadManager.
		DebugLog.log(TAG, "notifyLogin");
		String[] values = DownloadDirUtils.getUserInfo();
		String authCookie = values[0];
		String userId = values[1];
		DebugLog.log(TAG, "userId:", userId, " userCookie:", authCookie);
		AutoDownloadManager.getInstance().setUserId(userId);
		AutoDownloadManager.getInstance().setUserCookie(authCookie);
		AutoDownloadManager.getInstance().setVip(DownloadDirUtils.isVip());
		AutoDownloadManager.getInstance().setTennisUser(DownloadDirUtils.isTennisVip());
		AutoDownloadManager.getInstance().setSportsVip(DownloadDirUtils.isSportsVip());
		AutoDownloadManager.getInstance().setFunVip(DownloadDirUtils.isFunVip());
		DebugLog.log(TAG, " isSliverViporVip:", AutoDownloadManager.getInstance().isVip(), "isTennisUser",
				AutoDownloadManager.getInstance().isTennisUser(), "isSportsVip", AutoDownloadManager.getInstance().isSportsVip(),
				"isFunVip", AutoDownloadManager.getInstance().isFunVip());
	}

	/**
	 * Same update as notifyLogin, with values supplied by the caller instead of DownloadDirUtils.
	 */
	public void notifyLoginNew(String userId, String authCookie, boolean isVip, boolean isTennis, boolean isSports, boolean isFun) {
		DebugLog.log(TAG, "notifyLoginNew");
		DebugLog.log(TAG, "userId:", userId, " userCookie:", authCookie);
		AutoDownloadManager.getInstance().setUserId(userId);
		AutoDownloadManager.getInstance().setUserCookie(authCookie);
		AutoDownloadManager.getInstance().setVip(isVip);
		AutoDownloadManager.getInstance().setTennisUser(isTennis);
		AutoDownloadManager.getInstance().setSportsVip(isSports);
		AutoDownloadManager.getInstance().setFunVip(isFun);

		DebugLog.log(TAG, " isSliverViporVip:", AutoDownloadManager.getInstance().isVip(), "isTennisUser",
				AutoDownloadManager.getInstance().isTennisUser(), "isSportsVip", AutoDownloadManager.getInstance().isSportsVip(),
				"isFunVip", AutoDownloadManager.getInstance().isFunVip());
	}

	/**
	 * A user of type 5 first has VIP acceleration reset to 0. Then the type becomes 1 and the user
	 * fields are cleared.
	 */
	public void notifyLogout() {
		DebugLog.log(TAG, "notifyLogout");
		if (CubeStatistics.getUserType() == 5) {
			DownloadSwitch.resetVipAccelerate(0L);
			DebugLog.log(TAG, "vip or silverVip or tennis logout");
		}
		CubeStatistics.setUserType(1);
		AutoDownloadManager.getInstance().setUserId("");
		AutoDownloadManager.getInstance().setUserCookie("");
		AutoDownloadManager.getInstance().setVip(false);
		AutoDownloadManager.getInstance().setTennisUser(false);
		AutoDownloadManager.getInstance().setSportsVip(false);
		AutoDownloadManager.getInstance().setFunVip(false);
	}

	/**
	 * Marks the user as type 5, with acceleration on and no speed limit.
	 */
	public void tryVipAccelerateLogin() {
		DebugLog.log(TAG, "tryVipAccelerateLogin");
		CubeStatistics.setUserType(5);
		CubeStatistics.setAccelerateOn(true);
		CubeStatistics.setSpeedLimit(false);
	}

	/**
	 * @deprecate do not use anymore
	 */
	@Deprecated
	public void tryVipAccelerateOutLogin() {
		DebugLog.log(TAG, "tryVipAccelerateOutLogin");
		if (DownloadDirUtils.isVip() || DownloadDirUtils.isTennisVip() || DownloadDirUtils.isFunVip() || DownloadDirUtils.isSportsVip()) {
			CubeStatistics.setUserType(5);
			CubeStatistics.setAccelerateOn(false);
			CubeStatistics.setSpeedLimit(true);
		} else {
			CubeStatistics.setAccelerateOn(false);
			CubeStatistics.setSpeedLimit(true);
			CubeStatistics.setUserType(1);
		}
	}

	/**
	 * Both branches turn acceleration off and enable the speed limit; the flag only chooses user
	 * type 5 or 1.
	 */
	public void tryVipAccelerateOutLoginNew(boolean isSilverOrTennisVip) {
		DebugLog.log(TAG, "tryVipAccelerateOutLoginNew");
		if (isSilverOrTennisVip) {
			CubeStatistics.setUserType(5);
			CubeStatistics.setAccelerateOn(false);
			CubeStatistics.setSpeedLimit(true);
		} else {
			CubeStatistics.setAccelerateOn(false);
			CubeStatistics.setSpeedLimit(true);
			CubeStatistics.setUserType(1);
		}
	}

	@Deprecated
	public void onPortraitToDownloadUI() {
		DebugLog.log(TAG, "onPortraitToDownloadUI");
	}

	/**
	 * Runs at most once per init cycle, guarded by hasCountDownload, on a background job. It
	 * counts downloads, then shows the offline dialog with the finished count when offline, the
	 * continue check on cellular, and nothing on Wi-Fi. Unused star images are cleaned up at the
	 * end in every case.
	 */
	public void showOfflineOrContinueDialog() {
		DebugLog.log(TAG, "showOfflineOrContinueDialog 1");
		if (!hasCountDownload) {
			hasCountDownload = true;
			DebugLog.log(TAG, "showOfflineOrContinueDialog 2");
			JobManagerUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					DebugLog.log(TAG, "showOfflineOrContinueDialog 3");
					int downloadCompleteSize = calculateDownloadCount(mDownloadList);
					DebugLog.log(TAG, "onLoad downloadCompleteSize:", downloadCompleteSize);
					NetworkStatus netStatus = NetworkUtils2.getNetworkStatus(mContext);
					if (netStatus == NetworkStatus.WIFI) {
						DebugLog.log(TAG, "showOfflineOrContinueDialog>>wifi network");
					} else if (netStatus == NetworkStatus.OFF) {
						DownloadSwitch.showOfflineDialog(downloadCompleteSize);
						DebugLog.log(TAG, "showOfflineOrContinueDialog>>no network,show offline dialog!");
					} else {
						showContinueDialog();
					}

					DebugLog.log(TAG, "onLoad delete star imgs");
					deleteStarImgs();
				}

			}, "showOfflineDialog");
		}
	}

	/**
	 * Deletes star-image folders that no longer belong to tasks. With no tasks, or no star parent
	 * folders found, it falls back to deleting the starImg folder on every storage. Otherwise it
	 * deletes the children of each star parent folder whose names are not album ids of current
	 * tasks.
	 */
	private void deleteStarImgs() {
		long start = System.currentTimeMillis();
		if (mDownloadList == null || mDownloadList.isEmpty()) {
			DebugLog.log(TAG, "deleteStarImgs mDownloadList is empty,deleteByStoragePath");
			deleteByStoragePath();
			return;
		}
		List<String> starParentDirList = new ArrayList<String>();
		List<String> aidList = new ArrayList<String>();
		prepareStarParentDirList(starParentDirList, aidList);
		if (starParentDirList.isEmpty()) {
			DebugLog.log(TAG, "deleteStarImgs starParentDirList is empty,deleteByStoragePath");
			deleteByStoragePath();
			return ;
		}
		DebugLog.log(TAG, "deleteStarImg get star img parent path and albumId cost:", System.currentTimeMillis() - start);
		List<String> filterDirList = new ArrayList<String>();
		prepareDeleteAidDirList(filterDirList, starParentDirList, aidList);
		DebugLog.log(TAG, "deleteStarImg  filter delete path cost:", System.currentTimeMillis() - start);
		if(!filterDirList.isEmpty()) {
			for(String path : filterDirList){
				FileUtils.deleteFiles(new File(path));
			}
		}else{
			DebugLog.log(TAG, "deleteStarImg no delete img path");
		}
		DebugLog.log(TAG, "deleteStarImg delete star img path cost:", System.currentTimeMillis() - start);
	}

	/**
	 * Looks under the storage path plus Android/data/<package>/files on each StorageCheckor item
	 * and deletes the first child named starImg. The suffix is appended directly, so storage paths
	 * must end with a separator.
	 */
	private void deleteByStoragePath() {
		long start = System.currentTimeMillis();
		List<File> storageList = new ArrayList<File>();
		List<StorageItem> storageItemList = StorageCheckor.sdCardItems;
		if (storageItemList == null || storageItemList.isEmpty()) {
			DebugLog.log(TAG, "deleteByStoragePath storage item is null");
			return;
		}
		for (StorageItem storageItem : storageItemList){
			String path = storageItem.path ;
			storageList.add(new File(path+ "Android/data/"+QyContext.getAppContext().getPackageName()+"/files"));
		}
		for (File file : storageList) {
			DebugLog.log(TAG, "deleteByStoragePath check storage:", file.getAbsolutePath());
			File[] listFiles = file.listFiles();
			if (listFiles == null) {
				continue;
			}
			for (File listFile : listFiles) {
				if (listFile.getName().equals("starImg")) {
					DebugLog.log(TAG, "deleteByStoragePath find star img:", listFile.getAbsolutePath());
					FileUtils.deleteFiles(listFile);
					break;
				}
			}
		}
		DebugLog.log(TAG, "deleteByStoragePath cost:", System.currentTimeMillis()-start);
	}

	/**
	 * Collects the distinct parent folders of star-image dirs and the distinct album ids, only
	 * from downloadWay 8 tasks that support stars.
	 */
	private void prepareStarParentDirList(List<String> starParentDirList,
			List<String> aidList) {
		for (DownloadObject obj : mDownloadList) {
			if (obj.downloadWay == 8
					&& obj.supportStar) {
				String starImgDir = obj.getStarImgDir();
				if (!TextUtils.isEmpty(starImgDir)) {
					File starImgDirFile = new File(starImgDir);
					String starParentDir = starImgDirFile.getParentFile()
							.getAbsolutePath();
					if (!starParentDirList.contains(starParentDir)) {
						DebugLog.log(TAG, "deleteStarImgs starParentDir:",
								starParentDir);
						starParentDirList.add(starParentDir);
					}
				}
				if (!TextUtils.isEmpty(obj.albumId)
						&& !aidList.contains(obj.albumId)) {
					aidList.add(obj.albumId);
					DebugLog.log(TAG, "deleteStarImgs albumId:", obj.albumId);
				}
			}
		}
	}

	/**
	 * Compares the child names of each parent folder with the album ids. An empty aidList marks
	 * every child for deletion; otherwise only children matching no id are marked. Example:
	 * children 11 and 22 with aidList [11] mark only 22.
	 */
	private void prepareDeleteAidDirList(List<String> filterDirList, List<String> starParentDirList, List<String> aidList) {
		for (String starParentDir : starParentDirList) {
			File parentFile = new File(starParentDir);
			String[] filterRules = parentFile.list();
			if (filterRules == null || filterRules.length == 0) {
				DebugLog.log(TAG, "deleteStarImgs no star parent dir,do nothing");
				continue ;
			}
			if (aidList.isEmpty()) {
				DebugLog.log(TAG, "deleteStarImgs aid list is empty,delete all");
				for (String filterRule : filterRules) {
					filterDirList.add(starParentDir+ File.separator + filterRule);
					DebugLog.log(TAG, "deleteStarImgs delete:", starParentDir, File.separator, filterRule);
				}
			} else {
				DebugLog.log(TAG, "deleteStarImgs aid lis is not empty,compare");
				for (String filterRule : filterRules) {
					if (!aidList.contains(filterRule)) {
						filterDirList.add(starParentDir+File.separator + filterRule);
						
						DebugLog.log(TAG, "deleteStarImgs delete:", starParentDir, File.separator, filterRule);
					}
				}
			}
		}
	}

	/**
	 * Counts finished tasks and DEFAULT, DOWNLOADING or WAITING tasks, plus the distinct album
	 * keys in each group, and stores the four numbers in shared preferences. Returns only the
	 * finished task count. The album key is getName() for single episodes, _a_t for TV type and
	 * clm otherwise, so two episodes of one series count as one album.
	 */
	private int calculateDownloadCount(List<DownloadObject> list) {
		int totalCount = 0;
		int totalDownloadingCount = 0;
		List<String> totalCountList = new ArrayList<String>();
		List<String> downloadingCountList = new ArrayList<String>();
		List<DownloadObject> finalList = new ArrayList<DownloadObject>();
		// Iterates a snapshot, so changes to the shared list during the loop do not affect it.
		finalList.addAll(list);
		for (DownloadObject obj : finalList) {
			switch(obj.status) {
			case FINISHED:
					totalCount += 1;
					String albumId;
					if (obj.displayType == DownloadObject.DisplayType.SINGLE_EPISODE) {
						albumId = obj.getName();
					} else if (obj.displayType == DownloadObject.DisplayType.TV_TYPE) {
						albumId = obj._a_t;
					} else {
						albumId = obj.clm;
					}
					if (!totalCountList.contains(albumId)) {
						totalCountList.add(albumId);
					}
					break;
				case DEFAULT:
				case DOWNLOADING:
				case WAITING:
					totalDownloadingCount += 1;
					String albumId1;
					if (obj.displayType == DownloadObject.DisplayType.SINGLE_EPISODE) {
						albumId1 = obj.getName();
					} else if (obj.displayType == DownloadObject.DisplayType.TV_TYPE) {
						albumId1 = obj._a_t;
					} else {
						albumId1 = obj.clm;
					}
					if (!downloadingCountList.contains(albumId1)) {
						downloadingCountList.add(albumId1);
					}
					break;
				default:
					break;
			}
		}
		int albumCount = totalCountList.size();
		int albumDownloadingCount = downloadingCountList.size();
		
		SharedPreferencesFactory.set(mContext, "DOWNLOADED_VIDEO", totalCount, "song_download", true);
		SharedPreferencesFactory.set(mContext, "DOWNLOADING_VIDEO", totalDownloadingCount, "song_download", true);
		SharedPreferencesFactory.set(mContext, "DOWNLOADED_ALBUM", albumCount, "song_download", true);
		SharedPreferencesFactory.set(mContext, "DOWNLOADING_ALBUM", albumDownloadingCount, "song_download", true);
		
		return totalCount;

	}
	
	
	/**
	 * Acts only when mobile downloads are allowed, no task is running, and some task is DEFAULT or
	 * DOWNLOADING. Traffic-package users get the direct-flow continue dialog; others get the plain
	 * one.
	 */
	private void showContinueDialog() {
		if (!DownloadDirUtils.isAllowMobileDownload()) {
			DebugLog.log(TAG, "showOfflineOrContinueDialog>>4G network and not allow download in mobile");
			return;
		}
		boolean isDirectFlowValid = TrafficHelper.isTrafficUser();
		boolean hasRunningTask = hasRunningTask();
		boolean hasDefaultOrDownloading = hasDefaultOrDownloading();
		DebugLog.log(TAG, "isDirectFlowValid:", isDirectFlowValid);
		DebugLog.log(TAG, "hasRunningTask:", hasRunningTask);
		DebugLog.log(TAG, "hasDefaultOrDownloading:", hasDefaultOrDownloading);
		if (isDirectFlowValid) {
			DebugLog.log(TAG, "showOfflineOrContinueDialog>>direct flow valid actually");
			if (!hasRunningTask() && hasDefaultOrDownloading()) {
				DownloadSwitch.showDirectFlowContinueDialog();
				DebugLog.log(TAG, "showOfflineOrContinueDialog>>has running task or downloading task");
			} else {
				DebugLog.log(TAG, "showOfflineOrContinueDialog>>no running task or downloading task");
			}
		} else {
			if (!hasRunningTask() && hasDefaultOrDownloading()) {
				DownloadSwitch.showContinueDialog();
				DebugLog.log(TAG, "showOfflineOrContinueDialog>>direct flow invalid actually");
			}
		}
	}

	/**
	 * Sends the input to DownloadSwitch's cache before adding, then again in chunks if the
	 * downloader accepts the copy. A null or empty input still calls addDownloadTasks, with an
	 * empty list.
	 */
	public void addDownloadTaskForBatch(List<DownloadObject> list) {
		List<DownloadObject> newList = new ArrayList<DownloadObject>();
		if(list != null && list.size() > 0){
			newList.addAll(list);
			DownloadSwitch.updateLocalCache(list);
		}
		if (mDownloader == null) {
			DebugLog.log(TAG, "addDownloadTaskForPlayer mDownloader is null");
			return;
		}
		if(mDownloader.addDownloadTasks(newList)){
			DebugLog.log(TAG, "addDownloadTaskForPlayer addDownloadTaskForBiz Success");
			addLocalDownloadCache(newList);
		}
	}
}
