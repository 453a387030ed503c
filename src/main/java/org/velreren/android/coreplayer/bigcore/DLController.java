/*
 * Keeps the process-wide state for choosing and loading the native player core. One lazily created
 * instance holds a version manager, a runtime status record and a codec status record. init builds
 * the manager and calls initKernelConfig, which picks a kernel id and fills the list of library
 * paths that loadLib then loads, or falls back to the system core id "4". Server updates that
 * arrive before init are parked in a map and posted once init ends. Path lookups search the load
 * list by file name, and a count of open players gates the broadcast in applyPlayCore.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * inner controller and data holder
 */
public class DLController {
    public static final String TAG = "DLController";

    /**
     * Category passed first to every DebugLog call in this class.
     */
    private static final String PLAY_SDK_LOADLIB = "PLAY_SDK_LOADLIB";

    /**
     * The PATH_ keys have two roles: getSoPathByKey maps each to a library file name, and
     * setDownloadSoPath uses most of them as preference keys.
     */
    public static final String PATH_LIBHCDNCLIENTNET = "PATH_LIBHCDNCLIENTNET";

    public static final String PATH_LIBCURL = "PATH_LIBCURL";

    public static final String PATH_LIBHCDNDOWNLOADER = "PATH_LIBHCDNDOWNLOADER";

    public static final String PATH_CUPID = "PATH_CUPID";

    public static final String PATH_PROTECT = "PATH_PROTECT";

    /**
     * Only a preference key, for the app version name stored next to PATH_PROTECT; getSoPathByKey
     * has no branch for it, so asking for it yields an empty path.
     */
    public static final String PATH_PROTECT_APPVERSION = "PATH_PROTECT_APPVERSION";

    public static final String PATH_QTP = "PATH_QTP";

    public static final String PATH_GNUSTL = "PATH_GNUSTL";

    /**
     * The only tag ever put into mPendingTask, used by the private updateKernelInfoFromServer.
     */
    private static final String UPDATE_LIB_TASK_TAG = "update_dynamic_core_config";

    public static final String MOBILE_NETWORK_DOWNLOAD_OPEN = "1";

    /**
     * Number of players currently open, raised by onEnterPlayer and lowered by onQuitPlayer; it is
     * atomic, so those calls may come from any thread.
     */
    private final AtomicInteger mNativePlayerCount = new AtomicInteger();

    /**
     * Created in init; methods that dereference it before init would fail, and only
     * tryToDownloadDLUpdate checks it for null.
     */
    private LibsVerManager mDLLibVersionManager;

    /**
     * Shared, mutable record of the chosen kernel id, the library paths to load and the load
     * results; written by initKernelConfig, loadLib, applyPlayCore and switchToSystemCore, and
     * read by the check methods.
     */
    private final PlayerCoreRuntimeStatus mPlayerCoreRuntimeStatus = new PlayerCoreRuntimeStatus();

    private final CodecRuntimeStatus mCodecRuntimeStatus = new CodecRuntimeStatus();

    private Context mContext;

    /**
     * Set through setReason and shown only by getPlayerCoreInfo while the id is "4"; null until
     * set.
     */
    private String mLoadBigCoreFailReason;

    public static final String KEY_MOBILE_NETWORK_DOWNLOAD = "com.velreren.video.MOBILE_NETWORK_DOWNLOAD";
    /**
     * 为true时不检查、不更新内核库
     */
    private boolean onlyUseSimpleCore;

    /**
     * Concurrent so that an updater thread and init can put and remove entries at the same time
     * without extra locking.
     */
    private final ConcurrentMap<String, Runnable> mPendingTask = new ConcurrentHashMap<>();

    /**
     * Guards creation of the context and manager together with the method monitor of init.
     */
    private final Object mInitLock = new Object();

    /**
     * if kernel config init failed, loadLib won't load
     */
    private boolean isInitKernelConfigSuccess = false;

    /**
     * Volatile so a thread calling hasInit without holding a lock sees the flag after init sets
     * it.
     */
    private volatile boolean mHasInit = false;

    /**
     * The holder class is loaded on the first call, so the single instance is created then and the
     * JVM's class initialization ensures only one exists.
     */
    public static DLController getInstance() {
        return Holder.CONTROLLER;
    }

    private boolean hasInit() {
        return mHasInit;
    }

