package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * The OOM tracker's reports: each becomes a {@link Report} on the agent's task queue, with its
 * kind, the text found (leak paths, a leaked activity), their size and the tracker's parameters
 * (patch, process, dump size, times, max heap).
 */
public class OutOfMemoryMonitor {

    /** An analysis that found suspects. */
    public static final String TSTAT_SUCCESS = "success";
    /** An analysis that ran through and found none. */
    public static final String TSTAT_COMPLETE = "complete";
    /** An analysis that failed (the error is in the "terror" parameter). */
    public static final String TSTAT_FAIL = "fail";

    public static final String TYPE_ANALYSIS = "oom";
    public static final String TYPE_RATE = "oom_rate";
    public static final String TYPE_LEAK_ACTIVITY = "leak_activity";
    public static final String TYPE_LEAK_PATH = "leak_path";

    private static final OutOfMemoryMonitor INSTANCE = new OutOfMemoryMonitor();

    private OutOfMemoryMonitor() {
    }

    public static OutOfMemoryMonitor getInstance() {
        return INSTANCE;
    }

    /** A heap analysis: its leak paths, the bytes they retain, its status and how many paths. */
    public void report(String leakPaths, long leakSize, String tstat, int count, Map<String, Object> params) {
        TaskQueue.queue(new Report(TYPE_ANALYSIS, leakPaths, leakSize, tstat, count, params));
    }

    /** A process that reached the dump threshold (counted for the OOM rate). */
    public void reportForRate(Map<String, Object> params) {
        TaskQueue.queue(new Report(TYPE_RATE, "", 0, "", 0, params));
    }

    public void reportForLeakActivity(String leakActivity, Map<String, Object> params) {
        TaskQueue.queue(new Report(TYPE_LEAK_ACTIVITY, leakActivity, 0, "", 1, params));
    }

    public void reportForLeakPath(String leakPath, Map<String, Object> params) {
        TaskQueue.queue(new Report(TYPE_LEAK_PATH, leakPath, 0, "", 1, params));
    }

    public static final class Report {
        public final String type;
        public final String leakInfo;
        public final long leakSize;
        public final String tstat;
        public final int count;
        public final Map<String, Object> params;

        Report(String type, String leakInfo, long leakSize, String tstat, int count, Map<String, Object> params) {
            this.type = type;
            this.leakInfo = leakInfo;
            this.leakSize = leakSize;
            this.tstat = tstat;
            this.count = count;
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        }
    }
}
