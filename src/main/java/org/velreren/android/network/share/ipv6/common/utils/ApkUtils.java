package org.velreren.android.network.share.ipv6.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The app's own package facts that the configuration request carries. */
public class ApkUtils {

    /** The installed version name, or an empty string when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
