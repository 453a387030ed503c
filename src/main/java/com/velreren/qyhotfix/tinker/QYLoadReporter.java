/*
 * Extends Tinker's default load reporter: each callback runs the default handling first, then
 * mirrors the event to LoadLog. On listener-receive error -3, the same patch file is handed to
 * TinkerInstaller again after 60 seconds through a main-thread Handler. On a load result, a
 * background thread asks UpgradePatchRetry whether to retry, and a successful load also calls
 * PatchManager.getPatchVersion().
 */
package com.velreren.qyhotfix.tinker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.qyhotfix.core.PatchManager;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/*
 * 补丁包应用回调
 */
public class QYLoadReporter extends DefaultLoadReporter {
    /**
     * Bound to the main looper, so delayed work runs there whatever thread reports the failure.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public QYLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        LoadLog.logLoadException(e, errorCode);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        LoadLog.logMd5Mismatch(fileType);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        LoadLog.logFileNotFound(fileType);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        LoadLog.logInterpret(type, e);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        LoadLog.logPackageCheckFail(errorCode);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
        LoadLog.logPatchInfoCorrupted();
    }

    @Override
    public void onLoadPatchListenerReceiveFail(final File patchFile, int errorCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);

        // on error code -3, hand the patch to Tinker again after one minute
        if (errorCode == -3) {
            // The Runnable captures patchFile and the reporter's context; each further -3 failure
            // schedules another attempt.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                }
            }, 60000L);
        }

        LoadLog.logListenerReceiveFail(errorCode);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectoryFile, currentPatchName);
    }

    @SuppressLint("NewThreadDirectly")
    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);

        if (loadCode == ShareConstants.ERROR_LOAD_OK) {
            // The returned version is not used here.
            PatchManager.getPatchVersion();
        }

        // onPatchRetryLoad runs off the calling thread, and only a true result is logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                    LoadLog.logPatchRetryLoad();
                }
            }
        }).start();

        // This is logged after the thread starts, so a retry line may appear before or after the
        // result line.
        LoadLog.logLoadResult(context, loadCode, cost);
    }
}
