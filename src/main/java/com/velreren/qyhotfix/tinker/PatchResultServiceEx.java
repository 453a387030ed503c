/*
 * Handles Tinker's patch-merge result: it logs the result through DebugLog2 and kills the patch
 * service process. On success it deletes the raw patch file if present, then registers a
 * screen-off receiver whose callback kills the app's own process. On failure it logs either a
 * generic retry line or the merge message that QYPatchReporter saved in DebugPrefs.
 */
package com.velreren.qyhotfix.tinker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import com.velreren.qyhotfix.debug.DebugLog2;
import com.velreren.qyhotfix.debug.DebugPrefs;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class PatchResultServiceEx extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e("Tinker.QYPatchResult", "QYPatchResultService received null result!!!!");
            return;
        }

        DebugLog2.log("Patch merge finish! Patch result :\n"+ result.toString());
        // The patch service process is killed before the result is acted on.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            File rawFile = new File(result.rawPatchFilePath);
            if (rawFile.exists()) {
                TinkerLog.i("Tinker.QYPatchResult", "save delete raw patch file");
                SharePatchFileUtil.safeDeleteFile(rawFile);
            }

            TinkerLog.i("Tinker.QYPatchResult", "tinker wait screen to restart process");
            // The waiter object is not kept; the registered receiver holds the callback until the
            // first screen-off broadcast arrives.
            new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.Callback2() {
                @Override
                public void onScreenOff() {
                    killProcessQuietly();
                }
            });
        } else {
            // The stored message is read again only when the first read is non-empty.
            if (TextUtils.isEmpty(DebugPrefs.loadMergeMessage(getApplicationContext()))) {
                DebugLog2.log("Patch merge failed! retry to merge patch?");
            } else {
                DebugLog2.log("Patch merge error message:\n"+ DebugPrefs.loadMergeMessage(getApplicationContext()));
            }

        }
    }

    private void killProcessQuietly() {
        TinkerLog.i("Tinker.QYPatchResult", "app is background now, i can kill quietly");
        Process.killProcess(Process.myPid());
    }

    static class ScreenOffWaiter {

        /**
         * ACTION_SCREEN_OFF reaches only receivers registered at runtime, so registration happens
         * here.
         */
        ScreenOffWaiter(Context context, final Callback2 callback) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent gives "", which never matches screen-off.
                    String action = intent == null ? "" : intent.getAction();
                    TinkerLog.i("Tinker.QYPatchResult", "ScreenReceiver action [%s] ", action);
                    // The receiver unregisters itself before calling back, so each waiter fires
                    // its callback at most once.
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        context.unregisterReceiver(this);
                        if (callback != null) {
                            callback.onScreenOff();
                        }
                    }
                }
            }, intentFilter);

        }

        interface Callback2 {
            void onScreenOff();
        }
    }
}
