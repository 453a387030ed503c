/*
 * Finds the name of the running process and tells whether it is the app's main process.
 * getCurrentProcessName looks for the current pid among ActivityManager's running processes and
 * otherwise reads /proc/<pid>/cmdline. isMainProcess compares that name with the process name
 * declared for the application and keeps the answer in sIsMainProcess.
 */
package org.velreren.pluginlibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * 进程相关的工具方法
 */
public class ProcessUtils {
    private static String currentProcessName;
    private static Boolean sIsMainProcess;

    /**
     * 获取当前的进程名
     */
    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list or any exception from the service is swallowed, so the /proc lookup
        // below is tried.
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception ignored) {
            // nothing to do
        }

        BufferedReader cmdlineReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(String.format(Locale.getDefault(), "/proc/%d/cmdline", android.os.Process.myPid()));
            cmdlineReader = new BufferedReader(fileReader);
            // cmdline starts with the process name, and trim also drops the NUL separators because
            // they sort below space. An empty file makes readLine return null; the resulting
            // exception is caught and the method returns null.
            return cmdlineReader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(cmdlineReader);
            FileUtils.closeQuietly(fileReader);
        }
        return null;
    }

    /**
     * 只在主进程返回true
     */
    public static boolean isMainProcess(Context context) {
        // Worked out once, so later calls return the stored answer and ignore context. A null
        // current name compares unequal, giving false.
        if (sIsMainProcess == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String mainProcessName = (applicationInfo != null)
                    ? applicationInfo.processName
                    : null;
            if (TextUtils.isEmpty(mainProcessName)) {
                // use package name instead.
                mainProcessName = context.getPackageName();
            }
            sIsMainProcess = TextUtils.equals(getCurrentProcessName(context), mainProcessName);
        }

        return sIsMainProcess;
    }
}
