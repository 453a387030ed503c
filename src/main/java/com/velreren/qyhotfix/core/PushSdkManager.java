/*
 * Installs, disables and removes a downloaded SDK bundle of dex and native library files for the
 * hotfix layer. downloadAndInstall fetches a zip into the app files directory, checks it against
 * an MD5 and passes it to installSdk. installSdk unpacks only .dex and .so entries into the SDK
 * directory under a file lock and pre-optimizes each dex. The SDK info file is read and rewritten
 * under the same lock file by disableSdk and writeSdkInfo. Every method except deleteSdk and
 * isSdkReady uses the static applicationLike, so setApplicationLike must run first.
 */
package com.velreren.qyhotfix.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.download.FileVerifier;
import com.velreren.qyhotfix.download.HttpDownloader;
import com.velreren.qyhotfix.download.QYPatchUtils;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.pushsdk.PushSdkFileUtils;
import com.tencent.tinker.loader.pushsdk.PushSdkInfo;
import com.tencent.tinker.loader.pushsdk.PushSdkLoadResult;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PushSdkManager {
    /**
     * Shared by all static methods to reach the Application; disableSdk, installSdk and
     * writeSdkInfo use it without a null check.
     */
    private static ApplicationLike applicationLike;
    public static void setApplicationLike(ApplicationLike applicationLike) {
        PushSdkManager.applicationLike = applicationLike;
    }

    /**
     * Reads the info file under the lock and rewrites it with enable set to false; when the read
     * yields null, the info file is deleted instead.
     */
    public static void disableSdk() {
        String dir = PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()).getAbsolutePath();
        File lock = SharePatchFileUtil.getPatchInfoLockFile(dir);
        File file = PushSdkFileUtils.getSdkInfoFile(dir);
        PushSdkInfo info = PushSdkInfo.readAndCheckPropertyWithLock(file,lock);
        if (info != null) {
            info.enable = false;
            PushSdkInfo.rewriteSdkInfoFileWithLock(file,info,lock);
        } else {
            SharePatchFileUtil.safeDeleteFile(file);
        }
    }

    /**
     * Ready only when both static load flags are set; any Throwable raised while reading them
     * yields false.
     */
    public static boolean isSdkReady() {
        try {
            return PushSdkLoadResult.isSdkSuccess && PushSdkLoadResult.isLibSuccess;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Blocks the calling thread through downloads and retry sleeps, and calls exactly one of
     * onSuccess or onFail on every path.
     */
    public static void downloadAndInstall(String url, String md5, int retry, QYTinkerManager.SdkCallback callback) {
        if (applicationLike == null) {
            TinkerLog.e("Tinker.QYSdkManager","application is null");
            callback.onFail();
            return;
        }
        // The zip goes to the app files directory as push.zip, not to the SDK directory that
        // installSdk fills.
        File filesDir = applicationLike.getApplication().getFilesDir();
        String dir = filesDir.getAbsolutePath();
        String name = "push.zip";
        File file = new File(dir,name);
        // Stays -1 when url or md5 is empty, so those cases skip the download and fail below.
        int ret = -1;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            ret = HttpDownloader.downloadWithRetry(url,dir,name,retry);
        }
        if (ret < 0) {
            TinkerLog.e("Tinker.QYSdkManager","download failed");
            callback.onFail();
            return;
        }
        if (!FileVerifier.verify(file.getAbsolutePath(),md5)) {
            TinkerLog.e("Tinker.QYSdkManager","sdk not complete");
            if (file.exists()) {
                SharePatchFileUtil.safeDeleteFile(file);
            }
            callback.onFail();
            return;
        }

        if (!file.exists()) {
            TinkerLog.e("Tinker.QYSdkManager","sdk not exists");
            callback.onFail();
            return;
        }
        boolean succ = installSdk(file);
        if (succ) {
            callback.onSuccess();
        } else {
            TinkerLog.e("Tinker.QYSdkManager","install sdk fail");
            callback.onFail();
        }
        // The zip is deleted after the install attempt whether it succeeded or not; the extracted
        // files stay in the SDK directory.
        SharePatchFileUtil.safeDeleteFile(file);
    }

    /**
     * Returns true only if every entry was extracted and every dex loaded; any Throwable is
     * printed and gives false, and the lock and zip are closed in finally either way.
     */
    public static boolean installSdk(File zip) {
        File sdkDir = PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication());
        String dir = sdkDir.getAbsolutePath();
        File lock = SharePatchFileUtil.getPatchInfoLockFile(dir);
        File lockParent = lock.getParentFile();
        // The lock file's parent directory must exist before the lock can be taken.
        if (!lockParent.exists()) {
            lockParent.mkdirs();
        }
        ShareFileLockHelper helper = null;
        ZipFile apkFile = null;
        try {
            helper = ShareFileLockHelper.getFileLock(lock);

            File dexDir = new File(PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()), "dex");
            File libDir = new File(PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()), "lib");
            // Old dex and lib contents are cleared first, so a new install replaces the previous
            // one rather than merging with it.
            SharePatchFileUtil.deleteDir(dexDir);
            SharePatchFileUtil.deleteDir(libDir);
            apkFile = new ZipFile(zip);
            for (Enumeration<? extends ZipEntry> entries = apkFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                final String name = entry.getName();
                // Only entries ending in .dex or .so are extracted; all other entries are skipped.
                if (name.endsWith(".dex")) {
                    // An entry whose path resolves outside the target directory aborts the whole
                    // install with an IOException, which the catch turns into false.
                    if (!isInsideDir(dexDir, name)) {
                        throw new IOException("invalid zip entry: " + name);
                    }
                    QYPatchUtils.extractEntry(apkFile, entry, dexDir.getAbsolutePath());
                    continue;
                }
                if (name.endsWith(".so")) {
                    if (!isInsideDir(libDir, name)) {
                        throw new IOException("invalid zip entry: " + name);
                    }
                    QYPatchUtils.extractEntry(apkFile, entry, libDir.getAbsolutePath());
                }
            }
            File[] dexes = dexDir.listFiles();
            if (dexes != null) {
                for (File dex : dexes) {
                    File optDir = PushSdkFileUtils.getSdkDexOptPath(applicationLike.getApplication());
                    if (!optDir.exists()) {
                        optDir.mkdirs();
                    }
                    String optFile = SharePatchFileUtil.optimizedPathFor(dex, optDir);
                    TinkerLog.i("Tinker.QYSdkManager", "dex opt:"+optFile);
                    // Loading the dex writes its optimized form into the opt directory; the
                    // DexFile is closed at once because only that output is wanted here.
                    DexFile dexFile = DexFile.loadDex(dex.getAbsolutePath(), optFile, 0);
                    try {
                        dexFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                try {
                    helper.close();
                } catch (IOException e) {
                    Log.i("Tinker.QYSdkManager", "releaseInfoLock error", e);
                }
            }
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return false;
    }

    /**
     * The separator is appended so that a sibling such as dexfoo does not pass as inside dex; for
     * example the name ../x.dex resolves to the parent of dex and returns false.
     */
    private static boolean isInsideDir(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return new File(dir, name).getCanonicalPath().startsWith(base);
    }

    /**
     * Does nothing when setApplicationLike has not been called.
     */
    public static void clearSdk() {
        if (applicationLike != null) {
            SharePatchFileUtil.deleteDir(PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()));
        }
    }

    /**
     * Same deletion as clearSdk but uses the given Application, so it works without
     * setApplicationLike.
     */
    public static void deleteSdk(Application application) {
        if (application != null) {
            SharePatchFileUtil.deleteDir(PushSdkFileUtils.getSdkDirectory(application));
        }
    }

    /**
     * Overwrites any existing info with a new record marked enabled.
     */
    public static void writeSdkInfo(String md5,String sdkVersion) {
        String dir = PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()).getAbsolutePath();
        File info = PushSdkFileUtils.getSdkInfoFile(dir);
        File lock = SharePatchFileUtil.getPatchInfoLockFile(dir);
        PushSdkInfo sdkInfo = new PushSdkInfo(md5,sdkVersion,true);

        PushSdkInfo.rewriteSdkInfoFileWithLock(info,sdkInfo,lock);
    }
}
