/*
 * Tells whether a package is installed by asking PackageManager for its info; the two named checks
 * pass fixed package names to isPackageInstalled.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.basepay.log.LogUtil;

/**
 * 判断apk是否存在工具
 */
public class PackageUtils {

    public static boolean isAlipayInstalled(Context context) {
        try {
            return isPackageInstalled(context, "com.eg.android.AlipayGphone");
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return false;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        try {
            return isPackageInstalled(context, "com.android.vending");
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package. That and any other
     * exception map to false, as do a null context, a null or empty name, or a null
     * PackageManager.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || context == null || StringUtils2.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // Flag 0 asks only for basic package info.
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
