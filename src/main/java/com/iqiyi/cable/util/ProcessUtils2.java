/*
 * Finds out which process this code runs in and answers name questions about it. getProcessName
 * resolves the name once and keeps it in a static field. It first looks for this pid in
 * ActivityManager's running-process list. If that fails, it reads /proc/<pid>/cmdline and keeps
 * the result only if it contains the package name. isCurrentProcess and isMainProcess compare
 * against that cached name, while isProcessRunning queries the process list again on every call.
 */
package com.iqiyi.cable.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils2 {

    /**
     * Set on the first non-empty result and never cleared. A null or empty result leaves it unset,
     * so the next call tries again.
     */
    private static String currentProcessName;

    public static boolean isCurrentProcess(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            // An empty name stands for the main process, whose name equals the package name.
            return isMainProcess(context);
        }
        // A name containing ":" is treated as a suffix. For example, ":push" with package
        // "com.example" is compared against "com.example:push".
        if (processName.contains(":")) {
            //全限定进程名
            return (context.getPackageName() + processName).equals(getProcessName(context));
        }
        return processName.equals(getProcessName(context));
    }

    public static boolean isPackageName(Context context, String pkgName) {
        return TextUtils.equals(pkgName, context.getPackageName());
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    private static String resolveProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == pid && !TextUtils.isEmpty(p.processName)) {
                    return p.processName;
                }
            }
        }
        String name = readProcessCmdline(pid);
        // The check is a substring test, so "com.example:push" passes for package "com.example".
        if (!TextUtils.isEmpty(name) && name.contains(context.getPackageName())) {
            return name;
        }
        return null;

    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (TextUtils.equals(p.processName, processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        currentProcessName = resolveProcessName(context);
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        return null;

    }

    private static String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // The file has no newline, so readLine returns its whole content. trim then strips
            // leading and trailing characters up to a space, which includes the NUL padding.
            String processName = reader.readLine();
            processName = !TextUtils.isEmpty(processName) ? processName.trim() : processName;
            return processName;
        } catch (Exception e) {
            CableLog.error("Process", "getProcessName read is fail. exception=%s", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    CableLog.error("Process", "getProcessName close is fail. exception=%s", e);
                }
            }
        }
        return null;
    }
}
