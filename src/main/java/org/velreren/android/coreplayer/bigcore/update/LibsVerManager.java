/*
 * Tracks two kernel library configurations, the current one in use and an updatable one being
 * fetched, plus a stored last one, and keeps the files on disk in line with them. Each
 * configuration is a LibraryVector of unique keys that resolve through one shared map of
 * LibraryObjectHolder entries, so an item in both vectors shares a single holder and its
 * validation state. The constructor resets stored data when the client version code changed, then
 * init rebuilds both vectors from the repository and verifies each file. checkAndUpdateLibs either
 * asks the server for a kernel config or resumes pending downloads; download callbacks mark
 * holders validated, and tryToSwitchLib promotes a fully validated updatable vector to current.
 * Configurations are persisted as item strings joined by "@@" through an IKernelInfoRepository
 * picked by PlayerStrategy.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.constants.PlayerKeyConfig;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.kernel.KernelInfoRequester;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Manages every library item of MCK we save and the library item may be
 * updated to the newest version from time to time.
 * Library items will be checked it's validation {@link DefaultLibsVerifier}
 * ,all items are saved with kernel id and they are replaced or dropped together.
 */

public class LibsVerManager {
    /**
     * Singleton download helper; its isDownloading state decides whether a new download starts or
     * a callback is only attached to the running one.
     */
    private final DLDownloadManager mDLDownloadWrapper = DLDownloadManager.getInstance();

    /**
     * checkCompatibility must run before init so that, after a version change, init reads the
     * configs it has just emptied. Plugin instances skip the check and its deletions. Field
     * initializers such as the repository and mVerifier run before this body, wherever they appear
     * in the class.
     */
    public LibsVerManager(@NonNull Context context, boolean isPlugin) {
        mIsPlugin = isPlugin;
        if (!mIsPlugin) {
            checkCompatibility(context);
        }
        init(context);
    }

    /**
     * Tag used in every debug log line of this class.
     */
    static final String TAG = "LibsVerManager";
    /**
     * Stores all kernel config by name
     */
    private final Map<String,LibraryVector>  mKernelConfigs = new ConcurrentHashMap<>(3);

    /**
     * Stores each library holder object by {@link LibraryItem#generateUniqueKey()} and
     * keep latter be replaced.
     */
    private final Map<String, LibraryObjectHolder> mMergedLibHolders =
            new ConcurrentHashMap<>(16);
    /**
     *  use to SP factory to manager all of kernel data
     */
    private final IKernelInfoRepository mKernelInfoRepository = useSP() ? new SDKKernelInfoRepository()
            : new QYKernelInfoRepositor();

    /**
     * Set once in the constructor; only used to decide whether checkCompatibility runs.
     */
    private final boolean mIsPlugin;

    /**
     *  key word for sp to stored updatable kernel id
     */
    private static final String UPDATABLE_KERNELID = "updatable_kernel_id";

    /**
     *  key word for sp to stored updatable kernel timestamp
     */
    private static final String UPDATABLE_KERNEL_TIMESTAMP = "updatable_kernel_timestamp";


    /**
     *  key word for sp to stored curretn ready kernel id
     */
    private static final String CURRENT_READY_KERNELID = "current_ready_kernel_id";

    /**
     *  key word for sp to stored curretn ready kernel timestamp
     */
    private static final String CURRENT_READY_KERNEL_TIMESTAMP = "current_ready_kernel_timestamp";

    /**
     * key word for sp to stored current sdk version code
     */
    private static final String PREVIOUS_SDK_VERSION = "previous_sdk_version";

    /**
     * key word for sp to stored current kernel's libs config
     */
    public static final String CURRENT_KERNEL_CONFIG = "current_kernel_config";

    /**
     * key word for sp to stored the kernel's libs config that is downloading or
     * has downloaded but hasn't been used.
     */
    public static final String UPDATABLE_KERNEL_CONFIG = "updatable_kernel_config";

    /**
     * key word for sp to stored the kernel's libs config that last used.
     */
    public static final String LAST_KERNEL_CONFIG = "last_kernel_config";

    /**
     * key word for sp to stored current bigcore url path tasks
     */
    public static final String BIGCORE_FILE_TASK = "bigcore_file_task";

    /**
     * Pairs a LibraryItem with its zip path and two flags. equals and hashCode delegate to mLib,
     * so containsValue on the holder map finds a holder whose item is equal, whatever its flags or
     * zip path.
     */
    public static class LibraryObjectHolder {
        public LibraryItem mLib;

        /**
         * True once the file for mLib has passed verification or its download has reported
         * success; the download filter and the vector status check read it.
         */
        public boolean mIsValidate = false;

        public String mZipPath;

        /**
         * Set together with mIsValidate everywhere in this class.
         */
        public boolean mHasFinishDownload = false;

        public LibraryObjectHolder(){

        }

        /**
         * A holder built as validated is also treated as downloaded; new server items are built
         * with false.
         */
        public LibraryObjectHolder(LibraryItem lib, boolean isValidate) {

            mLib = lib;
            mIsValidate = isValidate;
            mHasFinishDownload = isValidate;
        }

