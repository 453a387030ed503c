package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

import android.content.Context;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.monitor.oomtracker.HprofNameInfo;

import java.io.File;

/**
 * Where the tracker's heap dumps lie: a dump made near an OOM waits in {@code oom/hprof} for the
 * next launch, which moves it to {@code oom/analysis} while it is analysed (the analysis deletes it;
 * one left there by an analysis that died is cleared on the launch after). One dump waits at a time.
 */
public final class HeapDumper {

    private static final String PENDING_DIR = "hprof";
    private static final String ANALYSIS_DIR = "analysis";

    private HeapDumper() {
    }

    private static File oomDirectory() {
        Context context = QyApm.getContext();
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("oom");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "oom");
        }
        return dir;
    }

    private static File directory(String name) {
        File oom = oomDirectory();
        if (oom == null) {
            return null;
        }
        File dir = new File(oom, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** The file to dump into, named after the process, the patch and the duration; null while one waits. */
    public static File newHeapDumpFile(long duration, String processName) {
        File dir = directory(PENDING_DIR);
        if (dir == null) {
            return null;
        }
        File[] waiting = dir.listFiles();
        if (waiting != null && waiting.length > 0) {
            return null;
        }
        return new File(dir, HprofNameInfo.toFileName(processName, QyApm.getPatchVersion(), duration));
    }

    /**
     * The waiting dump, moved for analysis; null when none waits. An empty file (a dump that was not
     * made) is deleted.
     */
    public static File getPendingFile() {
        File dir = directory(PENDING_DIR);
        File analysis = directory(ANALYSIS_DIR);
        if (dir == null || analysis == null) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        File pending = null;
        for (File file : files) {
            if (file.length() > 0 && pending == null) {
                File moved = new File(analysis, file.getName());
                if (file.renameTo(moved)) {
                    pending = moved;
                    continue;
                }
            }
            file.delete();
        }
        return pending;
    }

    /** Deletes the dumps that an earlier analysis left. */
    public static void clearAnalysisDirectory() {
        File dir = directory(ANALYSIS_DIR);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
