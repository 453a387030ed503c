/*
 * Reports on the current Android network connection: whether one exists, whether it is Wi-Fi or
 * mobile, and a rough mobile generation. Lookups go to NetworkInfoLookup. getNetworkStatusFor4G
 * sorts the connection using the NetworkInfo type and the TelephonyManager network type, and
 * getNetworkStatus and isMobileNetwork build on that result. Nothing is stored between calls.
 */
package org.velreren.basecore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velreren.baselib.net.NetworkInfoLookup;

/**
 * 网络状态帮助类
 */

@Deprecated
public class NetWorkTypeUtils {

    private static final String TAG = "NetWorkTypeUtils";

    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        return NetworkInfoLookup.getAvailableNetworkInfo(context);
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getExtraNetworkInfo(ConnectivityManager manager) {
        return NetworkInfoLookup.findConnectedNetworkInfo(manager);
    }

    @Deprecated
    @SuppressLint("MissingPermission")
    public static String getNetWorkApnType(Context context) {
        return NetworkInfoLookup.getApnType(context);
    }

    public static String getNetWorkType(Context context) {
        return NetworkInfoLookup.getNetworkTypeName(context);
    }

    public static String getNetworkClassByType(Context context) {
        return NetworkInfoLookup.getNetworkClass(context);
    }

    /**
     * 与 getNetworkStatusFor4G 相同，但 4G 按 3G 返回
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        // Starts from the finer result and turns MOBILE_4G into MOBILE_3G, for callers that only
        // tell 2G from 3G.
        NetworkStatus networkStatus = getNetworkStatusFor4G(context);
        if (networkStatus == NetworkStatus.MOBILE_4G) {
            networkStatus = NetworkStatus.MOBILE_3G;
        }
        return networkStatus;
    }

    /**
     * @return 当前的网络状态, e.g.: 无网络(OFF), wifi, 移动网络:2,3,4G
     */
    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        NetworkInfo info = getAvailableNetWorkInfo(context);

        // A null NetworkInfo means no usable connection, so the result is OFF.
        if (info == null) {
            return NetworkStatus.OFF;
        }

        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return NetworkStatus.WIFI;
        } else {
            // Any connection that is not Wi-Fi is sorted by the telephony network type, not by the
            // NetworkInfo subtype; for example, EDGE gives MOBILE_2G.
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int netType = mTelephonyManager.getNetworkType();
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkStatus.MOBILE_2G;
                case 13:
                    // NETWORK_TYPE_LTE
                    return NetworkStatus.MOBILE_4G;
            }
            // Every mobile type not matched above, including an unknown one, ends up as MOBILE_3G;
            // OTHER is never returned here.
            return NetworkStatus.MOBILE_3G;
        }
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkStatus status = getNetworkStatusFor4G(context);
        // Every result other than WIFI or OFF counts as mobile.
        return !(status == NetworkStatus.WIFI || status == NetworkStatus.OFF);
    }

    public static boolean isMobileNetwork(NetworkStatus networkStatus) {
        return !(networkStatus == NetworkStatus.WIFI || networkStatus == NetworkStatus.OFF);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        // This is false exactly when getNetworkStatusFor4G would return OFF.
        return getAvailableNetWorkInfo(context) != null;
    }
}
