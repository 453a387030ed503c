// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): ends the app's patch
// service process (the one whose name ends in ":patch"), if one runs.
package com.tencent.tinker.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.endsWith(":patch") && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
