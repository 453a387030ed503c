// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): holds what the app installs
// (reporters, listener, result service, processor) and runs a received patch through them. No patch
// is loaded at start (install reports the patch directory missing), and the stand-in's processor
// merges nothing, so every received patch ends as a failed merge handed to the result service.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class TinkerInstaller {
    private static final String TAG = "Tinker.TinkerInstaller";

    private static LoadReporter loadReporter;
    private static PatchReporter patchReporter;
    private static PatchListener patchListener;
    private static Class<? extends AbstractResultService> resultService;
    private static AbstractPatch upgradePatch;

    /**
     * Unlike Tinker, where install builds and returns a Tinker instance and reports the load the
     * loader made at start, this only stores its arguments and, given a load reporter and an
     * application, reports the patch directory missing.
     */
    public static void install(ApplicationLike applicationLike, LoadReporter loadReporter,
                               PatchReporter patchReporter, PatchListener listener,
                               Class<? extends AbstractResultService> resultServiceClass,
                               AbstractPatch upgradePatchProcessor) {
        TinkerInstaller.loadReporter = loadReporter;
        TinkerInstaller.patchReporter = patchReporter;
        TinkerInstaller.patchListener = listener;
        TinkerInstaller.resultService = resultServiceClass;
        TinkerInstaller.upgradePatch = upgradePatchProcessor;
        if (loadReporter != null && applicationLike != null) {
            File patchDirectory = SharePatchFileUtil.getPatchDirectory(applicationLike.getApplication());
            loadReporter.onLoadResult(patchDirectory, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST, 0);
        }
    }

    public static boolean isInstalled() {
        return patchListener != null;
    }

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }

    /** Hands a downloaded patch file to the listener, then to the processor and the reporters. */
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        if (!isInstalled()) {
            TinkerLog.w(TAG, "onReceiveUpgradePatch, tinker is not installed");
            return;
        }
        File patchFile = new File(patchLocation);
        int code = patchListener.onPatchReceived(patchLocation);
        if (code != 0) {
            if (loadReporter != null) {
                loadReporter.onLoadPatchListenerReceiveFail(patchFile, code);
            }
            return;
        }
        UpgradePatchRetry retry = UpgradePatchRetry.getInstance(context);
        retry.onPatchServiceStart(patchLocation);
        Intent serviceIntent = new Intent();
        if (patchReporter != null) {
            patchReporter.onPatchServiceStart(serviceIntent);
        }
        // The merge runs here on the caller's thread, right after the listener accepts the patch;
        // in Tinker an accepted patch goes to a patch service in its own process.
        long begin = SystemClock.elapsedRealtime();
        boolean success;
        Throwable error = null;
        try {
            success = upgradePatch != null && upgradePatch.tryPatch(context, patchFile);
        } catch (Throwable e) {
            success = false;
            error = e;
            if (patchReporter != null) {
                patchReporter.onPatchException(patchFile, e);
            }
        }
        long cost = SystemClock.elapsedRealtime() - begin;
        if (patchReporter != null) {
            patchReporter.onPatchResult(patchFile, success, cost);
        }
        if (resultService != null) {
            PatchResult result = new PatchResult();
            result.isSuccess = success;
            result.rawPatchFilePath = patchLocation;
            result.costTime = cost;
            result.e = error;
            Intent intent = new Intent(context, resultService);
            intent.putExtra(AbstractResultService.RESULT_EXTRA, result);
            context.startService(intent);
        }
    }

    /** Removes the loaded patch's files. */
    public static void cleanPatch(Context context) {
        SharePatchFileUtil.deleteDir(SharePatchFileUtil.getPatchDirectory(context));
    }
}
