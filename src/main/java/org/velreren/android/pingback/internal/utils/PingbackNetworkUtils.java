/*
 * Static entry point over a replaceable NetworkTypeDelegate that defaults to
 * NetworkTypeDelegateImpl. setDelegate swaps the implementation for all later calls, and a null
 * delegate makes each query return "" or false.
 */
package org.velreren.android.pingback.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.pingback.internal.PrivacyCheckerUtils;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

@SuppressLint({"MissingPermission"})
public class PingbackNetworkUtils {
    private PingbackNetworkUtils() {
    }

    private static NetworkTypeDelegate sNetworkTypeDelegate = new NetworkTypeDelegateImpl();

    // A null context returns "" here and never reaches the delegate's own "-999" code.
    public static String getNetworkType(Context context) {
        if (context != null && sNetworkTypeDelegate != null) {
            return sNetworkTypeDelegate.getNetworkType(context);
        }
        return "";
    }

    public static String getWifiMac(Context context) {
        if (sNetworkTypeDelegate == null) {
            return "";
        }

        if(!PrivacyCheckerUtils.isPrivacyGranted()){
            return "";
        }

        String bssid = sNetworkTypeDelegate.getWifiMac(context);
        if (!TextUtils.isEmpty(bssid)) {
            // Upper-cases the BSSID and replaces each colon with 'Z', so "ab:cd" becomes "ABZCD";
            // an empty or null value is returned unchanged.
            return bssid.toUpperCase().replace(':', 'Z');
        }
        return bssid;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        if (sNetworkTypeDelegate != null) {
            return sNetworkTypeDelegate.isNetAvailable(context);
        }
        return false;
    }

    public static void setDelegate(NetworkTypeDelegate networkTypeDelegate) {
        sNetworkTypeDelegate = networkTypeDelegate;
    }
}
