package com.velreren.qyhotfix;

import android.app.Application;
import android.content.Context;

import com.velreren.qyhotfix.core.PatchManager;
import com.velreren.qyhotfix.core.PushSdkManager;
import com.velreren.qyhotfix.entity.PatchInfo2;
import com.velreren.qyhotfix.report.ExternalReporter;
import com.tencent.tinker.entry.ApplicationLike;

import java.io.File;

import org.json.JSONObject;

/**
 * Static facade over PatchManager and PushSdkManager; it holds no state beyond the application
 * passed to install, so install should run before the other calls.
 */
public class QYTinkerManager {

    private static final String TAG = "Tinker.QYTinkerManager";

    private static ApplicationLike applicationLike;

    /**
     * install the hotfix and sdk managers
     *
     * @param applicationLike current tinker android application lifecycle
     * @param config hotfix configuration
     */
    public static void install(ApplicationLike applicationLike, HotfixConfig config) {
        // The static field is stored before the managers are installed, so the same instance is
        // held here as well as in PatchManager and PushSdkManager.
        QYTinkerManager.applicationLike = applicationLike;
        PatchManager.install(applicationLike, config);
        PushSdkManager.setApplicationLike(applicationLike);
    }

    /**
     * update patch from server
     *
     * @param isForeground if current app is in foreground
     * @param appVersion current app version name
     */
    public static void updatePatch(boolean isForeground, String appVersion) {
        PatchManager.checkAndUpgrade(isForeground, appVersion);
    }

    /**
     * update patch from server
     *
     * @param isForeground if current app is in foreground
     * @param appVersion current app version name
     * @param listener callback from request event
     */
    public static void updatePatch(boolean isForeground, String appVersion, PatchCallback listener) {
        PatchManager.checkAndFetch(isForeground, appVersion, listener);
    }

    /**
     * update patch from server
     *
     * @param isForeground if current app is in foreground
     * @param appVersion current app version name
     * @param patchId target patch id for specific download
     * @param listener callback from request event
     */
    public static void updatePatch(boolean isForeground, String appVersion, String patchId, PatchCallback listener) {
        PatchManager.checkAndFetchWithUrl(isForeground, appVersion, patchId, listener);
    }

    /**
     * set external report callback
     */
    public static void setExternalReporter(ExternalReporter callback) {
        PatchManager.setReportCallback(callback);
    }

    /**
     * delete patch
     *
     * @param application current target android application
     */
    public static void deletePatch(Application application) {
        PatchManager.deletePatchDir(application);
    }

    /**
     * delete patch
     */
    public static void deletePatch() {
        PatchManager.cleanPatch();
    }

    /**
     * read current patch version info
     *
     * @param context context current target android application lifecycle
     * @return patch version
     */
    public static String getLoadedPatchVersion(Context context) {
        return PatchManager.readPatchVersion(context);
    }

    /**
     * read current patch version info
     *
     * @return patch version
     */
    public static String getLoadedPatchVersion() {
        return PatchManager.getPatchVersion();
    }

    /**
     * install patch version file directly
     * instead downloading from server
     *
     * @param context  current target android application lifecycle
     * @param patchPath patch version file save path
     */
    public static void installPatch(Context context, String patchPath) {
        PatchManager.mergeLocalPatch(context, patchPath);
    }

    /**
     * install patch version file directly
     * instead downloading from server
     *
     * @param patchPath patch version file save path
     * @param versionName specific patch version
     */
    public static void installPatch(String patchPath, String versionName) {
        PatchManager.mergePatch(patchPath, versionName);
    }

    /**
     * install sdk from the given file.
     */
    public static boolean installSdk(File installDir) {
        return PushSdkManager.installSdk(installDir);
    }

    /**
     * return whether the sdk is loaded.
     */
    public static boolean isSdkLoaded() {
        return PushSdkManager.isSdkReady();
    }

    /**
     * write specific sdk instance info.
     */
    public static void setLoadSdk(String loaderName, String instanceName) {
        PushSdkManager.writeSdkInfo(loaderName, instanceName);
    }

    /**
     * remove sdk data.
     */
    public static void deleteDynamicSdk(Application context) {
        PushSdkManager.deleteSdk(context);
    }

    /**
     * remove sdk data.
     */
    public static void deleteDynamicSdk() {
        PushSdkManager.clearSdk();
    }

    /**
     * write specific sdk instance info
     * with empty values
     */
    public static void setLoadSdk() {
        // Empty loader and instance names are written as they are; this overload passes no null.
        setLoadSdk("", "");
    }

    /**
     * disable sdk loading.
     */
    public static void disableLoadSdk() {
        PushSdkManager.disableSdk();
    }

    /**
     * update sdk fetched from server on a background thread
     * @param listener whether the update is ready to call
     */
    public static void updateSdk(final String appVersion,
                                 final String suffix,
                                 final int sdkVersion,
                                 final SdkCallback listener) {
        // A fresh thread is started on every call, so overlapping calls can run downloadAndInstall
        // concurrently; the listener is invoked from whatever thread that method uses, not the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushSdkManager.downloadAndInstall(appVersion, suffix, sdkVersion, listener);
            }
        }).start();
    }

    /**
     * create a patch entity from its json text, or null if it cannot be parsed
     */
    public static PatchInfo2 createPatchEntity(String patchinfo) {
        // Stays null when parseJson returns null, so callers must handle a null result for text
        // that is not valid JSON.
        PatchInfo2 patchInfo = null;
        JSONObject json = PatchManager.parseJson(patchinfo);
        if (json != null) {
            // Parsing of the fields is left to PatchManager; its result is returned unchanged,
            // which may itself be null.
            patchInfo = PatchManager.parsePatchInfo(json);
        }
        return patchInfo;
    }


    /**
     * Reports the outcome of updateSdk; it is not called on the thread that invoked updateSdk.
     */
    public interface SdkCallback {

        void onSuccess();

        void onFail();
    }

    /**
     * Only success is reported; no failure callback exists, so a caller cannot tell a failed
     * request from one that never completes.
     */
    public interface PatchCallback {
        /**
         * while patch is found
         */
        void onSuccess(PatchInfo2 patchInfo);
    }
}
