package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.QyContext;

/**
 * Process names as the app's init checks them: the main process carries the application's process
 * name (its package name unless the manifest names another); helper processes (":patch",
 * multidex install) carry other names.
 */
public class ProcessUtils {

    /** The name of the process this code runs in, or "" when it can't be told. */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        return QyContext.getCurrentProcessName(context);
    }

    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }

    /** The main process's name: the application's process name. */
    public static String getMainProcessName(Context context) {
        if (context == null) {
            return "";
        }
        String name = context.getApplicationInfo() == null ? null : context.getApplicationInfo().processName;
        return TextUtils.isEmpty(name) ? context.getPackageName() : name;
    }

    public static boolean isMainProcess(Context context) {
        String current = getCurrentProcessName(context);
        return !TextUtils.isEmpty(current) && TextUtils.equals(current, getMainProcessName(context));
    }
}
