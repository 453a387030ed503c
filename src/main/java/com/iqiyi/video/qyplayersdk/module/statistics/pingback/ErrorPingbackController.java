/*
 * Counts player errors in a static counter shared by every instance, posts a background error
 * report once the count passes PLY_ERROR_THRESHOLD, then starts the count again.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ErrorPingbackController {
    private static int errorCount = 0;

    public void onError(PlayerErrorV2 playerError) {
        ++errorCount;
        int threshold = SharedPreferencesFactory.get(PlayerSettings.appContext, "PLY_ERROR_THRESHOLD", -1);
        if (threshold == -1) {
            return;
        }
        // With threshold 5, the sixth error posts a report and the count starts again from zero.
        if (errorCount > threshold) {
            errorCount = 0;
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlayerExceptionPingback.reportError(PlayerSettings.appContext, PingbackDispatcher.buildDebugLog());
                }
            }, "ErrorPingbackController");
        }
    }
}