    public boolean hasloadLibExecuted() {
        return mHasloadLibExecuted;
    }

    /**
     * Cleared at the start of loadLib and set at its end, so applyPlayCore acts only after a whole
     * loadLib pass.
     */
    private volatile boolean mHasloadLibExecuted;

    /**
     * Changed only through setDownloadFinish; nothing in this class sets it by itself.
     */
    private volatile boolean mHasDownloadFinished;

    /**
     * Exposed through lockInit, tryLockInit and unLockInit for callers to serialize their own
     * work; no method here takes it. Being reentrant, each successful lock needs one unLockInit
     * from the same thread.
     */
    private final ReentrantLock mLoadlibReentrantLock = new ReentrantLock();

    public static final String KERNEL_AND_HCDNVERSION = "com.velreren.video.KERNEL_AND_HCDNVERSION";

    /**
     * Private so that getInstance is the only way to reach the controller.
     */
    private DLController() {

    }

    public void setDownloadFinish(boolean hasDownloadFinish) {
        mHasDownloadFinished = hasDownloadFinish;
    }

    public boolean hasDownloadFinish() {
        return mHasDownloadFinished;
    }

    @NonNull
    public PlayerCoreRuntimeStatus getPlayCoreStatus() {
        return mPlayerCoreRuntimeStatus;
    }

    /**
     * 库加载完成且播放器未运行时，广播当前内核类型；codec类型为1时切换到系统内核
     */
    public boolean applyPlayCore() {
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " applyPlayCore start");
        String coreType;
        // All four must hold: loadLib has finished, no player is open, mLoadCupidLibSuccess is set
        // and a kernel id exists; otherwise only the version is saved and false is returned.
        if (mHasloadLibExecuted && !isPlayerRunning() && mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess &&
                mPlayerCoreRuntimeStatus.mCurrentKernelType != null) {
            coreType = mPlayerCoreRuntimeStatus.mCurrentKernelType;
            // Id "1" or "5" with codec type 1 becomes "4", the id checkIsSystemCore tests for, and
            // reason 4 is recorded; this is the only path returning true. Example: id "5" with
            // codec 1 gives "4" and true, while id "5" with codec 0 keeps "5", is broadcast and
            // returns false.
            if (("1".equals(coreType) || "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)) && mPlayerCoreRuntimeStatus.mCodecType == 1) {
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " applyPlayCore", "coreType=SYSTEM_CORE");
                mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
                sendCoreChangeBroadcast(mContext);
                // Right after switching to "4" neither big-core check passes, so the version read
                // here is null and null is stored.
                savePlayKernelAndHCDNSoVersion();
                mCodecRuntimeStatus.mSystemCoreReason = 4;
                return true;
            }
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " applyPlayCore", "mCurrentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);
            // Re-announces the unchanged id, then falls through to the save below and returns
            // false.
            sendCoreChangeBroadcast(mContext);
        }
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " applyPlayCore", "Ignore;also use coreType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " applyPlayCore end");

