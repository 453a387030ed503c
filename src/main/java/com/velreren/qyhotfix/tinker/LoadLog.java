/*
 * Turns Tinker load-time events into readable lines in DebugLog2, with one method per kind of
 * event. The switch-based methods write nothing for a file type or mode code they do not list.
 * logLoadResult writes a success or failure line, then either the error code or the loaded patch
 * version from QYTinkerManager.
 */
package com.velreren.qyhotfix.tinker;

import android.content.Context;

import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.debug.DebugLog2;
import com.tencent.tinker.loader.shareutil.ShareConstants;

class LoadLog {

    static void logLoadResult(Context context, int errorCode, long cost) {
        // The %d specifier takes the long cost. For example, the OK code with cost 35 gives "Load
        // patch OK!, cost 35 mil-s ".
        DebugLog2.log("Load patch %s, cost %d mil-s ", (errorCode == ShareConstants.ERROR_LOAD_OK) ? "OK!" : "failed!", cost);
        if (errorCode != ShareConstants.ERROR_LOAD_OK) {
            DebugLog2.log("Error code value equal %d, read ShareConstants.java to see details!", errorCode);
        } else {
            // The patch version is queried only when the load succeeded.
            DebugLog2.log("Watch me!!!Loaded tinker patch version :%s.", QYTinkerManager.getLoadedPatchVersion(context));
        }
    }

    static void logFileNotFound(int fileType) {
        switch (fileType) {
            case ShareConstants.TYPE_PATCH_FILE: {
                DebugLog2.log("onLoadFileNotFound, missing patch file.");
                break;
            }
            case ShareConstants.TYPE_PATCH_INFO: {
                DebugLog2.log("onLoadFileNotFound, missing patch info file.");
                break;
            }
            case ShareConstants.TYPE_DEX: {
                DebugLog2.log("onLoadFileNotFound, missing dex file.");
                break;
            }
            case ShareConstants.TYPE_DEX_OPT: {
                DebugLog2.log("onLoadFileNotFound, missing dex opt file.");
                break;
            }
            case ShareConstants.TYPE_LIBRARY: {
                DebugLog2.log("onLoadFileNotFound, missing lib file.");
                break;
            }
            case ShareConstants.TYPE_RESOURCE: {
                DebugLog2.log("onLoadFileNotFound, missing resource file.");
                break;
            }
        }
    }

    static void logPackageCheckFail(int errorCode) {
        // Builds the text by concatenation instead of a specifier; with no args, DebugLog2 writes
        // it unformatted.
        DebugLog2.log("onLoadPackageCheckFail, error code : "+ errorCode);
    }

    static void logListenerReceiveFail(int errorCode) {
        DebugLog2.log("onLoadPatchListenerReceiveFail, error code %d.", errorCode);
    }

    static void logLoadException(Throwable e, int errorCode) {
        // A null getMessage() is printed by %s as "null".
        DebugLog2.log("onLoadException, error code : %d, error message : %s !", errorCode, e.getMessage());
    }

    static void logMd5Mismatch(int fileType) {
        switch (fileType) {
            case ShareConstants.TYPE_LIBRARY: {
                DebugLog2.log("onLoadFileMd5Mismatch, file type : library.");
                break;
            }
            case ShareConstants.TYPE_DEX: {
                DebugLog2.log("onLoadFileMd5Mismatch, file type : dex.");
                break;
            }
            case ShareConstants.TYPE_RESOURCE: {
                DebugLog2.log("onLoadFileMd5Mismatch, file type : resource.");
                break;
            }
        }
    }

    static void logPatchRetryLoad() {
        DebugLog2.log("onPatchRetryLoad.");
    }

    /**
     * The Throwable is ignored here; only codes 0, 1 and 2 produce a line.
     */
    static void logInterpret(int oatModeCode, Throwable e) {
        switch (oatModeCode) {
            case 0: {
                DebugLog2.log("onLoadInterpret, ok!");
                break;
            }
            case 1: {
                DebugLog2.log("onLoadInterpret, can get instruction set from existed oat file.");
                break;
            }
            case 2: {
                DebugLog2.log("onLoadInterpret, command line to interpret return error.");
                break;
            }
        }
    }

    static void logPatchInfoCorrupted() {
        DebugLog2.log("onLoadPatchInfoCorrupted, patch info file is corrupted.");
    }
}
