package org.velreren.context.utils;

import android.content.Context;

/**
 * Stand-in for the outside package-info helper (not served): it tells which of the SDK maker's
 * apps is running. This app is none of the maker's players (Qiyi, HD, PPS, Google Play builds),
 * so those answers are false; it is the comic app when the running package is the comic one.
 */
public class ApkInfoUtil {
    /** The comic app's package (the manifest's package). */
    public static final String COMIC_PACKAGE_NAME = "com.iqiyi.comic";

    public static boolean isQiyiPackage(Context context) {
        return false;
    }

    public static boolean isQiyiHdPackage(Context context) {
        return false;
    }

    public static boolean isPpsPackage(Context context) {
        return false;
    }

    public static boolean isGlayPackage(Context context) {
        return false;
    }

    public static boolean isComicPackage(Context context) {
        return context != null && COMIC_PACKAGE_NAME.equals(context.getPackageName());
    }

    /** Whether the maker's player app is installed beside this one: it is not, on this machine. */
    public static boolean hasQiyiAppInstalled(Context context) {
        return false;
    }
}
