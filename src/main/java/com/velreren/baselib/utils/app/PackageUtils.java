/*
 * Every public method goes through the private info lookup, which asks the PackageManager for a
 * package's PackageInfo and folds all failures into null. The getters then map that null to an
 * empty name, code 0 or not installed.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups through the PackageManager: this app's (or another package's) version, and
 * whether a package is installed. A missing package or context gives "" / 0 / false.
 */
public class PackageUtils {

    /**
     * Flag 0 asks for no extra sections, only the basic fields such as versionName and versionCode
     * read here.
     */
    private static PackageInfo info(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return context == null ? "" : getVersionName(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : info(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // An uninstalled package throws NameNotFoundException inside info, so null here means not
        // installed.
        return info(context, packageName) != null;
    }
}
