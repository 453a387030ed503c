/*
 * Logs the wall-clock milliseconds between begin and end for a string key, and only when the
 * compile-time debug flag or the level-3 log switch is on.
 */
package com.velreren.qyapm.agent.android.okhttp.performance;

import com.velreren.qyapm.agent.android.log.Logger;

import java.util.HashMap;

public class PerformanceTracker {
    private static final boolean DEBUG_FLAG = false;
    /**
     * Holds one start time per key, so two overlapping uses of the same key overwrite each other;
     * every access locks on the map.
     */
    private static HashMap<String, Long> timeMap = new HashMap<>();

    public static void begin(String key) {
        if (DEBUG_FLAG || Logger.getLog3Switch()) {
            long startTime = System.currentTimeMillis();
            synchronized (timeMap) {
                timeMap.put(key, startTime);
            }
        }
    }

    public static void end(String key) {
        if (DEBUG_FLAG || Logger.getLog3Switch()) {
            Long startTime;
            synchronized (timeMap) {
                startTime = timeMap.get(key);
            }
            // Logs nothing when begin stored no time, for example if the log switch was turned on
            // between the two calls.
            if (startTime != null && startTime != 0) {
                Logger.d3(key + ", Cost time : " + (System.currentTimeMillis() - startTime));
            }
            // The key is removed even when nothing was logged, so the map does not keep stale
            // entries.
            synchronized (timeMap) {
                timeMap.remove(key);
            }
        }
    }
}
