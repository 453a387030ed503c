package org.velreren.video.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version and install state of packages, as the package manager reports them.
 */
public class ApkUtil {

    private ApkUtil() {
    }

    private static PackageInfo info(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return this app's version name; "" when unknown
     */
    public static String getApkVersion(Context context) {
        PackageInfo info = info(context, context == null ? null : context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * @return this app's version code; 0 when unknown
     */
    public static int getApkVersionCode(Context context) {
        PackageInfo info = info(context, context == null ? null : context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }
}
