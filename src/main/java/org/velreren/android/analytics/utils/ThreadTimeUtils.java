/*
 * Debug-only timing logs. One path prints indented messages with the calling thread's CPU time and
 * the gap since that same thread's previous log. A second path times named spans by wall clock
 * between a start call and an end call. Last times sit in a ThreadLocal so threads never share
 * gaps, while span starts share one map guarded by its own lock. Outside debug builds every method
 * does nothing.
 */
package org.velreren.android.analytics.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;

public class ThreadTimeUtils {

    private static String TAG = "MMM_PLAYER";
    private static ThreadLocal<Long> lastTimeThreadLocal = new ThreadLocal<>();
    private static HashMap<String, Long> tagTimeMap = new HashMap<>();

    public static void log(String log, int depth) {
        log(1, TAG, log, depth);
    }

    public static void warn(String log, int depth) {
        log(2, TAG, log, depth);
    }

    public static void error(String log, int depth) {
        log(3, TAG, log, depth);
    }

    /**
     * Levels 1, 2 and 3 print as debug, warn and error; any other level prints nothing but still
     * updates the thread's last time. Depth 2 gives the prefix "======>". On a thread's first call
     * the gap equals its whole CPU time so far.
     */
    public static void log(int level, String tag, String log, int depth) {
        if (DebugLog.isDebug()) {

            long currentTimeMillis = SystemClock.currentThreadTimeMillis();
            Thread thread = Thread.currentThread();
            String threadName = thread.getName();
            Long l = lastTimeThreadLocal.get();
            long lastLogTime = l == null ? 0 : l;

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                builder.append("===");
            }
            builder.append(">");

            if (level == 1) {
                DebugLog.d(tag, String.format(Locale.getDefault(), "%s %s : %d (%d) [%s]", builder.toString(), log, currentTimeMillis, (currentTimeMillis - lastLogTime), threadName));
            } else if (level == 2) {
                DebugLog.w(tag, String.format(Locale.getDefault(), "%s %s : %d (%d) [%s]", builder.toString(), log, currentTimeMillis, (currentTimeMillis - lastLogTime), threadName));
            } else if (level == 3) {
                DebugLog.e(tag, String.format(Locale.getDefault(), "%s %s : %d (%d) [%s]", builder.toString(), log, currentTimeMillis, (currentTimeMillis - lastLogTime), threadName));
            }
            lastTimeThreadLocal.set(currentTimeMillis);
        }
    }

    public static void setTagStartTime(String tag) {
        if (DebugLog.isDebug()) {
            synchronized (tagTimeMap) {
                tagTimeMap.put(tag, System.currentTimeMillis());
            }
        }
    }

    public static void setTagEndTime(String tag) {
        if(DebugLog.isDebug()) {
            Long l;
            synchronized (tagTimeMap) {
                l = tagTimeMap.get(tag);
            }
            // An unknown tag falls back to 0, so the printed value is the whole current epoch
            // time. The entry is kept, so a later end call measures from the same start again.
            long startTime = l == null ? 0 : l;
            long endTime = System.currentTimeMillis();
            DebugLog.w(TAG, "[TAG TIME] " + tag + " : " + (endTime - startTime));
        }
    }
}
