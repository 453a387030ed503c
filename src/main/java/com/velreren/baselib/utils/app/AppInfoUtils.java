package com.velreren.baselib.utils.app;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * A one-line description of the running app for logs: its package, version name and code; empty
 * before the app's context is bound.
 */
public class AppInfoUtils {

    public static String getAppInfo() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return "";
        }
        return context.getPackageName() + " " + PackageUtils.getVersionName(context)
                + "(" + PackageUtils.getVersionCode(context) + ")";
    }
}
