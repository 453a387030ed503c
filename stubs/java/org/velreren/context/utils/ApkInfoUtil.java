package org.velreren.context.utils;

import android.content.Context;

/**
 * Stand-in for the outside package-info helper (not served): it tells whether the running app
 * is one of the SDK maker's own players; this app is not, so both answers are false.
 */
public class ApkInfoUtil {
    public static boolean isQiyiPackage(Context context) {
        return false;
    }

    public static boolean isQiyiHdPackage(Context context) {
        return false;
    }
}
