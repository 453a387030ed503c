/*
 * Records why a Tinker patch merge failed and reports each result it receives through
 * PatchManager. Each failure callback sets errorType to its own code (2, 4, 5, 6 or 7) and
 * rebuilds errorMessage as "methodName:" followed by key:value lines. onPatchResult then reports
 * code 0 on success or errorType otherwise, and on failure saves a non-empty message to
 * DebugPrefs. It then resets both fields. This shared state means a failure callback must come
 * before the onPatchResult it describes.
 */
package com.velreren.qyhotfix.tinker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.qyhotfix.core.PatchManager;
import com.velreren.qyhotfix.debug.DebugPrefs;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/*
 * 补丁包合成过程回调
 */
public class QYPatchReporter extends DefaultPatchReporter {

    /**
     * 1 is the fallback code: a failure with no recorded cause, such as one after
     * onPatchException, is reported as 1.
     */
    private int errorType = 1;
    private String errorMessage = "";

    public QYPatchReporter(Context context) {
        super(context);
    }

    /**
     * Renders the full stack trace as text; closing the PrintWriter flushes it into the
     * StringWriter.
     */
    private String stackTraceToString(Throwable t) {
        StringWriter trace = new StringWriter();
        PrintWriter pw = new PrintWriter(trace);
        t.printStackTrace(pw);
        pw.close();
        return trace.toString();
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        errorType = 2;
        String errorMess = "patchFile:" + patchFile.getName() + "\n";
        // The list prints through its toString, for example "dexName:[/data/x/classes.dex]".
        errorMess += "dexName:" + dexFiles + "\n";
        String errorLog = "stacktrace:" + stackTraceToString(t);
        // A newline follows the method name here, as in the other callbacks.
        String errorMessage = "methodName:onPatchDexOptFail\n" +  errorMess + errorLog;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        errorType = 4;
        String errorMess = "patchFile:" + patchFile.getName() + "\n";
        errorMess += "oldVersion:" + oldVersion + "\n";
        errorMess += "newVersion:" + newVersion + "\n";
        String errorMessage = "methodName:onPatchInfoCorrupted\n" + errorMess;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        errorType = 5;
        String errorMess = "patchFile:" + patchFile.getName() + "\n";
        errorMess += "errorCode:" + errorCode + "\n";
        this.errorMessage = "methodName:onPatchPackageCheckFail\n" + errorMess;
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);

        // The retry helper is told the service finished before the result is reported.
        UpgradePatchRetry.getInstance(context).onPatchServiceResult();

        // For example, success gives 0, while a failure after onPatchPackageCheckFail gives 5.
        int errorCode = success ? 0 : errorType;

        if (!success) {
            if (!TextUtils.isEmpty(errorMessage)) {
                DebugPrefs.saveMergeMessage(context, errorMessage);
            }
        }
        // errorMessage is passed even on success; it is cleared once reported.
        PatchManager.reportResult(patchFile, errorCode, cost, errorMessage);
        // Resetting keeps the next merge from inheriting this attempt's code or message.
        errorType = 1;
        errorMessage = "";
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        errorType = 6;
        String errorMess = "patchFile:" + patchFile.getName() + "\n";
        // Only the last path segment of extractTo is recorded.
        errorMess += "extractTo:" + extractTo.getName() + "\n";
        errorMess += "fileName:" + filename + "\n";
        errorMess += "fileType:" + fileType + "\n";
        String errorMessage = "methodName:onPatchTypeExtractFail\n" + errorMess;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        errorType = 7;
        String errorMess = "patchFile:" + patchFile.getName() + "\n";
        errorMess += "patchVersion:" + patchFileVersion + "\n";
        String errorMessage = "methodName:onPatchVersionCheckFail\n" + errorMess;
        this.errorMessage = errorMessage;
    }
}
