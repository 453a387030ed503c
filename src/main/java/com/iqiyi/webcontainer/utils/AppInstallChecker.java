/*
 * Reports whether a package is installed by asking the package manager for its info; a null
 * context or an empty name gives false.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether an app (by package name) is installed on this device.
 */
public class AppInstallChecker {

    private AppInstallChecker() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra info, since only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