        /**
         * With a null mLib, or a non-holder argument, equality falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && mLib != null && o instanceof LibraryObjectHolder) {
                return mLib.equals(((LibraryObjectHolder) o).mLib);
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return mLib != null ? mLib.hashCode() : super.hashCode();
        }
    }

    /**
     * Called per item from the download callback: marks the shared holder validated and
     * downloaded, then recomputes the updatable vector's status.
     */
    private void changeLibObjToValidate(@NonNull LibraryItem item) {
        // The @NonNull annotation is not enforced at runtime, so a null item is still ignored
        // here.
        if (item == null) return;

        String key = item.generateUniqueKey();
        LibraryObjectHolder tempLib = mMergedLibHolders.get(key);
        if (tempLib != null) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " changeLibObjToValidate: " + key});
            tempLib.mIsValidate = true;
            tempLib.mHasFinishDownload = true;
            // Passing true makes the status update return at once if the vector is already valid.
            updateUpdatableLibraryVectorStatus(true);
        } else {
            // An unknown key throws only in debug builds; in release builds it is ignored.
            if (DebugLog.isDebug()) {
                throw new NullPointerException("changeLibObjToValidate shouldn't change a NULL's status, key = " + key
                        + " LibraryObjectHolder = " + tempLib);
            }
        }
    }

    /**
     * getPreviousClientVersion yields -1 when nothing is stored, so the first run and every
     * version change enter the reset block.
     */
    private void checkCompatibility(@NonNull Context context) {
        int previousClientCode = getPreviousClientVersion(context,PREVIOUS_SDK_VERSION);
        if (previousClientCode != PlayerKeyConfig.keyCode) {
            OldVersionLibCleanTool.deleteOldVersionLib(context);
            // Must come before deleteAllLibs, which empties CURRENT_KERNEL_CONFIG; copying it
            // first keeps it as LAST_KERNEL_CONFIG for the getLast* lookups and for
            // deleteLastKernel.
            getAndSaveLastKernelConfig(context);
            //如果是其它版本app进入升级或重装，需要重置找pathCurl等sp
            resetPathForDownload(context);
            // The new version code is written after all deletions, so if the process stops before
            // then, the next construction repeats the whole reset.
            deleteAllLibs(context);
            //save (app)sdk ver info into sp
            setPreviousClientVersion(context, PlayerKeyConfig.keyCode,
                    PREVIOUS_SDK_VERSION);
        }
    }

    /**
     * Clears stored configs, ids and timestamps only; no files are deleted here. The two config
     * writes are asynchronous, the id and timestamp writes are not.
     */
    private void deleteAllLibs(@NonNull Context context) {
        /** save into SP */
        setKernelConfig(context, CURRENT_KERNEL_CONFIG, new LibraryVector(), true);
        setKernelConfig(context, UPDATABLE_KERNEL_CONFIG, new LibraryVector(), true);

        setUpdatableKernelId(context, "");
        setUpdatableKernelTimestamp(context, 0);

        setCurrentReadyKernelId(context, "");
        setCurrentReadyKernelTimestamp(context,0);

        // Blanks the stored value under the KERNEL_AND_HCDNVERSION key.
        resetKernelAndHcdnVersion(context);

    }

    /**
     * Deletes disk files of the last kernel that the current kernel does not share, then sweeps
     * the libs base directory. It returns without any change when either list is missing or both
     * lists are equal, so LAST_KERNEL_CONFIG is only cleared when cleanup was possible.
     */
    private void deleteLastKernel(final Context context) {
        final List<LibraryItem> list = getKernelConfigFromDb(context,LAST_KERNEL_CONFIG);
        final List<LibraryItem> currentLibItems = getKernelConfig(context,CURRENT_KERNEL_CONFIG);

        if (currentLibItems == null) {
            return;
        }

        if (list == null) {
            return;
        }
        // List equality compares items in order with LibraryItem.equals; equal lists mean the last
        // kernel is the one in use, so nothing may be deleted.
        if (list.equals(currentLibItems)) {
            return;
        }

        if (!list.isEmpty()) {
            // File deletion runs on a JobManagerUtils job; the captured lists are used there, not
            // the state at run time.
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    for (LibraryItem libraryItem : list) {
                        String path = LibraryPersistenceOperator.getZipFileSavePath(
                                context, libraryItem);
                        // Example: if a last item and a current item resolve to the same save
                        // path, deleting it would remove a file the current kernel loads, so it is
                        // skipped.
                        boolean sharedWithCurrent = false;
                        for (LibraryItem currentItem : currentLibItems) {
                            if (TextUtils.equals(path, LibraryPersistenceOperator.getZipFileSavePath(context, currentItem))) {
                                sharedWithCurrent = true;
                                break;
                            }
                        }
                        if (sharedWithCurrent) {
                            continue;
                        }
                        // Both the unpacked directory derived from the zip path and the zip path
                        // itself are removed.
                        File file = new File(Tools.zipPath2ZipDir(path));

                        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " deleteLastKernel dir = ", file);
                        if (file.exists()) {
                            Tools.deleteDirectory(file);
                        }
                        File file1 = new File(path);
                        if (file1.exists()) {
                            Tools.deleteDirectory(file1);
                        }
                    }

                    //删除所有未使用的小核
                    String baseDir = LibraryPersistenceOperator.getLibsBaseDir(context);
                    if (!StringUtils.isEmpty(baseDir)) {
                        File file = new File(baseDir);
                        if (file.exists()) {
                            File[] files = file.listFiles();
                            if(files != null){
                                for (File zipFile: files) {
                                    String fileName = zipFile.getName();
                                    DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{" baseDir has file ", fileName});
                                    boolean used = false;
                                    for (LibraryItem libraryItem: currentLibItems) {
                                        // Matching is by substring: any entry whose name contains
                                        // the md5Value of a current item is kept; every other
                                        // entry in the base directory is deleted, including ones
                                        // that never belonged to the last config.
                                        if (fileName.contains(libraryItem.md5Value)) {
                                            DebugLog.d("PLAY_SDK_LOADLIB", " baseDir has file ", fileName, " fileIsCurrentUsed do not delete ");
                                            used = true;
                                            break;
                                        }
                                    }
                                    if (!used) {
                                        DebugLog.d("PLAY_SDK_LOADLIB", " baseDir has unUsed file ", fileName, " delete ");
                                        Tools.deleteDirectory(zipFile);
                                    }
                                }
                            }
                        }
                    }
                }
            }, "deleteLastKernel");
        }

        // LAST_KERNEL_CONFIG is reset in memory and storage right after posting, without waiting
        // for the job; it is reset even when the last list was empty and no job was posted.
        LibraryVector emptyVector = new LibraryVector();
        mKernelConfigs.put(LAST_KERNEL_CONFIG, emptyVector);
        setKernelConfig(context, LAST_KERNEL_CONFIG, emptyVector, false);


    }

    /**
     * <p>
     * 更新动态组件库;
     * </p>
     * @param context  context
     * @param lst LibraryItem
     * @param callback IPlayCoreDownloadCallback
     * @param isOnlyWifiAllow 仅在wifi环境下更新
     */
    private synchronized void downloadDLUpdate(@NonNull final Context context,
                                               @NonNull List<LibraryItem> lst,
                                               final DLDownloadManager.IPlayCoreDownloadCallback callback,
                                               boolean isOnlyWifiAllow) {
        // Synchronized, so two calls cannot both pass the isDownloading check and start downloads
        // at once.
        boolean mainProcess = QyContext.isMainProcess(context);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " downloadDLUpdate mainProcess is ", mainProcess, " Thread is ", Thread.currentThread().getName());
        /**
         * 不相关的进程都不下载
         */
        if (!mainProcess) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " updatelib from pluginProcess, should ignore !"});
            return;
        }
        if (PlayerStrategy.getInstance().isOtherProcessPlay()) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " updatelib from other process, should ignore !"});
            return;
        }

        // When Wi-Fi only is requested and FlowDataChecker reports a limit, downloadCoreFailure is
        // reported; the process checks above and the empty-URL check below return without calling
        // the callback.
        if (isOnlyWifiAllow && FlowDataChecker.isFlowLimited(context)) {
            if (null != callback) {
                callback.downloadCoreFailure();
            }
            return;
        }

        // A running download gets the caller's callback attached instead of a second download
        // being started.
        if (mDLDownloadWrapper.isDownloading()) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " isRunningUpdateLibs true"});

            if (callback != null) {
                mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
            }

            return;
        }

        // Keeps only items not yet validated; e.g. for [A validated, B without holder, C holder
        // not valid] this yields [B, C].
        List<LibraryItem> needUpdateLibs = filterNeedDownloadItems(lst);
        // A single item without a download URL aborts the whole batch, including items that have
        // one.
        for (LibraryItem item: needUpdateLibs) {
            if (item != null && TextUtils.isEmpty(item.downloadUrl)) {
                DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " downloadDLUpdate item.downloadUrl is Empty, item: " + item});
                return;
            }
        }

        // When every item is already validated the list is empty, nothing is downloaded and no
        // callback fires.
        if (!StringUtils.isEmptyList((Collection<?>) needUpdateLibs)) {
            mDLDownloadWrapper.downloadLib(context, needUpdateLibs, isOnlyWifiAllow,
                    new DLDownloadManager.IPlayCoreDownloadCallback() {
                @Override
                public void downloadCoreFailure() {
                    if (null != callback) {
                        callback.downloadCoreFailure();
                    }
                }

                @Override
                public void downloadCoreSuccess() {
                    // Whole-batch success: flags DLController, recomputes the updatable vector
                    // status, relays to the caller, then broadcasts.
                    DLController.getInstance().setDownloadFinish(true);
                    updateUpdatableLibraryVectorStatus(true);

                    if (null != callback) {
                        callback.downloadCoreSuccess();
                    }

                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]", "save Ready Kconfig and Kid SP: done.");
                    // The broadcast carries the updatable kernel id under "mCurrentPlayCore".
                    sendCoreDownLoadFinishBroadcast(context);
                }

                @Override
                public void onDownloadProgressChange(float progress) {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]", "onDownloadProgressChange: " + progress);
                    if (null != callback) {
                        callback.onDownloadProgressChange(progress);
                    }
                }

                @Override
                public void onPartCoreDownloadSuccess(LibraryItem item) {
                    // Each finished item is validated as it arrives, so a later retry through
                    // filterNeedDownloadItems skips it even if the batch fails.
                    changeLibObjToValidate(item);
                    updateUpdatableLibraryVectorStatus(true);
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]", "onPartCoreDownloadSuccess: " + item);
                }
            });
        }
    }

    /**
     * Drops null items and items whose own isValidate() is false, then drops items whose shared
     * holder is already validated; items without a holder are kept for download.
     */
    private List<LibraryItem> filterNeedDownloadItems(List<LibraryItem> lst) {
        ArrayList<LibraryItem> arrayList = new ArrayList<>(8);
        if (lst != null) {
            for (LibraryItem libraryItem : lst) {
                if (libraryItem != null && libraryItem.isValidate()) {
                    boolean downloadFinish = false;
                    LibraryObjectHolder libraryObjectHolder = mMergedLibHolders.get(libraryItem.generateUniqueKey());
                    if (libraryObjectHolder != null && libraryObjectHolder.mIsValidate) {
                        downloadFinish = true;
                    }
                    if (!downloadFinish) {
                        arrayList.add(libraryItem);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Reads the stored CURRENT config, not the in-memory one, and writes it to LAST_KERNEL_CONFIG
     * synchronously; an empty or missing current config leaves LAST unchanged.
     */
    private void getAndSaveLastKernelConfig(@NonNull Context context) {
        List<LibraryItem> currentLibItems = getKernelConfigFromDb(context, CURRENT_KERNEL_CONFIG);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " getAndSaveLastKernelConfig currentKernelConfig = ", currentLibItems);
        if (!StringUtils.isEmptyList((Collection<?>) currentLibItems)) {
            StringBuilder info = new StringBuilder();
            for (LibraryItem item : currentLibItems) {
                info.append(StringUtils.toStr(Tools.libObject2String(item), ""));
                info.append("@@");
            }
            String value = "";
            if (info.length() > 0) {
                value = info.deleteCharAt(info.length() - 1).toString();
            }
            mKernelInfoRepository.put(context, LAST_KERNEL_CONFIG, value, false);
        }
    }

    /**
     * Stored as a string; "" is returned when nothing is stored.
     */
    private String getCurrentReadyKernelId(@NonNull Context context) {
        return mKernelInfoRepository.get(context, CURRENT_READY_KERNELID, "");
    }

    /**
     * Timestamp is stored as a decimal string and parsed with 0L passed as the fallback.
     */
    private long getCurrentReadyKernelTimestamp(@NonNull Context context) {
        return StringUtils.toLong(mKernelInfoRepository.get(context, CURRENT_READY_KERNEL_TIMESTAMP, ""), 0L);
    }

    /**
     * <p>
     * <p>
     * Gets kernel config of given kernel type name.
     * </p>
     *
     * @param context  Context instance requesting
     * @param key kernel type name
     * @return {@link List<LibraryItem>}
     */

    private List<LibraryItem> getKernelConfig(@NonNull Context context, String key) {
        // Prefers the cached vector, resolving its keys through the holder map; only when nothing
        // is cached does it parse storage. Returns an empty list for a null context or empty key
        // and null when nothing is stored. In init the cache was just cleared, so storage is read.
        if (context == null || TextUtils.isEmpty(key)) {
            return new ArrayList<>(2);
        }
        LibraryVector vector = mKernelConfigs.get(key);
        if (vector != null) {
            return getLibraryItemFromVector(vector);
        }

        String Strconfig = mKernelInfoRepository.get(context, key, "");
        if (StringUtils.isEmpty(Strconfig)) {
            return null;
        }

        String[] items = Strconfig.split("@@");
        if (StringUtils.isEmptyArray(items)) {
            return null;
        }

        List<LibraryItem> libObjList = new ArrayList<>();
        for (String item : items) {
            LibraryItem temp = Tools.str2libObject(item);
            if (temp == null) {
                // Parsing is all-or-nothing here: one unparseable entry turns the whole result
                // into an empty list, unlike getKernelConfigFromDb, which skips it.
                return new ArrayList<>(2);
            }
            libObjList.add(temp);
        }
        return libObjList;
    }

    /**
     * Always reads storage and skips entries that fail to parse; returns null when nothing is
     * stored.
     */
    private List<LibraryItem> getKernelConfigFromDb(@NonNull Context context, String key) {
        String Strconfig = mKernelInfoRepository.get(context, key, "");
        if (StringUtils.isEmpty(Strconfig)) {
            return null;
        }

        String[] items = Strconfig.split("@@");
        if (StringUtils.isEmptyArray(items)) {
            return null;
        }

        List<LibraryItem> libObjList = new ArrayList<>();
        for (String item : items) {
            LibraryItem temp = Tools.str2libObject(item);
            if (temp != null) {
                libObjList.add(temp);
            }
        }
        return libObjList;
    }

    /**
     * Lists the items of the updatable vector whose holders are not yet validated; keys without a
     * holder are skipped. It reads the vector without a null check, relying on init having stored
     * one.
     */
    private synchronized List<LibraryItem> getNeedDownloadLibItem() {
        LibraryVector vector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        List<LibraryItem> lst = new ArrayList<>(8);
        for (String key : vector.mLibrarys) {
            LibraryObjectHolder holder = mMergedLibHolders.get(key);
            if (holder != null) {
                if (!holder.mIsValidate) {
                    lst.add(holder.mLib);
                }
            }
        }

        return lst;
    }

    /**
     * Returns -1 when the stored value is missing or not an integer, since "" also fails parseInt.
     */
    private int getPreviousClientVersion(@NonNull Context context,String key) {
        String ver = mKernelInfoRepository.get(context,key, "");
        int code = -1;
        try {
            code = Integer.parseInt(ver);
        } catch (NumberFormatException ignored) {}
        return code;
    }

    private long getUpdatableKernelTimestamp(@NonNull Context context) {
        return StringUtils.toLong(mKernelInfoRepository.get(context, UPDATABLE_KERNEL_TIMESTAMP, ""), 0L);
    }

    private String getUpdatableKernelid(@NonNull Context context) {
        return mKernelInfoRepository.get(context, UPDATABLE_KERNELID, "");
    }

    /**
     * Rebuilds both vectors and the shared holder map from storage; both caches are cleared first
     * so no holder from an earlier state survives.
     */
    private void init(Context context) {
        mKernelConfigs.clear();
        mMergedLibHolders.clear();

        LibraryVector currentVector = new LibraryVector();
        List<LibraryItem> currentKernelItem = getKernelConfig(context, CURRENT_KERNEL_CONFIG);

        if (!StringUtils.isEmptyList((Collection<?>) currentKernelItem)) {
            // If any current item cannot be turned into a holder (invalid item or empty save
            // path), the whole current vector is cleared; items are kept or dropped together. A
            // holder whose file failed verification is still added.
            boolean needDelte = false;
            for (LibraryItem item : currentKernelItem) {
                String key = item.generateUniqueKey();
                LibraryObjectHolder holder = verifyLibraryItem(context, item);
                if (holder != null) {
                    mMergedLibHolders.put(key, holder);
                    currentVector.addLib(holder);
                } else {
                    needDelte = true;
                    break;
                }
            }

            if (needDelte) {
                currentVector.clear();
            }
        }

        currentVector.mKernelId = getCurrentReadyKernelId(context);
        currentVector.timeStamp = getCurrentReadyKernelTimestamp(context);
        // The kernel id and timestamp are attached before asking LibraryVector whether the rebuilt
        // vector is valid.
        if (currentVector.isValidate()) {
            DLController.getInstance().getPlayCoreStatus().mIsUsingFullFfmpeg = true;
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " use full kernel ffmpeg lib , mIsUsingFullFfmpeg = ", true);
            if (QyContext.isMainProcess(context)) {
                // Cleanup of the previous kernel's files only runs in the main process.
                deleteLastKernel(context);
            }
            mKernelConfigs.put(CURRENT_KERNEL_CONFIG, currentVector);
        } else {
            // An invalid current kernel is forgotten in memory and in storage, including its ready
            // id and timestamp, so a later start does not try it again.
            LibraryVector emptyVector = new LibraryVector();
            mKernelConfigs.put(CURRENT_KERNEL_CONFIG, emptyVector);
            setKernelConfig(context, CURRENT_KERNEL_CONFIG, emptyVector, false);
            //从数据库清空记录
            setCurrentReadyKernelId(context,"");
            setCurrentReadyKernelTimestamp(context, 0);
        }

        LibraryVector updatableVector = new LibraryVector();
        List<LibraryItem> updatableKernelItem = getKernelConfig(context, UPDATABLE_KERNEL_CONFIG);
        updatableVector.mKernelId = getUpdatableKernelid(context);
        updatableVector.timeStamp = getUpdatableKernelTimestamp(context);

        if (!StringUtils.isEmptyList((Collection<?>) updatableKernelItem)) {
            for (LibraryItem item : updatableKernelItem) {
                String key = item.generateUniqueKey();
                // Reusing the current kernel's holder means both vectors point at one holder per
                // key, so validating a shared item is seen by both.
                LibraryObjectHolder holder = mMergedLibHolders.get(key);
                if (holder == null) {
                    holder = verifyLibraryItem(context, item);
                    if (holder != null) {
                        mMergedLibHolders.put(key, holder);
                    }
                }
                // holder may be null here when verification could not build one; it is passed to
                // addLib as it is.
                updatableVector.addLib(holder);
            }
        }
        mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, updatableVector);
    }

    /**
     * True when every incoming item's key is already in the holder map, whether it came from the
     * current or the updatable vector; e.g. server items [A, B] with A current and B pending count
     * as the same config.
     */
    private boolean isSameConfig(@NonNull Context context, String kernelId,
                                 List<LibraryItem> newVector) {
        for (LibraryItem libraryItem : newVector) {
            if (!mMergedLibHolders.containsKey(libraryItem.generateUniqueKey())) {
                return false;
            }
        }
        return true;

    }

    private void resetKernelAndHcdnVersion(Context context) {
        mKernelInfoRepository.put(context,"com.velreren.video.KERNEL_AND_HCDNVERSION","",false);
    }

    /**
     * Blanks five stored library path entries across the "song_download" and
     * "launch_sharePreference" stores.
     */
    public static void resetPathForDownload(Context context) {
        SharedPreferencesFactory.set(context, "PATH_LIBHCDNCLIENTNET", "",
                "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_LIBCURL", "",
                "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_LIBHCDNDOWNLOADER", "",
                "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_PROTECT", "",
                "launch_sharePreference", false);
        SharedPreferencesFactory.set(context, "PATH_CUPID", "",
                "song_download", true);
    }

    /**
     * Writes the cached updatable vector to storage synchronously.
     */
    private void saveUpdatableKernelConfig(@NonNull Context context) {
        setKernelConfig(context, UPDATABLE_KERNEL_CONFIG,
                mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG), false);
    }

    /**
     * Without an updatable vector no broadcast is sent.
     */
    private void sendCoreDownLoadFinishBroadcast(@NonNull Context context){
        LibraryVector updatableKernelVector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if(updatableKernelVector == null){
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("mCurrentPlayCore",updatableKernelVector.mKernelId);
        intent.setAction("qy.player.core.dwonload.finish");
        context.sendBroadcast(intent);
    }

    private void setCurrentReadyKernelId(@NonNull Context context, @NonNull String kernelID) {
        mKernelInfoRepository.put(context, CURRENT_READY_KERNELID, kernelID, false);
    }

    private void setCurrentReadyKernelTimestamp(@NonNull Context context, long timestamp) {
        mKernelInfoRepository.put(context, CURRENT_READY_KERNEL_TIMESTAMP,String.valueOf(timestamp), false);
    }

    private void setUpdatableKernelId(@NonNull Context context, @NonNull String kernelID) {
        mKernelInfoRepository.put(context, UPDATABLE_KERNELID, kernelID, false);
    }

    private void setUpdatableKernelTimestamp(@NonNull Context context, long timestamp) {
        mKernelInfoRepository.put(context, UPDATABLE_KERNEL_TIMESTAMP, String.valueOf(timestamp), false);
    }

    /**
     * Each item is wrapped in a temporary holder so containsValue compares by LibraryItem
     * equality; the matching stored holder then has only its downloadUrl replaced, keeping its
     * validation state.
     */
    private void updateLibItemDownloadUrl(List<LibraryItem> list) {
        // 覆盖已下载待更新的组件列表，替换downloadUrl
        for (LibraryItem libraryItem : list) {
            LibraryObjectHolder item = new LibraryObjectHolder(libraryItem, false);
            if (mMergedLibHolders.containsValue(item)) {
                LibraryObjectHolder holder = mMergedLibHolders.get(item.mLib.generateUniqueKey());
                holder.mLib.downloadUrl = libraryItem.downloadUrl;
            }
        }
    }

    /**
     * With true, an already valid vector is left as is; with false, the vector is first forced
     * invalid. Then the vector is valid only if every non-empty key maps to a validated holder:
     * keys [a, b] with only a validated give false, and after b is validated, true.
     */
    private void updateUpdatableLibraryVectorStatus(boolean validate){
        final LibraryVector vector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if (vector == null) {
            return;
        }
        if (validate && vector.isValidate()) {
            return;
        }
        if (!validate) {
            vector.updateValidate(false);
        }
        boolean allLibsAreValidate = true;
        for (String s : vector.mLibrarys) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            LibraryObjectHolder tempLib = mMergedLibHolders.get(s);
            if (tempLib == null || !tempLib.mIsValidate) {
                allLibsAreValidate = false;
                break;
            }
        }
        vector.updateValidate(allLibsAreValidate);
    }

    /**
     * Called from a field initializer, so PlayerStrategy is consulted once per instance, before
     * the constructor body runs.
     */
    private boolean useSP() {
        return PlayerStrategy.getInstance().useSP();
    }

    /**
     * Returns null for a null item, an item whose isValidate() is false, or an empty save path;
     * otherwise returns a holder even when the file fails verification, with both flags holding
     * the result.
     */
    private LibraryObjectHolder verifyLibraryItem(@NonNull Context context, @NonNull LibraryItem item) {
        if (item != null && (item == null || item.isValidate())) {
            String filePath = LibraryPersistenceOperator.getZipFileSavePath(context, item);

            if (TextUtils.isEmpty(filePath)) {
                return null;
            }

            LibraryObjectHolder holder = new LibraryObjectHolder();
            holder.mLib = item;
            holder.mZipPath = filePath;
            holder.mHasFinishDownload = holder.mIsValidate = mVerifier.verify(filePath, item);
            return holder;
        }
        return null;
    }

    /**
     * Main logic point , check updatable kernel list or ask server update
     * @param context Context
     * @param callback IPlayerRequestCallBack
     * @param downloadCallback IPlayCoreDownloadCallback
     * @param isOnlyWifiAllow if true have flow can't really update
     * @see KernelInfoRequester Info request from Server
     */

    public void checkAndUpdateLibs(@NonNull final Context context,
                                   final IPlayerRequestCallBack callback,
                                   final DLDownloadManager.IPlayCoreDownloadCallback downloadCallback,
                                   final boolean isOnlyWifiAllow) {
        // Both values are captured before the request; the server callbacks use these snapshots,
        // not the state at response time. When the updatable vector already has keys, the server
        // is not asked and pending items are downloaded directly.
        final LibraryVector updableVector = getUpdableLibsVector();
        final List<LibraryItem> localItems = getNeedDownloadLibItem();
        if (updableVector == null || StringUtils.isEmptyList(updableVector.mLibrarys)) {
            KernelInfoRequester.sendRequest(context, new GetKernelInfoTask(),
                    new IPlayerRequestCallBack<PlayerCoreConfigFromServer>() {
                @Override
                public void onSuccess(int code, PlayerCoreConfigFromServer data) {
                    // Only code 200 counts as a server answer; a reply with an empty kernel id or
                    // an empty library list is treated as no new configuration.
                    if (200 == code) {
                        if (TextUtils.isEmpty(data.mKernelIdFromServer) || StringUtils.isEmptyList((Collection<?>) data.mLibSoListFromServer)) {
                            if (updableVector != null && !StringUtils.isEmptyList(updableVector.mLibrarys)) {
                                downloadDLUpdate(context, localItems, downloadCallback, isOnlyWifiAllow);
                                callback.onSuccess(code, data);

                            } else {
                                callback.onFail(code, data);
                            }
                            return;
                        }
                        // needDownload is true and the server timestamp is passed, so an older
                        // configuration is rejected and a newer one is downloaded at once.
                        LibsVerManager.this.replaceUpdatableKernelConfig(context,
                                data.mKernelIdFromServer, data.mLibSoListFromServer, true
                                , downloadCallback,isOnlyWifiAllow ,data.timeStamp);
                        callback.onSuccess(code, data);
                    } else {
                        if (updableVector != null && !StringUtils.isEmptyList(updableVector.mLibrarys)) {
                            downloadDLUpdate(context, localItems, downloadCallback, isOnlyWifiAllow);
                            callback.onSuccess(code, data);
                        } else {
                            callback.onFail(code, data);
                        }
                    }
                }

                @Override
                public void onFail(int code, Object data) {
                    if (updableVector != null && !StringUtils.isEmptyList(updableVector.mLibrarys)) {
                        downloadDLUpdate(context, localItems, downloadCallback, isOnlyWifiAllow);
                    } else {
                        callback.onFail(code, data);
                    }
                }
            }
                    , new KernelInfoResponse());
        } else {
            // On this path only downloadCallback hears about the outcome; the request callback is
            // not called.
            downloadDLUpdate(context, localItems, downloadCallback, isOnlyWifiAllow);
        }
    }

    /**
     * Synchronized so it does not observe the map while tryToSwitchLib or
     * replaceUpdatableKernelConfig, both synchronized, are swapping vectors.
     */
    public synchronized LibraryVector getCurrentLibsVector() {
        return mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
    }

    /**
     * 这里其实是返回 last_kernel_config
     */
    public String getLastCubePath(Context context){
        // Reads LAST_KERNEL_CONFIG from storage and returns the libCube.so path inside the
        // unpacked directory of the first item with zipId "6" whose directory and file both exist;
        // otherwise "".
        List<LibraryItem> kernelConfigs = getKernelConfigFromDb(context,LAST_KERNEL_CONFIG);
        if(kernelConfigs == null || kernelConfigs.isEmpty()){
            return "";
        }
        for(LibraryItem item : kernelConfigs){
            if(item == null ){
                continue;
            }
            if("6".equals(item.zipId)){
                String zipFilePath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
                File dir = new File(Tools.zipPath2ZipDir(zipFilePath));
                if(dir.exists()){
                    String libCubePath = dir.getAbsolutePath() + "/libCube.so";
                    DebugLog.d("PLAY_SDK_LOADLIB",TAG," getLastCubePath = ",libCubePath);
                    File fileDir = new File(libCubePath);
                    if(fileDir.exists()){
                        return libCubePath;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 返回last libHCDNClientNet.so 路径
     */
    public String getLastHcdnPath(Context context){
        // Same lookup as getLastCubePath, but for libHCDNClientNet.so in the unpacked directory of
        // an item with zipId "6"; "" when nothing is found.
        List<LibraryItem> kernelConfigs = getKernelConfigFromDb(context,LAST_KERNEL_CONFIG);
        if(kernelConfigs == null || kernelConfigs.isEmpty()){
            return "";
        }
        for(LibraryItem item : kernelConfigs){
            if(item == null ){
                continue;
            }
            if("6".equals(item.zipId)){
                String zipFilePath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
                File dir = new File(Tools.zipPath2ZipDir(zipFilePath));
                if(dir.exists()){
                    String libHcdnPath = dir.getAbsolutePath() + "/libHCDNClientNet.so";
                    DebugLog.d("PLAY_SDK_LOADLIB",TAG," getLastHcdnPath = ",libHcdnPath);
                    File fileDir = new File(libHcdnPath);
                    if(fileDir.exists()){
                        return libHcdnPath;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 返回last hcdn库版本
     */
    public String getLastHcdnVersion(Context context){
        // Returns the hcdnVersion of the first non-null item in the stored last config, which may
        // itself be null; null when there is no list.
        List<LibraryItem> kernelConfigs = getKernelConfigFromDb(context,LAST_KERNEL_CONFIG);
        if(kernelConfigs == null || kernelConfigs.isEmpty()){
            return null;
        }
        for(LibraryItem item : kernelConfigs){
            if(item == null ){
                continue;
            }
            String hcdnVer = item.hcdnVersion;
            DebugLog.d("PLAY_SDK_LOADLIB",TAG," getLastHcdnVersion = ",hcdnVer);
            return hcdnVer;
        }
        return null;
    }

    /**
     * Resolves keys through the shared map, skipping empty keys, missing holders and holders
     * without an item; never returns null.
     */
    public List<LibraryObjectHolder> getLibraryHolderFromVector(LibraryVector vector) {
        if (vector == null || StringUtils.isEmptyList(vector.mLibrarys)) {
            return new ArrayList<>(2);
        }

        List<LibraryObjectHolder> lst = new ArrayList<>(8);
        for (String key : vector.mLibrarys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            LibraryObjectHolder holder = mMergedLibHolders.get(key);
            if (holder != null && holder.mLib != null) {
                lst.add(holder);
            }
        }
        return lst;
    }

    /**
     * Same resolution as getLibraryHolderFromVector, returning the items; for a null or empty
     * vector a new empty list is returned.
     */
    public List<LibraryItem> getLibraryItemFromVector(LibraryVector vector) {
        if (vector == null || StringUtils.isEmptyList(vector.mLibrarys)) {
            return new ArrayList<>(2);
        }

        List<LibraryItem> lst = new ArrayList<>(8);

        for (String key : vector.mLibrarys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            LibraryObjectHolder holder = mMergedLibHolders.get(key);
            if (holder != null && holder.mLib != null) {
                lst.add(holder.mLib);
            }
        }
        return lst;
    }

    /**
     * 获取信任列表中指定的几个核的全路径
     * @param context 上下文
     * @param zipIds 指定核的zipId集
     * @return List<String>
     */
    public List<String> getPartialLibPath(Context context, String[] zipIds) {
        // Returns null when the current vector resolves to no items; otherwise, for each current
        // item whose zipId is in zipIds, adds the full library paths under its unpacked directory.
        // A zipId listed twice adds its paths twice.
        List<LibraryItem> partialLibrarys = getLibraryItemFromVector(getCurrentLibsVector());

        if (partialLibrarys == null || partialLibrarys.size() == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();

        for (LibraryItem libraryItem : partialLibrarys) {
            for (String zipId : zipIds) {
                if (libraryItem.zipId.equals(zipId)) {
                    String libFilePath = LibraryPersistenceOperator.getZipFileSavePath(context, libraryItem);
                    String libDirPath = Tools.zipPath2ZipDir(libFilePath);


                    String[] libraryPaths = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(zipId,
                            libDirPath);
                    if (libraryPaths != null) {
                        result.addAll(Arrays.asList(libraryPaths));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Initialized before the constructor body runs, so init can call verifyLibraryItem.
     */
    final DefaultLibsVerifier mVerifier = new DefaultLibsVerifier();


    /**
     * Synchronized for the same reason as getCurrentLibsVector.
     */
    public synchronized LibraryVector getUpdableLibsVector() {
        return mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
    }

    /**
     * Detaches a callback added while a download was running.
     */
    public void removeDownloadCallback(DLDownloadManager.IPlayCoreDownloadCallback callback){
        mDLDownloadWrapper.removePlayerCoreDownloadCallback(callback);
    }

    /**
     * Replace a updatable kernelVector by a new one.
     *
     * @param context  Context instance requesting
     * @param kernelId kernel id
     * @param list where come from from Server
     * @param needDownload need download update
     * @param callback where call back when ready
     */
    public synchronized void replaceUpdatableKernelConfig(@NonNull final Context context,
                                                          @NonNull String kernelId,
                                                          @NonNull List<LibraryItem> list,
                                                          boolean needDownload,
                                                          @Nullable final DLDownloadManager.IPlayCoreDownloadCallback callback,
                                                          final boolean isOnlyWifiAllow,
                                                          long timestamp) {
        // Empty input is ignored; the vector reads below rely on init having cached both vectors.
        if (StringUtils.isEmptyList(list) || TextUtils.isEmpty(kernelId)) {
            return;
        }
        LibraryVector preUpdatableVector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        // A config older than the pending or the current one is rejected; equal timestamps pass.
        // Example: pending 100, current 90: incoming 95 is rejected, incoming 100 passes both
        // checks.
        if (timestamp < preUpdatableVector.timeStamp){
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " do not replaceUpdatableKernelConfig timeStamp = ", timestamp,
                    " preUpdatableVector.timeStamp = ",preUpdatableVector.timeStamp);
            return;
        }
        LibraryVector currentKernelVector = mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
        if (timestamp < currentKernelVector.timeStamp) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " do not replaceUpdatableKernelConfig timeStamp = ", timestamp,
                    " currentKernelVector.timeStamp = ", currentKernelVector.timeStamp);
            return;
        }

        // Same keys: only download URLs are refreshed; the cached vector, kernel id and timestamp
        // stay, and holder validation is kept.
        if (isSameConfig(context, kernelId, list)) {
            DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " isSameConfig "});
            updateLibItemDownloadUrl(list);
            if (needDownload) {
                if (mDLDownloadWrapper.isDownloading()) {
                    DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{TAG, " isRunningUpdateLibs add callback"});
                    if (callback != null) {
                        mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
                    }
                } else {
                    downloadDLUpdate(context, list, callback, isOnlyWifiAllow);
                }
            }
        } else {
            // New holders start unvalidated and carry the zip path they will be saved to.
            List<LibraryObjectHolder> holders = new ArrayList<>(8);

            for (LibraryItem lib : list) {
                LibraryObjectHolder libObject = new LibraryObjectHolder(lib, false);
                libObject.mZipPath = LibraryPersistenceOperator.getZipFileSavePath(context, lib);
                holders.add(libObject);
            }
            LibraryVector vector = new LibraryVector(holders);
            vector.mKernelId = kernelId;
            vector.timeStamp = timestamp;
            // The cached updatable vector is replaced before holders are merged, so its keys can
            // resolve to holders that already exist.
            mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, vector);


            for (LibraryObjectHolder holder : holders) {
                // An equal existing holder keeps its validation and only takes the new URL; the
                // fresh holder is discarded, and the new vector's key resolves to the existing
                // one.
                if (mMergedLibHolders.containsValue(holder)) {
                    mMergedLibHolders.get(holder.mLib.generateUniqueKey()).mLib.downloadUrl = holder.mLib.downloadUrl;
                } else {
                    if (holder != null  && !holder.mIsValidate && holder.mLib != null) {
                        mMergedLibHolders.put(holder.mLib.generateUniqueKey(), holder);
                    }
                }
            }

            // Id, timestamp and config are written synchronously before downloading, so a restart
            // during the download sees the new config.
            setUpdatableKernelId(context, kernelId);
            setUpdatableKernelTimestamp(context, timestamp);
            saveUpdatableKernelConfig(context);
            if (needDownload) {
                // downloadDLUpdate filters out validated items, so only new or unverified
                // libraries are fetched.
                downloadDLUpdate(context, list, callback,isOnlyWifiAllow);
            }
        }
    }

    public void saveHcdnVersion(Context context,String hcdnVersionForLib){
        if(TextUtils.isEmpty(hcdnVersionForLib)){
            return;
        }
        if("0.0.0.0".equals(hcdnVersionForLib)){
            return;
        }
        String libStr = mKernelInfoRepository.get(context, CURRENT_KERNEL_CONFIG, "");

        DebugLog.d("PLAY_SDK_LOADLIB",TAG," saveHcdnVersion libStr = ",libStr);
        if (StringUtils.isEmpty(libStr)) {
            return;
        }
        String[] items = libStr.split("@@");
        if (StringUtils.isEmptyArray(items)) {
            return;
        }

        List<LibraryItem> libObjList = new ArrayList<>();
        for (String item : items) {
            LibraryItem temp = Tools.str2libObject(item);
            if (temp != null) {
                temp.hcdnVersion = hcdnVersionForLib;
                libObjList.add(temp);
            }
        }

        if(libObjList.isEmpty()){
            return;
        }
        StringBuilder infoList = new StringBuilder();
        for (LibraryItem libraryItem : libObjList) {
            infoList.append(StringUtils.toStr(Tools.libObject2String(libraryItem), ""));
            infoList.append("@@");
        }

        String value = "";
        if (infoList.length() > 0) {
            value = infoList.deleteCharAt(infoList.length() - 1).toString();
        }
        DebugLog.d("PLAY_SDK_LOADLIB",TAG," saveHcdnVersion value = ",value);
        mKernelInfoRepository.put(context, CURRENT_KERNEL_CONFIG, value, false);
    }

    /**
     * Only the three config keys are accepted. The vector is cached, then its items, resolved
     * through the holder map, are joined with "@@"; keys without a holder are not written. isAsync
     * is passed on to the repository.
     */
    void setKernelConfig(@NonNull Context context, @NonNull String key,
                         @NonNull LibraryVector list, boolean isAsync) {

        if (!TextUtils.equals(key, CURRENT_KERNEL_CONFIG)
                && !TextUtils.equals(key, UPDATABLE_KERNEL_CONFIG)
                && !TextUtils.equals(key, LAST_KERNEL_CONFIG)) {
            return;
        }

        mKernelConfigs.put(key, list);

        StringBuilder infoList = new StringBuilder();
        for (LibraryObjectHolder m : getLibraryHolderFromVector(list)) {
            infoList.append(StringUtils.toStr(Tools.libObject2String(m.mLib), ""));
            infoList.append("@@");
        }

        String value = "";
        if (infoList.length() > 0) {
            value = infoList.deleteCharAt(infoList.length() - 1).toString();
        }

        mKernelInfoRepository.put(context, key, value, isAsync);
    }

    /**
     * Stored as a decimal string; getPreviousClientVersion parses it back.
     */
    public void setPreviousClientVersion(@NonNull Context context, int sdkVer,String key) {
        mKernelInfoRepository.put(context, key, "" + sdkVer, false);
    }

    /**
     * the tryToDownloadDLUpdate only retry downloading the failed libraries
     * that belong to the same kernel version.
     * @param context Context
     * @param callback callback
     * @param isOnlyWifiAllow if true have flow can't really update
     */

    public void tryToDownloadDLUpdate(@NonNull Context context,
                                      DLDownloadManager.IPlayCoreDownloadCallback callback,
                                      boolean isOnlyWifiAllow){
        // No server request: the unvalidated items of the pending vector are downloaded again.
        List<LibraryItem> operationList = getNeedDownloadLibItem();
        downloadDLUpdate(context,operationList,callback,isOnlyWifiAllow);
    }

    /**
     * After the kernel has downloaded fully ,
     * try to use new kernel next playing
     * @param context Context
     * @return a pair has class string (Pair<String, LibraryVector>
     */
    public synchronized Pair<String, LibraryVector> tryToSwitchLib(
            @NonNull Context context) {
        // A fully validated updatable vector becomes current: the updatable slot is reset in
        // memory and storage, its id and timestamp become the ready ones, and setKernelConfig
        // caches and persists it as current. Otherwise the current vector is returned unchanged.
        LibraryVector vector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if (vector != null && vector.isValidate()) {
            mKernelConfigs.remove(UPDATABLE_KERNEL_CONFIG);
            mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, new LibraryVector());
            setKernelConfig(context, UPDATABLE_KERNEL_CONFIG, new LibraryVector(), false);
            setUpdatableKernelId(context, "");
            setUpdatableKernelTimestamp(context, 0);
            setCurrentReadyKernelId(context, vector.mKernelId);
            setCurrentReadyKernelTimestamp(context, vector.timeStamp);
            setKernelConfig(context, CURRENT_KERNEL_CONFIG, vector, false);
        } else {
            vector = mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
        }
        // The pair holds the kernel id of the returned vector alongside the vector itself.
        return new Pair<String, LibraryVector>(vector.mKernelId, vector);
    }
}