        savePlayKernelAndHCDNSoVersion();
        return false;
    }

    /**
     * The current id, which may be null when called directly, travels as the "mCurrentPlayCore"
     * extra of an implicit broadcast; applyPlayCore passes the context stored by init.
     */
    public void sendCoreChangeBroadcast(@NonNull Context context) {
        Intent intent = new Intent();
        intent.putExtra("mCurrentPlayCore", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        intent.setAction("qy.player.core.type");
        context.sendBroadcast(intent);
    }

    /**
     * When local full libraries are forced, any id other than "4" counts, including "5" and null;
     * otherwise only "1" does.
     */
    public boolean checkIsBigCore() {
        if (PlayerStrategy.getInstance().isUseLocalFullSo()) {
            return !checkIsSystemCore();
        }
        return "1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    /**
     * Always false when local full libraries are forced, so "5" is then reported by checkIsBigCore
     * instead.
     */
    public boolean checkIsSimplifiedBigCore() {
        if (PlayerStrategy.getInstance().isUseLocalFullSo()) {
            return false;
        }
        return "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    /**
     * The system core never reports full ffmpeg, whatever the status flag holds.
     */
    public boolean checkIsFullFfmpegExist() {
        if (checkIsSystemCore()) {
            return false;
        }
        boolean result = mPlayerCoreRuntimeStatus.mIsUsingFullFfmpeg;
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " checkIsFullFfmpegExist result = ", result);
        return result;
    }

    public boolean checkIsSystemCore() {
        return "4".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    /**
     * @param libs path keys, such as PATH_CUPID, PATH_QTP
     * @return path key and verified library path, empty if not found
     */
    public HashMap getEffectiveLibPath(@NonNull List<String> libs) {
        // A lookup before init runs init with the app context and no test version, then builds the
        // big-core JSON; both happen on the calling thread, which init marks as worker-thread
        // work.
        if (!hasInit()) {
            init(QyContext.getAppContext(),false);
            BigCoreLibLoader.initBigCoreJson(mContext, mPlayerCoreRuntimeStatus);
        }
        // Every requested key gets an entry: a found path passes through Tools.verifySo, an
        // unknown key or absent library maps to an empty string, and duplicate keys collapse into
        // one entry.
        HashMap result = new HashMap(libs.size());
        String soPath;
        for (String lib : libs) {
            soPath = getSoPathByKey(lib);
            if (!TextUtils.isEmpty(soPath)) {
                result.put(lib, Tools.verifySo(soPath));
            } else {
                result.put(lib, "");
            }
        }

        return result;
    }

    /**
     * Returns the rate string held in the codec status, which this class never writes.
     */
    public String getSupportedRates() {
        return this.mCodecRuntimeStatus.mDownloadRate;
    }

    /**
     * For either big-core id returns the player version and SDK version joined by a space; a
     * missing native method, field or library is logged and yields null, as does the system core.
     */
    public String getPlayKernelAndHCDNSoVersion() {
        if (checkIsBigCore() || checkIsSimplifiedBigCore()) {
            try {
                return PumaPlayer.GetMctoPlayerVersion() + " " + Cupid.getSdkVersion();
            } catch (UnsatisfiedLinkError e) {
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " getPlayKernelAndHCDNSoVersion", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " getPlayKernelAndHCDNSoVersion", e.getMessage());
            }
        }
        return null;
    }

    private void savePlayKernelAndHCDNSoVersion()  {
        // Stores the current version string, possibly null, under KERNEL_AND_HCDNVERSION through
        // ConsistencyDataUtils; applyPlayCore calls it on each of its exits.
        ConsistencyDataUtils.setValue(mContext,KERNEL_AND_HCDNVERSION,getPlayKernelAndHCDNSoVersion());
    }

    /**
     * Read by checkAndUpdateLibs and updateKernelInfoFromServer on their next call; when true both
     * return without contacting the manager.
     */
    public void setOnlyUseSimpleCore(boolean onlyUseSimpleCore) {
        this.onlyUseSimpleCore = onlyUseSimpleCore;
    }

    public void checkAndUpdateLibs(IPlayerRequestCallBack iPlayCoreUpgradeCallback,
                                   final DLDownloadManager.IPlayCoreDownloadCallback iPlayCoreDownloadCallback,
                                   boolean startDownload) {
        // Under either flag no update check runs, and the download callback, if given, receives
        // downloadCoreFailure at once as its result.
        if (onlyUseSimpleCore || PlayerStrategy.getInstance().isUseLocalFullSo()) {
            //nothing to do
            if (iPlayCoreDownloadCallback != null) {
                iPlayCoreDownloadCallback.downloadCoreFailure();
            }
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " onlyUseSimpleCore = true");
            return;
        }

        // Needs init to have run first, since the manager is created there.
        mDLLibVersionManager.checkAndUpdateLibs(mContext, iPlayCoreUpgradeCallback,
                iPlayCoreDownloadCallback, startDownload);
    }

    public void updateKernelInfoFromServer(JSONObject resObj, boolean startDownload, boolean isOnlyWifiAllow) {
        if (onlyUseSimpleCore || PlayerStrategy.getInstance().isUseLocalFullSo()) {
            //nothing to do
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " onlyUseSimpleCore = true");
            return;
        }
        // A null response is ignored without a log; otherwise it is parsed into a config and
        // checked by the private overload.
        if (resObj != null) {
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " updateKernelInfoFromServer resObj = ", resObj.toString());
            final PlayerCoreConfigFromServer config = new PlayerCoreConfigFromServer(resObj);
            updateKernelInfoFromServer(config, startDownload, isOnlyWifiAllow);
        }
    }

    private void updateKernelInfoFromServer(final PlayerCoreConfigFromServer config, final boolean startDownload,
            final boolean isOnlyWifiAllow) {
        if (config == null) {
            DebugLog.d(PLAY_SDK_LOADLIB, new Object[]{TAG, " updateKernelInfoFromServer with invalidate config is null"});
            return;
        }
        if (!config.isValidate()) {
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " updateKernelInfoFromServer with invalidate params[kernel_id: ", config.mKernelIdFromServer, ", ",
                    "libSoList: ",
                    config.mLibSoListFromServer, "]");
            return;
        }

        // Wrapping the work lets it run now or wait for init; it captures the config and flags and
        // gives the manager a new DownloadFinishCallback each time.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                mDLLibVersionManager.replaceUpdatableKernelConfig(mContext,
                        config.mKernelIdFromServer,
                        config.mLibSoListFromServer,
                        startDownload,
                        new DownloadFinishCallback(mContext),
                        isOnlyWifiAllow, config.timeStamp
                );
            }
        };

        if (hasInit()) {
            r.run();
        } else {
            // The task is queued before init is checked again: if init finished in between,
            // whichever of this thread and handlePendingTask removes the entry runs it. Run here
            // it executes synchronously on the caller's thread, while handlePendingTask posts it
            // to the job queue.
            mPendingTask.put(UPDATE_LIB_TASK_TAG, r);
            if (hasInit() && mPendingTask.remove(UPDATE_LIB_TASK_TAG, r)) {
                r.run();
            }
        }
    }

    /**
     * Handed to the manager on server updates and by tryToDownloadDLUpdate; only full success is
     * acted on. It keeps the application context, which stays null if null was passed.
     */
    private static class DownloadFinishCallback implements DLDownloadManager.IPlayCoreDownloadCallback {
        Context mLoadContext;

        DownloadFinishCallback(Context context) {
            if (context != null) {
                mLoadContext = context.getApplicationContext();
            }
        }

        @Override
        public void onDownloadProgressChange(float percent) {

        }

        @Override
        public void onPartCoreDownloadSuccess(LibraryItem downloadItem) {

        }

        @Override
        public void downloadCoreSuccess() {
            // Posted to the serial queue under "LoadBigCoreLib"; the job does its work only while
            // the id is "5", and for any other id it does nothing.
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    if (getInstance().checkIsSimplifiedBigCore()) {
                        BigCoreModuleManager.getInstance().loadExtraSo(mLoadContext);
                        // Runs after the extra libraries are loaded, and setDownloadSoPath writes
                        // nothing unless mLoadCupidLibSuccess is set by then.
                        getInstance().setDownloadSoPath();
                        AppInfoHelper.onCupidReady();
                    }
                }
            }, "LoadBigCoreLib");
        }

        @Override
        public void downloadCoreFailure() {

        }
    }

    public void loadLib() {
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " loadLib start");
        // Cleared first so applyPlayCore, read from another thread, sees false while loading is
        // under way.
        mHasloadLibExecuted = false;
        // Loading needs a successful initKernelConfig and a non-empty load list, otherwise
        // switchToSystemCore sets "4". With both present but an id other than "1" or "5", nothing
        // loads and the id is kept.
        if (isInitKernelConfigSuccess && !StringUtils.isNullOrEmpty(
                (Object) mPlayerCoreRuntimeStatus.mCurrentLoadLib)) {
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " loadLib begin");
            if ("1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType) ||
                    "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)) {
                BigCoreLibLoader.loadBigCoreSo(mContext, mPlayerCoreRuntimeStatus);
            }
        } else {
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " loadLib fail use system_core");
            switchToSystemCore();
        }
        // Set on both paths, so it marks that a load attempt ended, not that it succeeded.
        mHasloadLibExecuted = true;
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " loadLib end");
    }

    @WorkerThread
    public synchronized void init(@NonNull Context context, boolean useLocalTestVersion) {
        synchronized (mInitLock) {
            if (!hasInit() || useLocalTestVersion) {
                mContext = context.getApplicationContext();
                // The context and manager are set before the volatile mHasInit becomes true, so a
                // thread that sees the flag through hasInit also sees both fields.
                mDLLibVersionManager = new LibsVerManager(mContext, useLocalTestVersion);
                mHasInit = true;
            }
            initKernelConfig(context, true);
        }
        // Runs after both locks are released; tasks are posted to the job queue rather than run
        // inside init.
        handlePendingTask();
    }

    private void handlePendingTask() {
        // Each entry is posted only by whoever removes it, here or the updater's own recheck, so
        // every queued task runs at most once. mPendingTask is keyed by tag, so only the latest
        // update per tag survives until init.
        for (Iterator<Map.Entry<String, Runnable>> iterator = mPendingTask.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Runnable> next = iterator.next();
            if (mPendingTask.remove(next.getKey(), next.getValue())) {
                JobManagerUtils.postPriority(next.getValue(), 500, next.getKey());
            }
        }
    }

    /**
     * 检查当前内核需要的库是否齐全，通过后更新内核类型和需要加载的库列表
     *
     * @param context for get resource
     */
    @WorkerThread
    void initKernelConfig(@NonNull Context context, boolean isInitFromPlugin) {
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " initKernelConfig start");
        // Insertion-ordered map from zip id to the full paths of that zip's libraries; a
        // "_KERNEL_ID" placeholder and a "_NATIVE_LIBS" entry may be added, and the placeholder is
        // removed before the list is built.
        Map<String, String[]> finalCoreMap = new LinkedHashMap<>(8);
        // 现在可能升级大核心，也可能降级大核心
        Pair<String, LibraryVector> kernelIdPair =
                mDLLibVersionManager.tryToSwitchLib(context);
        // The manager decides the kernel id and the downloaded library set, which may be newer or
        // older than the one used before.
        String lastKernelId = kernelIdPair.first;
        LibraryVector libraryVector = kernelIdPair.second;

        List<LibraryItem> needLoadPartLib = new ArrayList<>(8);
        // Only a valid vector contributes: each zip id maps to the full paths of its libraries,
        // taken from the directory derived from its zip path, and each item is kept for the log.
        if (libraryVector != null && libraryVector.isValidate()) {
            List<LibsVerManager.LibraryObjectHolder> libVector =
                    mDLLibVersionManager.getLibraryHolderFromVector(libraryVector);
            for (LibsVerManager.LibraryObjectHolder holder : libVector) {
                String distRootDir = Tools.zipPath2ZipDir(holder.mZipPath);
                String zipId = holder.mLib.zipId;
                String[] mergedLibaries =
                        LibraryPersistenceOperator.getLibsArrayFullPathByZipId(zipId, distRootDir);
                finalCoreMap.put(zipId, mergedLibaries);
                needLoadPartLib.add(holder.mLib);
            }
        }

        // With no valid downloaded library the id falls back to "5", and the placeholder keeps the
        // map from being empty for the lookup below.
        if (StringUtils.isEmpty(finalCoreMap)) {
            lastKernelId = "5";
            finalCoreMap.put("_KERNEL_ID", new String[]{lastKernelId});
        }

        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " [initKernelConfig]", "当前DL库验证通过的部分lastKernelId: ",
                lastKernelId, ",", " ", needLoadPartLib);
        // The id is stored before the checks below, so it keeps the new value even when they mark
        // the config failed.
        mPlayerCoreRuntimeStatus.mCurrentKernelType = lastKernelId;

        // 获取当前DL库缺少的部分
        String[] libListNameNeedLoadFromAPKInstallOrUninstall =
                LibraryPersistenceOperator.getNeedLoadNativeLibsNameListByKernelId(lastKernelId,
                        finalCoreMap);
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " [initKernelConfig]", "当前DL库的缺少的部分: ",
                Arrays.toString(libListNameNeedLoadFromAPKInstallOrUninstall));
        // When nothing is missing and the id is "5", whether picked or the fallback, the config is
        // marked failed and the old load list is left in place; loadLib then switches to "4".
        if (StringUtils.isEmpty(
                libListNameNeedLoadFromAPKInstallOrUninstall)) {
            if (TextUtils.equals(lastKernelId, "5")) {
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " [initKernelConfig]", "系统内核，且拿不到配置信息！");
                isInitKernelConfigSuccess = false;
                return;
            }

            // 不需要从APK读native库，则直接从如果解压过则是正常的内核目录中加载库文件。
        } else {
            // init always passes true, so the APK check runs from init; with false the missing
            // names are accepted unchecked.
            if (isInitFromPlugin) {
                List<String> libListNameNeedCheckFromAPK = new ArrayList<>(Arrays.asList(libListNameNeedLoadFromAPKInstallOrUninstall));

                // Live libraries, when excluded, and custom simple-core libraries, after their
                // paths are turned into load names, are dropped only from the names checked in the
                // APK.
                if (mPlayerCoreRuntimeStatus.isExcludeLiveLib()) {
                    libListNameNeedCheckFromAPK.remove("rtmp");
                    libListNameNeedCheckFromAPK.remove("livenet6");
                }

                // 如果包含Simple-Core，那么要剔除需要检测的APK库部分
                Map<String, String> customCore = mPlayerCoreRuntimeStatus.getCustomSimpleCorePath();
                if (!StringUtils.isNullOrEmpty(customCore)) {
                    for (Map.Entry<String, String> entry : customCore.entrySet()) {
                        libListNameNeedCheckFromAPK.remove(Tools.libsPath2LoadFormat(entry.getKey()));
                    }
                }

                // If any remaining name is absent from the APK, the map is cleared, the config is
                // marked failed and mCurrentLoadLib keeps its previous contents.
                boolean checkedResult = Tools.checkExistNativeLibsOfAPK(context, libListNameNeedCheckFromAPK.toArray(new String[libListNameNeedCheckFromAPK.size()]));
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " [initKernelConfig]", "Tools.checkExistNativeLibsOfAPK:", checkedResult);
                if (isInitFromPlugin) {
                    if (!checkedResult) {
                        //检查失败，则在需要从APK部分的库列表加载不可现实
                        finalCoreMap.clear();
                        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " [initKernelConfig]", "部分库在APK中，但是验证不通过：", Arrays.toString(libListNameNeedLoadFromAPKInstallOrUninstall));
                        isInitKernelConfigSuccess = false;
                        return;
                    }
                }
            }
            //检查成功，则需要从APK部分的库列表加载
            finalCoreMap.put("_NATIVE_LIBS", libListNameNeedLoadFromAPKInstallOrUninstall);
        }

        // Dropping the placeholder keeps its "5" out of the load list: fallback id "5" with
        // missing names a and b yields a list of just a and b.
        finalCoreMap.remove("_KERNEL_ID");

        mPlayerCoreRuntimeStatus.mCurrentLoadLib.clear();
        for (String[] libList : finalCoreMap.values()) {
            // Entries are appended in map insertion order: downloaded zips first, then
            // "_NATIVE_LIBS". The list is cleared first, so repeated init calls replace what
            // was there.
            Collections.addAll(mPlayerCoreRuntimeStatus.mCurrentLoadLib, libList);
        }

        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " [initKernelConfig]", "完成所有需要库的检查，并检查通过",
                "，更新kernel type和各个库的path,lastKernelId: ", lastKernelId, " mCurrentLoadLib: ", mPlayerCoreRuntimeStatus.mCurrentLoadLib);

        isInitKernelConfigSuccess = true;
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " initKernelConfig end");
    }

    /**
     * Manager's saved downloader library path, used by getSoPathByKey as a fallback when the load
     * list lacks libCube.so.
     */
    private String getLastCubePath(Context context) {
        return mDLLibVersionManager.getLastCubePath(context);
    }

    public String getLastHcdnPath(Context context) {
        return mDLLibVersionManager.getLastHcdnPath(context);
    }

    public String getLastHcdnVersion(Context context) {
        return mDLLibVersionManager.getLastHcdnVersion(context);
    }

    public void saveHcdnVersion(Context context, String version){
        mDLLibVersionManager.saveHcdnVersion(context,version);
    }

    /**
     * Blocks until the lock is free; pair with unLockInit on the same thread.
     */
    public void lockInit() {
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " lockInit ");
        mLoadlibReentrantLock.lock();
    }

    /**
     * Waits at most timeout; on false the lock is not held, so unLockInit must not follow, since
     * ReentrantLock.unlock from a non-owner throws IllegalMonitorStateException.
     */
    public boolean tryLockInit(long timeout, TimeUnit tu) throws InterruptedException {
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " tryLockInit timeout = ", String.valueOf(timeout));
        boolean isGetLock = mLoadlibReentrantLock.tryLock(timeout, tu);
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " tryLockInit timeout = ", String.valueOf(timeout), " lockAcquired = ", isGetLock);
        return isGetLock;
    }

    public void unLockInit() {
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " unLockInit ");
        mLoadlibReentrantLock.unlock();
    }

    /**
     * The system core reports no hardware decoding whatever the native flag holds.
     */
    public boolean isSupportHardwareCodec() {
        if (this.checkIsSystemCore()) {
            return false;
        }
        return this.mPlayerCoreRuntimeStatus.isSupportHWDecodeUseNative;
    }

    /**
     * For "4" the saved reason is appended, null if setReason was never called; for any other id,
     * null included, the native player version is read and a link error here reaches the caller.
     */
    public String getPlayerCoreInfo() {
        String stResult = "core:" + this.mPlayerCoreRuntimeStatus.mCurrentKernelType;
        if (this.checkIsSystemCore()) {
            stResult += ",reason:" + mLoadBigCoreFailReason;
        } else {
            stResult += ",kernel:" + PumaPlayer.GetMctoPlayerVersion();
        }
        return stResult;
    }

    public boolean isLivepartLoadSoSuccess() {
        return mPlayerCoreRuntimeStatus.mLivepartLoadSoSuccess;
    }

    public LibsVerManager getLibVerManager() {
        return mDLLibVersionManager;
    }

    /**
     * Maps each PATH_ key to a library file name and searches the load list. For the client-net
     * and downloader keys an empty result falls back to the saved path when dlLoadOldCube allows;
     * unknown keys, PATH_PROTECT_APPVERSION among them, give an empty string.
     */
    private String getSoPathByKey(String key) {
        String soPath;
        if (PATH_LIBHCDNCLIENTNET.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libHCDNClientNet.so");
            if (TextUtils.isEmpty(soPath) && dlLoadOldCube()) {
                //容灾：使用上次保存的路径
                soPath = getLastHcdnPath(mContext);
            }
        } else if (PATH_LIBCURL.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libmctocurl.so");
        } else if (PATH_LIBHCDNDOWNLOADER.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libCube.so");
            if (TextUtils.isEmpty(soPath) && dlLoadOldCube()) {
                //容灾：使用上次保存的路径
                soPath = getLastCubePath(mContext);
            }
        } else if (PATH_CUPID.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libcupid.so");
        } else if (PATH_PROTECT.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libprotect.so");
        } else if (PATH_QTP.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libqtpclient.so");
        } else if (PATH_GNUSTL.equals(key)) {
            soPath = getSoPathFromBigCoreJson("libgnustl_shared.so");
        } else {
            soPath = "";
        }
        return soPath;
    }

    /**
     * A missing "dl_load_cube" preference reads as 0; 0 and 1 allow the saved-path fallback, any
     * other value turns it off.
     */
    private boolean dlLoadOldCube() {
        int dlLoadCube = SharedPreferencesFactory.get(mContext, "dl_load_cube", 0);
        return dlLoadCube == 0 || dlLoadCube == 1;
    }

    public String getSoPathFromBigCoreJson(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return getLibPathBySoName(key);
    }

    /**
     * Matches by substring and returns the first entry in load order containing the name, so with
     * a/libcupid.so then b/libcupid.so the first wins; no match gives null. An empty name returns
     * the big-core JSON as text instead, or null when unset.
     */
    public String getLibPathBySoName(String soName) {
        if (TextUtils.isEmpty(soName)) {
            return mPlayerCoreRuntimeStatus.mBigCoreJson != null ? mPlayerCoreRuntimeStatus.mBigCoreJson.toString() : null;
        }
        for (String lib : mPlayerCoreRuntimeStatus.mCurrentLoadLib) {
            if (!TextUtils.isEmpty(lib) && lib.contains(soName)) {
                return lib;
            }
        }
        return null;
    }

    public void setDownloadSoPath() {
        // Paths are stored only while a big-core id is active and mLoadCupidLibSuccess is set;
        // each value is null if its library is not in the load list.
        boolean canUseDownLoaderSo = ((getInstance().checkIsSimplifiedBigCore() || getInstance().checkIsBigCore()) && getInstance().getPlayCoreStatus().mLoadCupidLibSuccess);
        DebugLog.d(PLAY_SDK_LOADLIB, TAG, " setDownloadSoPath() = ", canUseDownLoaderSo);
        if (canUseDownLoaderSo) {
            String HCDNClient = getSoPathFromBigCoreJson("libHCDNClientNet.so");
            String curl = getSoPathFromBigCoreJson("libmctocurl.so");
            String libCube = getSoPathFromBigCoreJson("libCube.so");
            String libcupid = getSoPathFromBigCoreJson("libcupid.so");
            String protectso = getSoPathFromBigCoreJson("libprotect.so");
            // The four downloader paths go to the "song_download" store and the protect path and
            // app version to "launch_sharePreference", each write passing true.
            SharedPreferencesFactory.set(mContext, PATH_LIBHCDNCLIENTNET, HCDNClient, "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_LIBCURL, curl, "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_LIBHCDNDOWNLOADER, libCube, "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_CUPID, libcupid, "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_PROTECT, protectso, "launch_sharePreference", true);
            SharedPreferencesFactory.set(mContext, PATH_PROTECT_APPVERSION, PackageUtils.getVersionName(mContext), "launch_sharePreference", true);
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " HCDNClient = ", HCDNClient);
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " curl = ", curl);
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " libCube = ", libCube);
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " libcupid = ", libcupid);
            DebugLog.d(PLAY_SDK_LOADLIB, TAG, " libprotect = ", protectso);
        }
    }

    /**
     * Returns an empty string, not null, for the system core or when the native call fails.
     */
    public String getLog() {
        if (checkIsBigCore() || checkIsSimplifiedBigCore()) {
            try {
                return PumaPlayer.GetMctoPlayerLog();
            } catch (UnsatisfiedLinkError e) {
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " getLog", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                DebugLog.d(PLAY_SDK_LOADLIB, TAG, " getLog", e.getMessage());
            }
        }
        return "";
    }

    public void setReason(String reason) {
        mLoadBigCoreFailReason = reason;
    }

    @NonNull
    public CodecRuntimeStatus getCodecRuntimeStatus() {
        return mCodecRuntimeStatus;
    }

    /**
     * Codec types 5 and 0 qualify; 5 also counts as hardware in isHardwareCodec.
     */
    public boolean isCodecSupportZoomAI() {
        return mPlayerCoreRuntimeStatus.mCodecType == 5 ||
                mPlayerCoreRuntimeStatus.mCodecType == 0;
    }

    public void onEnterPlayer() {
        mNativePlayerCount.getAndIncrement();
    }

    public void onQuitPlayer() {
        mNativePlayerCount.getAndDecrement();
    }

    public boolean isPlayerRunning() {
        return mNativePlayerCount.get() > 0;
    }

    public void removeDownloadCallback(@NonNull DLDownloadManager.IPlayCoreDownloadCallback callback) {
        mDLLibVersionManager.removeDownloadCallback(callback);
    }

    /**
     * Sets id "4", clears the load flag and records reason 5, where applyPlayCore records 4; it
     * neither broadcasts nor changes mCurrentLoadLib.
     */
    public void switchToSystemCore() {
        mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
        mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess = false;
        DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason = 5;
    }

    /**
     * Does nothing before init, since the manager is still null then.
     */
    public void tryToDownloadDLUpdate(final boolean startDownload) {
        if (mDLLibVersionManager != null)
            mDLLibVersionManager.tryToDownloadDLUpdate(mContext, new DownloadFinishCallback(mContext), startDownload);
    }

    public boolean isHardwareCodec() {
        return isHardwareCodec(mPlayerCoreRuntimeStatus.mCodecType);
    }

    /**
     * Codec types 3, 4 and 5 count as hardware; any other value, 0 and 1 included, does not.
     */
    public boolean isHardwareCodec(int codecType) {
        return codecType == 4 ||
                codecType == 3 ||
                codecType == 5;
    }

    /**
     * Returns the stored "spt_h265" preference, or -1 when it was never stored.
     */
    public int isSupportH265(Context context) {
        return SharedPreferencesFactory.get(context, "spt_h265", -1);
    }

    /**
     * Holds the singleton so it is built on first use; it keeps only the application context set
     * in init.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final DLController CONTROLLER = new DLController();
    }
}
