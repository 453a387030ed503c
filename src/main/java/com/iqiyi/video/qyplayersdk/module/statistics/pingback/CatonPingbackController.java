/*
 * Counts stalls during one playback and, when the playback stops, posts a background stall report
 * if the count went past the configured PLY_CATON_THRESHOLD. The dispatcher clears the count at
 * each new start.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CatonPingbackController {
    private int catonCount = 0;

    private void resetCount() {
        catonCount = 0;
    }

    public void onCatonDetected(long catonTime) {
        catonCount++;
    }

    public void reportIfNeeded(PlayerInfo playerInfo) {
        int threshold = SharedPreferencesFactory.get(PlayerSettings.appContext, "PLY_CATON_THRESHOLD", -1);
        if (threshold == -1) {
            return;
        }
        // With threshold 3, the fourth stall gives 4 > 3 and posts the report.
        if (catonCount > threshold) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlayerExceptionPingback.reportCaton(PlayerSettings.appContext, PingbackDispatcher.buildDebugLog());
                }
            }, "CatonPingbackController");
        }
        // Runs whether or not a report was posted, so each stop starts a new count. An unset
        // threshold returns above and keeps the count.
        resetCount();
    }

    public void reset() {
        resetCount();
    }
}
