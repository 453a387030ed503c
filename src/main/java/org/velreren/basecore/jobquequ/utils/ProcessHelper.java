/*
 * Finds the name of the running process, first by matching this process id against the running app
 * processes that ActivityManager reports, then by reading the first line of /proc/<pid>/cmdline.
 * It returns null when both ways fail.
 */
package org.velreren.basecore.jobquequ.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileReader;

import org.velreren.android.corejar.utils.FileHelper;
import org.velreren.basecore.utils.ExceptionUtils;

public class ProcessHelper {
    public static String getCurrentProcessName(@NonNull Context context) {
        String result = null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list makes the loop throw; the catch turns that into the file fallback
        // instead of an error.
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception ignored) {

        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Fall back to reading the process name from /proc/<pid>/cmdline.
            fileReader = new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
            bufferedReader = new BufferedReader(fileReader);
            // trim() strips every leading and trailing char at or below U+0020, including the NUL
            // that ends cmdline; an empty file makes readLine return null, and the caught
            // exception leaves result null.
            result = bufferedReader.readLine().trim();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            // The null checks cover the case where opening the file threw before a reader existed.
            if (bufferedReader != null) {
                FileHelper.silentlyCloseCloseable(bufferedReader);
            }
            if (fileReader != null) {
                FileHelper.silentlyCloseCloseable(fileReader);
            }
        }
        return result;
    }
}
