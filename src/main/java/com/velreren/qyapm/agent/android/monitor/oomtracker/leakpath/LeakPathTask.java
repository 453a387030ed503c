/*
 * Analyzes one heap dump file with LeakCanaryAdapter for the process named in HprofNameInfo and
 * times the analysis. It reports each returned leak path to OutOfMemoryMonitor, then deletes the
 * dump. start() drives the work and calls reportLeakPath once per path.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.leakpath;

import android.content.Context;

import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.monitor.OutOfMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.oomtracker.HprofNameInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.net.leakcanary.LeakCanaryAdapter;

public class LeakPathTask {

    private final Context mContext;
    private final HprofNameInfo nameInfo;
    private final File analysisFile;

    public LeakPathTask(Context mContext, File analysisFile, HprofNameInfo nameInfo) {
        this.mContext = mContext;
        this.analysisFile = analysisFile;
        this.nameInfo = nameInfo;
    }

    private void reportLeakPath(String leakPath, long calTm) {

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("patchId", nameInfo.patchId);
        // Heap size is sent as 0, and the error and log fields are sent as empty strings.
        paramMap.put("hSize", Long.valueOf(0));
        paramMap.put("pName", nameInfo.processName);
        paramMap.put("terror", "");
        paramMap.put("dtm", nameInfo.duration);
        // All paths from one run share this elapsed time.
        paramMap.put("ttm", calTm);
        paramMap.put("maxMem", Long.valueOf(Runtime.getRuntime().maxMemory()));
        paramMap.put("alog", "");
        OutOfMemoryMonitor.getInstance().reportForLeakPath(leakPath, paramMap);
    }


    public void start() {
        long beginTm = System.nanoTime();
        List<String> leakPath = LeakCanaryAdapter.analyzeDumpFile(mContext, analysisFile, nameInfo.processName);
        // The nanosecond span divided by 1,000,000 gives milliseconds, so 2,500,000,000 ns becomes
        // 2500.
        long calTm = (System.nanoTime() - beginTm) / 1000000;

        for (String path : leakPath) {
            reportLeakPath(path, calTm);
            AgentLog.verbose("leak:" + path);
        }

        // The dump is deleted only after all paths are reported, and this line is not reached if
        // analyzeDumpFile throws.
        analysisFile.delete();
    }
}
