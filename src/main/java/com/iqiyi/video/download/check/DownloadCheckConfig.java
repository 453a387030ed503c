package com.iqiyi.video.download.check;

import android.content.Context;

import com.iqiyi.video.download.module.DownloadDirUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * The checks a download task makes as it starts: the room left where the downloads go.
 */
public class DownloadCheckConfig {

    private static final String TAG = "DownloadCheckConfig";
    /** Below this much free room the storage counts as low. */
    public static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;

    private static final DownloadCheckConfig INSTANCE = new DownloadCheckConfig();

    private volatile boolean mStorageLow;

    public static DownloadCheckConfig getInstance() {
        return INSTANCE;
    }

    /** Checks the room left for downloads now. */
    public void check() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        File root = DownloadDirUtils.getDownloadRoot(context);
        File existing = root;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        long free = existing == null ? 0 : existing.getUsableSpace();
        mStorageLow = free < LOW_STORAGE_BYTES;
        DebugLog.log(TAG, "free for downloads:", free, " low:", mStorageLow);
    }

    public boolean isStorageLow() {
        return mStorageLow;
    }

    private volatile int mTaskCreateFailures;

    /** The native core could not make a task: counted, and after three the core's files are checked (isCheckQsv). */
    public synchronized void onTaskCreateFailed() {
        mTaskCreateFailures++;
        DebugLog.log(TAG, "task create failed ", mTaskCreateFailures);
    }

    public boolean isCheckQsv() {
        return mTaskCreateFailures >= 3;
    }

    private volatile String mBatteryInfo = "";

    /** The battery state the auto download saw when it ran (its level, for the start checks' logs). */
    public void saveBatteryInfo(String batteryInfo) {
        mBatteryInfo = batteryInfo == null ? "" : batteryInfo;
        DebugLog.log(TAG, "battery:", mBatteryInfo);
    }

    public String getBatteryInfo() {
        return mBatteryInfo;
    }
}
