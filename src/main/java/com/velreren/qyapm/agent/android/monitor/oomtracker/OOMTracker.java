/*
 * Watches heap use of the current process on a timer. Once usage stays above the configured dump
 * threshold across a forced garbage collection, it reports the event and may write an hprof dump
 * for later analysis. start first clears old dumps, then either launches AnalysisService for a
 * pending dump or begins monitoring, never both. The monitoring task also warns an optional
 * MemCallBack at three levels as usage nears the threshold.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import android.os.Debug;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.monitor.OutOfMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.HeapDumper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.net.leakcanary.LeakCanaryAdapter;

public class OOMTracker {
    private static OOMTracker instance;

    private String processName;

    private Timer timer = new Timer();

    private OOMTracker() {
        processName = Utils.getCurrentProcessName(QyApm.getContext());
    }

    public static OOMTracker getInstance() {
        if (instance == null) {
            instance = new OOMTracker();
        }
        return instance;
    }

    private boolean checkInTestEnv(){
        // getExternalFilesDir returns null when external storage is unavailable, and then the test
        // mark file cannot be checked.
        File dumpFileHead = QyApm.getContext().getExternalFilesDir("oom");
        if(dumpFileHead == null){
            return false;
        }
        File markFile = new File(dumpFileHead,"oomdebug.txt");
        return markFile.exists();
    }

    private void dumpHprofData(float maxHeapSize, long duration) {
        File dumpFile = HeapDumper.newHeapDumpFile(duration, processName);
        if (dumpFile == null) {
            AgentLog.info("dumpFile == null");
            return;
        }

        try {
            // createNewFile returns false when the file already exists, and then no dump is
            // written; an IOException is only printed, and the dump is still attempted.
            if(!dumpFile.createNewFile()){
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        long freeSize = dumpFile.getFreeSpace();
        AgentLog.info(freeSize + "----free space");

        // Free space in megabytes must exceed twice the max heap: with a 256 MB heap, more than
        // 512 MB must be free.
        if (freeSize / 1024L / 1024L > (maxHeapSize * 2.0f)) {
            AgentLog.info(dumpFile.getAbsolutePath());

            try {
                Debug.dumpHprofData(dumpFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean needAnalysis() {
        // Names with a colon belong to secondary app processes, which never analyse; an empty name
        // passes this check.
        if (processName.contains(":")) {
            return false;
        }
        File pendingFile = HeapDumper.getPendingFile();
        if (pendingFile == null) {
            return false;
        } else {
            // A pending dump is analysed only within the configured SDK range or in debug builds;
            // otherwise it is deleted and monitoring starts instead.
            if (Utils.checkOSVersion() || QyApm.isDebug()) {
                AnalysisService.startActionAnalysis(QyApm.getContext(), pendingFile.getPath());
            } else {
                pendingFile.delete();
                return false;
            }
            return true;
        }
    }

    private void reportOOMForRate(long maxHeapSize, long duration) {
        Map<String, Object> param = new HashMap<>();
        param.put("patchId", QyApm.getPatchVersion());
        // Fields known only after a dump, such as dump size and analysis time, are sent as 0 or
        // empty.
        param.put("hSize", 0L);
        param.put("pName", processName);
        param.put("terror", "");
        param.put("dtm", duration);
        param.put("ttm", 0L);
        param.put("maxMem", maxHeapSize);
        param.put("alog", "");
        OutOfMemoryMonitor.getInstance().reportForRate(param);
    }


    private void startMemMonitor() {
        final long monitorStart = System.nanoTime();
        final long maxHeapSize = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
        TimerTask task = new TimerTask() {
            private WeakReference<Object> mSentinelRef = null;
            private final int INIT_COUNT = 4;
            private int count = 0;

            @Override
            public void run() {
                final long totalMem = Runtime.getRuntime().totalMemory();
                final long freeMem = Runtime.getRuntime().freeMemory();
                final long usedMem = (totalMem - freeMem) / 1024L / 1024L;
                final long totalSize = Runtime.getRuntime().totalMemory() / 1024L / 1024L;
                AgentLog.verbose("usedMem:" + usedMem + ", maxMem:" + maxHeapSize + ", total:" + totalSize);
                final float usedPercent = usedMem * 1.0f / maxHeapSize;
                int currentLevel = 0;
                if (memCallback != null) {
                    if (usedPercent > QyApm.getOOMDumpThreshold()) {
                        currentLevel = MemCallBack.THIRDLEVEL;
                    } else if (usedPercent + 0.05 > QyApm.getOOMDumpThreshold()) {
                        currentLevel = MemCallBack.SECONDLEVEL;
                    } else if (usedPercent + 0.1 > QyApm.getOOMDumpThreshold()) {
                        currentLevel = MemCallBack.FIRSTLEVEL;
                    }
                    if (currentLevel > 0) {
                        // The callback fires, then is skipped on the next four ticks that have a
                        // level. So it fires at most once every five such ticks, about 15 seconds
                        // of steady pressure, and its exceptions are ignored.
                        if (count <= 0) {
                            try {
                                memCallback.onTrimMemory(currentLevel);
                            } catch (Exception e) {

                            }
                            count = INIT_COUNT;
                        } else {
                            count--;
                        }
                    }
                }
                if (usedPercent > QyApm.getOOMDumpThreshold()) {
                    // The first tick over threshold plants a weakly held object and forces a GC. A
                    // later tick over threshold that finds the object cleared knows a collection
                    // ran and usage is still high, so it stops the timer and reports. If the
                    // object survives, GC is forced again, and dropping below threshold resets the
                    // sentinel.
                    if (mSentinelRef == null) {
                        mSentinelRef = new WeakReference<>(new Object());
                        triggerGC();
                    } else if (mSentinelRef.get() == null) {
                        //do dump
                        timer.cancel();
                        long duration = (System.nanoTime() - monitorStart) / 1000000L;
                        reportOOMForRate(maxHeapSize, duration);
                        // Debug builds and the test mark file always dump; otherwise both the SDK
                        // range check and a random sampling draw must pass.
                        if (QyApm.isDebug() || checkInTestEnv() || (Utils.checkOSVersion() && Utils.checkSamplingRate())) {
                            LeakCanaryAdapter.saveLeakFile(processName);
                            dumpHprofData(maxHeapSize, duration);
                        }
                    } else {
                        triggerGC();
                    }
                } else {
                    mSentinelRef = null;
                }
            }
        };

        // First check runs after 2 seconds, then every 3 seconds until the timer is cancelled.
        timer.schedule(task, 2000, 3000);
    }

    private void triggerGC() {
        AgentLog.info("do gc");
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    public interface MemCallBack {
        int FIRSTLEVEL = 1;
        int SECONDLEVEL = 2;
        int THIRDLEVEL = 3;

        void onTrimMemory(int level);
    }

    /**
     * Holds a single callback; addMemCallBack replaces any earlier one.
     */
    private MemCallBack memCallback;

    public void addMemCallBack(MemCallBack callBack) {
        this.memCallback = callBack;
    }

    //上报leak activity
    public void reportLeakActivity(String leakactivity) {
        Map<String, Object> param = new HashMap<>();
        param.put("patchId", QyApm.getPatchVersion());
        param.put("hSize", 0L);
        param.put("pName", processName);
        param.put("terror", "");
        param.put("dtm", 0L);
        param.put("ttm", 0L);
        param.put("maxMem", 0L);
        param.put("alog", "");
        OutOfMemoryMonitor.getInstance().reportForLeakActivity(leakactivity, param);
    }

    public void start() {
        //清理老的hprof文件
        HeapDumper.clearAnalysisDirectory();
        if (processName.contains(":memory")) {
        } else {
            if (needAnalysis()) {
            } else {
                startMemMonitor();
            }
        }
    }

}
