// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): the load reporter base,
// which logs each report.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        TinkerLog.i(TAG, "patch loadReporter onLoadResult: patch load result, path:%s, code: %d, cost: %dms",
                patchDirectory, loadCode, cost);
    }

    /**
     * Only logs here; Tinker's own reporter also disables Tinker and cleans the patch after a load
     * exception.
     */
    @Override
    public void onLoadException(Throwable e, int errorCode) {
        TinkerLog.e(TAG, "patch loadReporter onLoadException: code %d, %s", errorCode, e);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        TinkerLog.i(TAG, "patch loadReporter onLoadFileNotFound: %s, type %d, directory %b", file, fileType, isDirectory);
    }

    /**
     * Only logs; Tinker's own reporter cleans the patch on an MD5 mismatch.
     */
    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        TinkerLog.i(TAG, "patch loadReporter onLoadFileMd5Mismatch: %s, type %d", file, fileType);
    }

    /**
     * Only logs; Tinker's own reporter cleans the patch when its info is corrupted.
     */
    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        TinkerLog.i(TAG, "patch loadReporter onLoadPatchInfoCorrupted: old %s, new %s", oldVersion, newVersion);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        TinkerLog.i(TAG, "patch loadReporter onLoadPackageCheckFail: %s, code %d", patchFile, errorCode);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        TinkerLog.i(TAG, "patch loadReporter onLoadPatchListenerReceiveFail: %s, code %d", patchFile, errorCode);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
        TinkerLog.i(TAG, "patch loadReporter onLoadPatchVersionChanged: %s -> %s", oldVersion, newVersion);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        TinkerLog.i(TAG, "patch loadReporter onLoadInterpret: type %d, %s", type, e);
    }
}
