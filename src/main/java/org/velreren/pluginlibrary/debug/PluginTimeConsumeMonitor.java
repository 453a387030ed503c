package org.velreren.pluginlibrary.debug;

import android.os.SystemClock;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * Times plugin work: a step run through {@link #run} or measured between {@link #logStart} and
 * {@link #logEnd} is logged with its tag, step, class, package and the milliseconds it took.
 */
public final class PluginTimeConsumeMonitor {

    private static final String TAG = "PluginTimeConsumeMonitor";
    private static final PluginTimeConsumeMonitor INSTANCE = new PluginTimeConsumeMonitor();

    private PluginTimeConsumeMonitor() {
    }

    public static PluginTimeConsumeMonitor getInstance() {
        return INSTANCE;
    }

    public long logStart() {
        return SystemClock.elapsedRealtime();
    }

    public void logEnd(String tag, String step, String className, String packageName, long start) {
        long cost = SystemClock.elapsedRealtime() - start;
        PluginDebugLog.formatLog(TAG, "[%s] %s %s/%s cost %d ms", tag, step, packageName, className, cost);
    }

    public void run(String tag, String step, String className, String packageName, Runnable work) {
        long start = logStart();
        try {
            work.run();
        } finally {
            logEnd(tag, step, className, packageName, start);
        }
    }
}
