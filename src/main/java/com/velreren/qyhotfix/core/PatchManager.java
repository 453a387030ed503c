/*
 * Drives Tinker hot-patch updates. install wires Tinker's reporters, listener, result service and
 * log level once for each ApplicationLike. The check methods then compare a server timestamp with
 * the one saved under "lastupdate" and, when they differ, fetch, verify and possibly download on
 * one background thread. verifyPatch parses the JSON patch list, keeps the highest numeric version
 * and sorts it against the saved "pchv"/"pchid"; its result is cached by timestamp so that
 * saveLastUpdate and reportResult can look it up. install must run first, because the fetch, merge
 * and report paths read the static config and applicationLike.
 */
package com.velreren.qyhotfix.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.qyhotfix.HotfixConfig;
import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.callback.ReportCallback;
import com.velreren.qyhotfix.debug.DebugLog2;
import com.velreren.qyhotfix.download.FileVerifier;
import com.velreren.qyhotfix.download.HttpDownloader;
import com.velreren.qyhotfix.download.QYTinkerLogImp;
import com.velreren.qyhotfix.entity.PatchInfo2;
import com.velreren.qyhotfix.tinker.PatchResultServiceEx;
import com.velreren.qyhotfix.tinker.QYPatchReporter;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchManager {

    /**
     * Maps a server timestamp to the PatchInfo2 chosen for it, or to null when the list had no
     * usable patch. It is filled by verifyPatch and read by saveLastUpdate and reportResult, and
     * every access holds cacheLock.
     */
    private static final Map<String, PatchInfo2> patchInfoCache = new HashMap<>();
    private static final Object cacheLock = new Object();

    @SuppressLint("StaticFieldLeak")
    private static HotfixConfig config;

    private static ApplicationLike applicationLike;

    /**
     * Set only at the very end of install, so an install that throws part way leaves this false
     * and a later call runs it again.
     */
    private static boolean installed = false;

    private static ReportCallback reportCallback;

    public static void setReportCallback(ReportCallback callback) {
        reportCallback = callback;
    }

    private static boolean isInstalled() {
        return installed;
    }

    /**
     * Defaults to "0" when nothing has been saved, so the first check against any other timestamp
     * counts as an upgrade.
     */
    private static String readLastUpdate(Context context) {
        return context.getSharedPreferences("qyhotfix", Context.MODE_PRIVATE)
                .getString("lastupdate", "0");
    }

    /**
     * True only when install has run, enabled is true and the saved timestamp differs. Example:
     * saved "0" and server "5" gives true. A null lastUpdate also gives true, since
     * "0".equals(null) is false.
     */
    private static boolean isUpgradeNeeded(boolean enabled, String lastUpdate) {
        if (getApplicationLike() == null) {
            return false;
        }

        if (!enabled) {
            return false;
        }

        return !readLastUpdate(getApplication2()).equals(lastUpdate);
    }

    private static Application getApplication2() {
        return applicationLike.getApplication();
    }

    private static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * 返回本地保存的补丁版本
     */
    public static String getPatchVersion() {
        // Returns "" before install, and the same default as readPatchVersion when nothing is
        // saved.
        if (null != getApplicationLike()) {
            return readPatchVersion(getApplicationLike().getApplication());
        }
        return "";
    }

    public static String readPatchVersion(Context context) {
        return context.getSharedPreferences("qyhotfix", Context.MODE_PRIVATE)
                .getString("pchv", "");
    }

    public static void cleanPatch() {
        // Does nothing before install, because getApplication2 would dereference a null
        // applicationLike.
        if (!isInstalled()) {
            return;
        }
        TinkerInstaller.cleanPatch(getApplication2());
    }

    /**
     * Installs once for the app's ApplicationLike (one a process on a device); another
     * ApplicationLike (a host that makes a new Application, and so a new delegate, for each test)
     * installs anew with its own config.
     */
    public static void install(ApplicationLike applicationLike, HotfixConfig config) {
        // Instances are compared by reference. A different ApplicationLike replaces the static
        // applicationLike and config and runs a full Tinker install again.
        if (isInstalled() && PatchManager.applicationLike == applicationLike) {
            TinkerLog.w("Tinker.QYPatchManager", "install tinker, but has installed, ignore");
            return;
        }

        PatchManager.applicationLike = applicationLike;
        PatchManager.config = config;
        UpgradePatchRetry.getInstance(getApplication2()).setRetryEnable(true);
        LoadReporter loadReporter = PatchManager.config.getReporter();
        QYPatchReporter patchReporter = new QYPatchReporter(applicationLike.getApplication());
        DefaultPatchListener patchListener = new DefaultPatchListener(applicationLike.getApplication());
        UpgradePatch upgradePatchProcessor = new UpgradePatch();
        // A config that returns no result service falls back to PatchResultServiceEx.
        Class defaultTinkerResultService = config.getResultService();

        if (defaultTinkerResultService == null) {
            defaultTinkerResultService = PatchResultServiceEx.class;
        }

        QYTinkerLogImp logImp = new QYTinkerLogImp();
        // The log level follows config.isEnabled(): 0 when enabled, 4 otherwise. It is set before
        // Tinker is installed, so install-time logging already uses it.
        if (config.isEnabled()) {
            QYTinkerLogImp.setLogLevel(0);
        } else {
            QYTinkerLogImp.setLogLevel(4);
        }
        TinkerInstaller.setLogIml(logImp);
        TinkerInstaller.install(applicationLike,
                loadReporter, patchReporter, patchListener,
                defaultTinkerResultService, upgradePatchProcessor);

        installed = true;
    }

    /**
     * tmpDir is used as a patch file path. It is handed to Tinker only if it exists, it uses the
     * given context rather than the installed one, and it does not touch "lastupdate".
     */
    public static void mergeLocalPatch(Context context, String tmpDir) {
        DebugLog2.log("\n------\n");
        DebugLog2.log("Start to merge tinker patch!");
        File patchFile = new File(tmpDir);
        if (patchFile.exists()) {
            TinkerInstaller.onReceiveUpgradePatch(context, tmpDir);
        } else {
            DebugLog2.log("Patch file is not exist!");
        }
    }

    public static void deletePatchDir(Application application) {
        if (application != null) {
            SharePatchFileUtil.deleteDir(SharePatchFileUtil.getPatchDirectory(application));
        }
    }

    /**
     * The timestamp is saved only if onReceiveUpgradePatch returns without throwing.
     * saveLastUpdate then stores "pchv"/"pchid" from the cache entry for lastUpdate, or blanks
     * them when there is none. Any exception, including one raised before install, is logged and
     * swallowed.
     */
    public static void mergePatch(String lastUpdate, String patchPath) {
        DebugLog2.log("\n------\n");
        DebugLog2.log("Start to merge tinker patch!");
        try {
            TinkerInstaller.onReceiveUpgradePatch(getApplication2(), patchPath);
            saveLastUpdate(lastUpdate);
        } catch (Exception e) {
            DebugLog2.log("An unexpected error occur when start to merge tinker patch!");
        }
    }

    /**
     * @param enabled true，检查时间戳
     * @param timestamp 时间戳
     */
    public static void checkAndFetch(boolean enabled, final String timestamp, final QYTinkerManager.PatchCallback callback) {
        // Only fetches and verifies the patch info and hands it to the callback; it neither
        // downloads nor saves this timestamp unless verification saves it.
        if (checkTimestamp(enabled, timestamp)) {
            fetchAsync(timestamp, callback);
        } else {
            DebugLog2.log("Local patch is up to date!");
        }
    }

    /**
     * Same as checkAndFetch, but reads the patch list from the caller's url instead of
     * config.buildConfigUrl(); a null url does nothing.
     */
    public static void checkAndFetchWithUrl(boolean enabled, final String timestamp, final String url, final QYTinkerManager.PatchCallback callback) {
        if (checkTimestamp(enabled, timestamp)) {
            fetchAsyncWithUrl(timestamp, url, callback);
        } else {
            DebugLog2.log("Local patch is up to date!");
        }
    }

    /**
     * Runs the full path on the background thread: fetch the info, verify it, download and merge
     * the patch, then save the timestamp.
     */
    public static void checkAndUpgrade(boolean enabled, final String timestamp) {
        if (checkTimestamp(enabled, timestamp)) {
            fetchPatch(timestamp);
        } else {
            DebugLog2.log("Local patch is up to date!");
        }
    }

    private static boolean checkTimestamp(boolean enabled, String timestamp) {
        DebugLog2.log("\n------\n");
        DebugLog2.log("Start to check patch timestamp %s!", TextUtils.isEmpty(timestamp) ? "null" : timestamp);
        boolean upgradeNeeded = isUpgradeNeeded(enabled, timestamp);
        if (upgradeNeeded) {
            DebugLog2.log("Local cache timestamp value equal %s", readLastUpdate(getApplication2()));
        }
        DebugLog2.log("Timestamps are %s, tinker patch %s need upgrade",
                upgradeNeeded ? "not equal" : "equal",
                upgradeNeeded ? "" : "don't");
        return upgradeNeeded;
    }

    /**
     * The callback runs on the "tinker_patch" thread, and only for code 0. A failed request or any
     * other code produces no callback at all.
     */
    private static void fetchAsync(final String timestamp, final QYTinkerManager.PatchCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String patchInfo = requestPatchInfo();
                if (patchInfo != null) {
                    PatchResult2 patchResult2 = verifyPatch(timestamp, patchInfo);
                    if (patchResult2.code == 0) {
                        callback.onSuccess(patchResult2.patchInfo);
                    }
                }
            }
        });
    }

    private static void fetchAsyncWithUrl(final String timestamp, final String url, final QYTinkerManager.PatchCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    String patchInfo = HttpDownloader.fetchText(url, config);
                    if (patchInfo != null) {
                        PatchResult2 patchResult2 = verifyPatch(timestamp, patchInfo);
                        if (patchResult2.code == 0) {
                            callback.onSuccess(patchResult2.patchInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * The timestamp is saved only when downloadPatch returns true, that is, once the file passes
     * verification, whether or not the Tinker merge call then throws.
     */
    private static void fetchPatch(final String timestamp) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String patchInfo = requestPatchInfo();
                if (patchInfo != null) {
                    PatchResult2 patchResult2 = verifyPatch(timestamp, patchInfo);
                    if (patchResult2.code == 0) {
                        if (downloadPatch(patchResult2.patchInfo, timestamp)) {
                            saveLastUpdate(timestamp);
                        }
                    }
                }
            }
        });
    }

    /**
     * The URL comes from config, so install must have set it. A null or empty body is logged as
     * failed, but only null stops the callers.
     */
    private static String requestPatchInfo() {
        String url = config.buildConfigUrl();
        DebugLog2.log("\n------\n");
        DebugLog2.log("Start to request tinker patch info. Url :\n%s\n", url);
        String patchInfo = HttpDownloader.fetchText(url, config);
        DebugLog2.log("Request patch info" + (!TextUtils.isEmpty(patchInfo) ? "OK!" : "failed!"));
        return patchInfo;
    }

    /**
     * The cache entry is written before saveLastUpdate because saveLastUpdate reads it. Code 0
     * caches the new patch. Code -3 (same id and version as saved) and -2 (no usable patch, cached
     * as null, which blanks "pchv"/"pchid") both save the timestamp so it is not checked again.
     * Code -1 saves nothing, so the next check retries.
     */
    public static PatchResult2 verifyPatch(String timestamp, String patchInfo) {
        DebugLog2.log("\n------\n");
        DebugLog2.log("Start to verify patch info");
        PatchResult2 patchResult = verifyPatchInfo(patchInfo);
        switch (patchResult.code) {
            case 0:
                cachePatchInfo(timestamp, patchResult.patchInfo);
                DebugLog2.log("Patch info is verified OK!");
                break;
            case -3:
                cachePatchInfo(timestamp, patchResult.patchInfo);
                saveLastUpdate(timestamp);
                DebugLog2.log("Patch info is invalid, no patch need to be downloaded!");
                break;
            case -2:
                cachePatchInfo(timestamp, null);
                saveLastUpdate(timestamp);
                DebugLog2.log("Patch info is null, no patch need to be downloaded!");
                break;
            case -1:
                DebugLog2.log("String of patch info is illegal");
                break;
            default:
                break;
        }
        if (patchResult.patchInfo != null) {
            DebugLog2.log("\nPatch info result: " + patchResult.patchInfo.toString());
        }
        return patchResult;
    }

    private static PatchInfo2 getCachedPatchInfo(String timestamp) {
        synchronized (cacheLock) {
            return patchInfoCache.get(timestamp);
        }
    }

    /**
     * Returns true once the downloaded file matches the signature. It returns false when url or
     * signature is empty, when the download fails or when the file does not match.
     */
    private static boolean downloadPatch(PatchInfo2 patchInfo, String timestamp) {
        DebugLog2.log("Patch info is verified OK!");
        int result = -1;
        String url = patchInfo.getUrl();
        String md5 = patchInfo.getSignature();

        String patchUrl = url;
        // This is a file name, not a digest: timestamp "42" gives "patch42.zip" in filesDir.
        // reportResult parses the timestamp back out of this name.
        String patchMd5 = String.format("patch%s.zip", timestamp);

        String patchDir = getApplication2().getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            DebugLog2.log("\n------\n");
            DebugLog2.log("Start to download tinker patch file. \nPatch patch: %s", patchDir);
            // Passes 5 as the retry argument; a negative return means the download failed.
            result = HttpDownloader.downloadWithRetry(patchUrl, patchDir, patchMd5, 5);
        }

        // result stays -1 when url or signature is empty, so no download is tried and the method
        // returns false.
        if (result < 0) {
            DebugLog2.log("Download patch file failed! error code : %d", result);
            return false;
        }

        DebugLog2.log("Download patch successfully!");
        String tmpPath = patchDir + File.separator + patchMd5;
        File patchFile = new File(tmpPath);
        // A file that does not match is deleted, so a later attempt under the same name starts
        // over.
        if (!FileVerifier.verify(tmpPath, md5)) {
            DebugLog2.log("Patch file is corrupted!");
            if (patchFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                patchFile.delete();
            }
            return false;
        }
        DebugLog2.log("\n------\n");
        DebugLog2.log("Start to merge tinker patch! Patch path : %s", tmpPath);

        // Exceptions from starting the merge are only logged; the method still returns true.
        try {
            TinkerInstaller.onReceiveUpgradePatch(getApplication2(), tmpPath);
        } catch (Exception e) {
            DebugLog2.log("A unexpected error occur when merge tinker patch!");
        }
        return true;
    }

    private static void cachePatchInfo(String timestamp, PatchInfo2 patchInfo) {
        synchronized (cacheLock) {
            patchInfoCache.put(timestamp, patchInfo);
        }
    }

    /**
     * Opened with MODE_MULTI_PROCESS, like verifyPatchInfo and orDefaultPatchInfo, while
     * readLastUpdate and readPatchVersion use MODE_PRIVATE on the same "qyhotfix" file. A null
     * lastUpdate is stored as the string "null". apply writes asynchronously.
     */
    private static void saveLastUpdate(String lastUpdate) {
        SharedPreferences sharedPreferences = getApplication2().getSharedPreferences(
                "qyhotfix", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastupdate", String.valueOf(lastUpdate));
        PatchInfo2 patchInfo = getCachedPatchInfo(lastUpdate);

        if (patchInfo == null || TextUtils.isEmpty(patchInfo.getVersion()) || TextUtils.isEmpty(patchInfo.getId())) {
            // no valid patch info, clear the cached patch version and id
            editor.putString("pchv", "");
            editor.putString("pchid", "");
        } else {
            editor.putString("pchv", patchInfo.getVersion());
            editor.putString("pchid", patchInfo.getId());
        }
        editor.apply();
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    public static JSONObject parseJson(String json) {
        JSONObject root = null;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            // do nothing
        }
        return root;
    }

    /**
     * Codes: -1 the text is not JSON, -2 no usable patch in the list, -3 the best patch has the
     * same id and version as saved, 0 a new patch. Example: saved pchid "a" and pchv "3" against a
     * best entry with id "a" and version "4" gives 0.
     */
    private static PatchResult2 verifyPatchInfo(String patchInfoString) {
        JSONObject root = parseJson(patchInfoString);
        if (root == null) {
            return new PatchResult2(-1, null);
        }
        PatchInfo2 patchInfo = parsePatchInfo(root);

        // parsePatchInfo returns null when "patches" is missing, not an array, or has no entry
        // with a usable version.
        if (patchInfo == null) {
            // clean old patch
            if ((getApplication2().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                TinkerApplicationHelper.cleanPatch(getApplicationLike());
            }
            return new PatchResult2(-2, null);
        }

        SharedPreferences sharedPreferences = getApplication2().getSharedPreferences(
                "qyhotfix", Context.MODE_MULTI_PROCESS);
        String patchVersion = sharedPreferences.getString("pchv", "");
        String patchId = sharedPreferences.getString("pchid", "");

        // same id and version as the saved patch
        if (patchInfo.getId().equals(patchId)
                && patchInfo.getVersion().equals(patchVersion)) {
            return new PatchResult2(-3, patchInfo);
        }

        return new PatchResult2(0, patchInfo);
    }

    /**
     * Keeps the entry with the highest integer version; on equal versions the first wins, since
     * the comparison is strict. Example: versions "3", "x", "5" pick 3, log the error for "x" and
     * keep latestVersion at 3, then pick 5. An entry with no "version" key throws out to the outer
     * catch and makes the whole result null.
     */
    public static PatchInfo2 parsePatchInfo(JSONObject root) {
        if (root != null) {
            try {
                int latestVersion = -1;
                PatchInfo2 patchInfo = null;
                JSONArray patchArray = root.getJSONArray("patches");
                if (patchArray != null) {
                    TinkerLog.d("Tinker.QYPatchManager", "patches:" + patchArray.toString());
                } else {
                    return patchInfo;
                }

                for (int i = 0; i < patchArray.length(); i++) {
                    JSONObject patch = patchArray.getJSONObject(i);
                    String version = patch.getString("version");
                    // If the parse fails, currentVersion keeps the previous latestVersion. If the
                    // version parses but "sig", "download" or "id" is missing, the catch raises
                    // latestVersion to that version while patchInfo keeps the earlier entry.
                    int currentVersion = latestVersion;
                    try {
                        currentVersion = Integer.parseInt(version);
                        if (currentVersion > latestVersion) {
                            String signature = patch.getString("sig");
                            String url = patch.getString("download");
                            String id = patch.getString("id");
                            latestVersion = currentVersion;
                            patchInfo = new PatchInfo2(id, version, signature, url);
                        }
                    } catch (Exception e) {
                        TinkerLog.e("Tinker.QYPatchManager", "patch version invalid");
                        latestVersion = currentVersion;
                    }
                }
                TinkerLog.d("Tinker.QYPatchManager", "Valid patch version: " + latestVersion);
                return patchInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Holder class, so the executor is created on first use. Its single thread runs fetches one at
     * a time, in submission order.
     */
    private static class ExecutorHolder {
        private static final Executor executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory());

        static Executor getExecutor() {
            return executor;
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        @SuppressLint("NewThreadDirectly")
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "tinker_patch");
        }
    }

    /**
     * Takes the timestamp from a "patch<timestamp>.zip" name. The length must exceed 9 (5 for
     * "patch" plus 4 for ".zip"), so the timestamp is not empty. Example: "patch42.zip" gives
     * substring(5, 7), which is "42".
     */
    public static void reportResult(File file, int result, long timeCost, String errorMsg) {
        String patch = file.getName();
        if (TextUtils.isEmpty(patch) || !patch.startsWith("patch")
                || !patch.endsWith(".zip") || patch.length() <= 9) {
            return;
        }
        patch = patch.substring(5, patch.length() - 4);
        JSONObject jsonObj = new JSONObject();
        try {
            // Uses the patch cached for that timestamp; if it lacks an id or version, falls back
            // to the saved "pchid"/"pchv".
            PatchInfo2 info = orDefaultPatchInfo(getCachedPatchInfo(patch));
            jsonObj.put("processre", result);
            jsonObj.put("processtm", timeCost);
            try {
                jsonObj.put("errmsg", URLEncoder.encode(errorMsg, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                jsonObj.put("errmsg", "");
            }
            if (info != null) {
                jsonObj.put("patchid", info.getId());
                jsonObj.put("patchver", info.getVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(jsonObj);
        // With a callback set, the caller gets buildQosUrl(true) and the JSON array and sends the
        // report itself; otherwise the report is posted directly to buildQosUrl(false) with the
        // config extras.
        if (reportCallback != null) {
            reportCallback.onReport(config.buildQosUrl(true), array.toString());
        } else {
            HttpDownloader.postReport(config.buildQosUrl(false), array.toString(), config.getExtras());
        }
    }

    /**
     * Returns the argument only if it has both an id and a version. Otherwise it builds one from
     * preferences with defaults "unknown" and "-1" and an empty signature and url, so it never
     * returns null.
     */
    private static PatchInfo2 orDefaultPatchInfo(PatchInfo2 patchInfo) {
        if (patchInfo != null && !TextUtils.isEmpty(patchInfo.getId())
                && !TextUtils.isEmpty(patchInfo.getVersion())) {
            return patchInfo;
        }
        SharedPreferences sharedPreferences = getApplication2().getSharedPreferences(
                "qyhotfix", Context.MODE_MULTI_PROCESS);
        String patchVersion = sharedPreferences.getString("pchv", "-1");
        String patchId = sharedPreferences.getString("pchid", "unknown");
        return new PatchInfo2(patchId, patchVersion, "", "");
    }

}
