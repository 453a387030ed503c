/*
 * Decides whether the code runs in the app's main process by comparing the current process name
 * with the process name from the application info, or with the package name when that is empty.
 * The current name is taken from ActivityManager's running-process list, matched by pid, with
 * /proc/<pid>/cmdline as the fallback. The answer is computed on the first call and cached in a
 * static field for the life of the process.
 */
package org.velreren.android.pingback.internal.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.velreren.android.pingback.internal.logger.PingbackLog;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ProcessUtils {
    private ProcessUtils() {
    }

    private static final String TAG = "PingbackManager.ProcessUtils";
    private static Boolean sIsMainProcess;

    /**
     * Returns null if both lookups fail. A null process list throws NullPointerException inside
     * the first try, and the RuntimeException catch absorbs it so the /proc fallback still runs.
     */
    private static String getCurrentProcessName(@NonNull Context context) {
        String processName = null;
        int pid = android.os.Process.myPid();

        // 先尝试从系统API中获取
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo i : list) {
                    if (i.pid == pid) {
                        return i.processName;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(String.format("/proc/%d/cmdline", pid));
            bufferedReader = new BufferedReader(fileReader);
            // cmdline holds NUL-separated arguments, and trim strips the trailing NULs because it
            // removes every character at or below U+0020.
            processName = bufferedReader.readLine().trim();
        } catch (IOException e) {
            PingbackLog.e(TAG, e);
        } finally {
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(fileReader);
        }
        return processName;
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Null Context!");
        }
        // Later calls return the cached value without using the context; a null current name
        // compares unequal and caches false.
        if (sIsMainProcess == null) {
            String mainProcessName = null;
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai != null) {
                mainProcessName = ai.processName;
            }
            if (TextUtils.isEmpty(mainProcessName)) {
                mainProcessName = context.getPackageName();
            }
            sIsMainProcess = TextUtils.equals(getCurrentProcessName(context), mainProcessName);
        }
        return sIsMainProcess;
    }
}
