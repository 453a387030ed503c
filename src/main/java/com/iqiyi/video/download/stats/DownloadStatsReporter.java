/*
 * Fills in the caller's TaskStats as a request goes on: onTaskStart sets its tag, onSizeUpdate
 * stores the size and logs the time since that TaskStats was made, and onPerformanceData appends
 * tries; null stats are ignored.
 */
package com.iqiyi.video.download.stats;

import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/** Keeps the download requests' statistics (start, sizes, the network's timings) in the debug log. */
public class DownloadStatsReporter {

    private static final String TAG = "DownloadStatsReporter";
    private static final DownloadStatsReporter INSTANCE = new DownloadStatsReporter();

    public static DownloadStatsReporter getInstance() {
        return INSTANCE;
    }

    public void onTaskStart(TaskStats stats, String tag) {
        if (stats != null) {
            stats.tag = tag;
            DebugLog.log(TAG, "start ", tag);
        }
    }

    public void onSizeUpdate(TaskStats stats, long size, String tag) {
        if (stats != null) {
            stats.size = size;
            // Elapsed time counts from the TaskStats' creation, not from onTaskStart: made at 1000
            // ms and updated at 1250 ms logs 250ms.
            DebugLog.log(TAG, tag, " size ", size, " after ", System.currentTimeMillis() - stats.startTime, "ms");
        }
    }

    public void onPerformanceData(TaskStats stats, List<HashMap<String, Object>> list) {
        if (stats != null && list != null) {
            // Appends rather than replaces, so each call's tries accumulate.
            stats.tries.addAll(list);
        }
    }
}
