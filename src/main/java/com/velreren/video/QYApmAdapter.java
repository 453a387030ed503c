package com.velreren.video;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app's performance traces: a trace is entered under a tag and left under the same tag; the
 * time between is the trace's duration, logged and kept as the tag's last duration. Leaving a tag
 * that was not entered does nothing.
 */
public final class QYApmAdapter {
    private static final Map<String, Long> sStarted = new HashMap<String, Long>();
    private static final Map<String, Long> sDurations = new HashMap<String, Long>();

    private QYApmAdapter() {
    }

    public static synchronized void traceEnter(String tag) {
        if (tag != null) {
            sStarted.put(tag, System.currentTimeMillis());
        }
    }

    public static synchronized void traceLeave(String tag) {
        Long start = tag == null ? null : sStarted.remove(tag);
        if (start == null) {
            return;
        }
        long duration = System.currentTimeMillis() - start;
        sDurations.put(tag, duration);
        DebugLog.d("QYApmAdapter", tag, " took ", duration, "ms");
    }

    /** The last duration of the tag's trace in milliseconds, or -1 when none was left yet. */
    public static synchronized long getLastDuration(String tag) {
        Long duration = sDurations.get(tag);
        return duration == null ? -1 : duration;
    }
}
