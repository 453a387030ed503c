/*
 * Reports the device's current connection by querying ConnectivityManager, TelephonyManager and
 * WifiManager through a Context. getActiveNetworkInfo is the hub: it returns the active network if
 * it is connected, and otherwise falls back to findConnectedNetworkInfo. Most other methods build
 * on its result and turn it into a numeric string code, a NetworkStatus value or a short label.
 * One static NetworkInfo serves as a shared cache: getCachedNetworkInfo fills it on first success,
 * and after that only setCachedNetworkInfo replaces it. Exceptions from system services are mostly
 * caught and turned into null, empty strings or fallback codes.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 网络状态相关的工具方法
 */
public class NetworkUtils2 {
    /**
     * Process-wide cache read by getCachedNetworkInfo and getCachedNetworkCode. Once non-null it
     * is returned unchanged until setCachedNetworkInfo overwrites it, so it can describe a
     * connection that has since changed.
     */
    private static NetworkInfo cachedNetworkInfo;

    /**
     * 获取当前正在使用的网络信息
     *
     * @param context Context
     * @return NetworkInfo
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Stays null if getSystemService throws NullPointerException, which then leads to the null
        // return below.
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (cm == null) {
            return null;
        }
        NetworkInfo activeInfo = null;
        // A RuntimeException from the system service is treated the same as having no network.
        try {
            activeInfo = cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
        // An active network that exists but is not connected is not returned, so any non-null
        // result of this method is a connected network.
        if (activeInfo != null && activeInfo.isConnected()) {
            return activeInfo;
        }
        // Fallback for when the active network is missing or disconnected.
        return findConnectedNetworkInfo(cm);
    }

    /**
     * 得到缓存的当前正在使用的网络信息
     *
     * @param context Context
     * @return NetworkInfo
     */
    public static NetworkInfo getCachedNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The cache is filled on the first call that finds a network. A null result is not
        // remembered, so later calls query again until one is found.
        if (null != cachedNetworkInfo) {
            return cachedNetworkInfo;
        }
        cachedNetworkInfo = getActiveNetworkInfo(context);
        return cachedNetworkInfo;
    }

    /**
     * 获取当前网络类型的名称
     *
     * @param context Context
     * @return 网络类型名称
     */
    @Deprecated
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }

        // Unlike getActiveNetworkInfo, this reads the active network directly, with no connected
        // check and no fallback search.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }

        NetworkInfo active = null;
        try {
            active = cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
        if (active == null) {
            return null;
        }

        // Wi-Fi is matched by type name regardless of case, so "WIFI" yields "wifi". Any other
        // type returns the lower-cased extra info, or "" when there is none.
        String typeName = active.getTypeName() == null ? ""
                : active.getTypeName().toLowerCase();

        if ("wifi".equalsIgnoreCase(typeName)) {
            return "wifi";
        }
        String extraName = active.getExtraInfo() == null ? "" : active
                .getExtraInfo().toLowerCase();

        return extraName;
    }

    /**
     * 获取当前网络类型的编码
     *
     * @param context Context
     * @return 网络类型编码
     */
    public static String getNetworkCode(Context context) {
        // "-999" marks a null context, kept distinct from "-1" for no network.
        if (context == null) {
            return "-999";
        }
        // Queries live on each call, whereas getCachedNetworkCode reuses the cached NetworkInfo.
        return getNetworkTypeCode(context, getActiveNetworkInfo(context));
    }

    /**
     * Same code mapping as getNetworkCode, but fed by the cached NetworkInfo. The code therefore
     * reflects the connection seen when the cache was filled.
     */
    @SuppressLint("WrongConstant")
    public static String getCachedNetworkCode(Context context) {
        if (context == null) {
            return "-999";
        }
        return getNetworkTypeCode(context, getCachedNetworkInfo(context));
    }

    /**
     * Maps a NetworkInfo to a numeric string: "-1" for no info, "1" for Wi-Fi, "2" through "20"
     * for listed mobile radio types, "25" for Bluetooth, "26" for VPN and "-1000" for any other
     * connection type.
     */
    @SuppressLint("WrongConstant")
    private static String getNetworkTypeCode(Context context, NetworkInfo info) {
        if (context == null) {
            return "-999";
        }
        if (info == null) {
            return "-1";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        // For mobile connections the code comes from TelephonyManager's current radio type, not
        // from the NetworkInfo itself; for example, an LTE radio gives "14".
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "3";
                case 3:
                    return "4";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "5";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "6";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "7";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "8";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "9";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "10";
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "11";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "12";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "13";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "14";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "15";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "16";
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "17";
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "18";
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "19";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "20";
                // Mobile radio types not listed above also yield "-1", the same value as a missing
                // NetworkInfo.
                default:
                    return "-1";
            }

        }
        if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            return "25";
        }
        if (info.getType() == ConnectivityManager.TYPE_VPN) {
            return "26";
        }
        // Reached for connection types other than Wi-Fi, mobile, Bluetooth and VPN.
        return "-1000";
    }

    /**
     * 返回归一化之后的网络类型，MOBILE_4G 会归为 MOBILE_3G
     *
     * @param context Context
     * @return NetworkStatus
     */
    public static NetworkStatus getNormalizedNetworkStatus(Context context) {
        // Folds 4G into 3G only; other statuses pass through unchanged. For example, LTE gives
        // MOBILE_3G, but NR stays MOBILE_5G.
        NetworkStatus netStatus = getNetworkStatus(context);
        if (NetworkStatus.MOBILE_4G == netStatus){
            netStatus = NetworkStatus.MOBILE_3G;
        }
        return netStatus;
    }

    /**
     * Classifies purely by the telephony radio type, without checking whether a mobile connection
     * is active; getNetworkStatus relies on this for every non-Wi-Fi connection.
     */
    @SuppressLint("WrongConstant")
    public static NetworkStatus getMobileNetworkStatus(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // OTHER is returned only when the telephony service is unavailable.
        if (null == telephonyManager) {
            return NetworkStatus.OTHER;
        }
        int mobileNetworkType = telephonyManager.getNetworkType();
        switch (mobileNetworkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.MOBILE_5G;
            // Any radio type not named above, including an unknown one, counts as 3G.
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    /**
     * @param context Context
     * @return 返回实际的网络类型
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        // OFF covers both a null context and the absence of a connected network, since
        // getActiveNetworkInfo returns null in both cases.
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return NetworkStatus.OFF;
        }
        // Every non-Wi-Fi type, such as Bluetooth or VPN, is classified below by the telephony
        // radio type. It is therefore reported as a mobile generation or as OTHER.
        int type = info.getType();
        if (ConnectivityManager.TYPE_WIFI == type) {
            return NetworkStatus.WIFI;
        } else {
            return getMobileNetworkStatus(context);
        }
    }

    /**
     * @param context Context
     * @return 返回当前网络类型的字符串
     */
    public static String getNetworkTypeString(Context context) {
        NetworkStatus status = NetworkUtils2.getNetworkStatus(context);
        // OTHER, and any status not listed, falls through to "unknown".
        String nwt = "none";
        switch (status) {
            case WIFI:
                nwt = "wifi";
                break;
            case MOBILE_2G:
                nwt = "2G";
                break;
            case MOBILE_3G:
                nwt = "3G";
                break;
            case MOBILE_4G:
                nwt = "4G";
                break;
            case MOBILE_5G:
                nwt = "5G";
                break;
            case OFF:
                nwt = "none";
                break;
            default:
                nwt = "unknown";
                break;
        }
        // Logged through DebugLog on every call.
        DebugLog.log("NetWorkTypeUtils", "NetType:", nwt);

        return nwt;
    }

    /**
     * 得到wifi的 BSSID 硬件地址, 每个 AP 的 BSSID 都是各不相同的
     *
     * @param context Context
     * @return 当前 Wi-Fi 链接的硬件地址, 如果不能连接或没有权限时为空字符串
     */
    @SuppressLint("MissingPermission")
    public static String getWifiBssid(Context context) {
        // Returns "" whenever the BSSID cannot be read: ACCESS_WIFI_STATE not granted, a failing
        // permission check, no Wi-Fi service, a failing connection query or an empty BSSID.
        if (context == null || null == context.getApplicationContext()) {
            return "";
        }
        // A RuntimeException from checkPermission leaves this false, so the method returns "".
        boolean didPermissionGranted = false;
        try {
            if (android.content.pm.PackageManager.PERMISSION_GRANTED == context.checkPermission(
                    android.Manifest.permission.ACCESS_WIFI_STATE, android.os.Process.myPid(),
                    android.os.Process.myUid())) {
                didPermissionGranted = true;
            }
        } catch (RuntimeException runtimeException) {
        }
        if (didPermissionGranted) {
            // The Wi-Fi service is taken from the application context, not the given context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                WifiInfo info = null;
                try {
                    info = wifiManager.getConnectionInfo();
                } catch (RuntimeException e) {
                    return "";
                }
                if (info != null) {
                    String bssid = info.getBSSID();
                    if (!TextUtils.isEmpty(bssid)) {
                        return bssid;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 是否是移动网络
     *
     * @param context Context
     * @return 是否为移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkStatus status = getNetworkStatus(context);
        // True for every status other than WIFI and OFF, including OTHER and non-Wi-Fi links such
        // as Bluetooth that getNetworkStatus classifies by radio type.
        return status != NetworkStatus.WIFI
                && status != NetworkStatus.OFF;
    }

    /**
     * 是否是移动网络
     *
     * @param status NetworkStatus
     * @return 是否为移动网络
     */
    public static boolean isMobileStatus(NetworkStatus status) {
        // Same test as isMobileNetwork, applied to a status already obtained, so no system query
        // is made.
        return status != NetworkStatus.WIFI
                && status != NetworkStatus.OFF;
    }

    /**
     * 判断网络是否可用
     *
     * @param context Context
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Non-null only for a connected network, because getActiveNetworkInfo never returns a
        // disconnected one.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null;
    }

    /**
     * The only way to replace or clear the cache once getCachedNetworkInfo has filled it. Passing
     * null makes the next getCachedNetworkInfo call query again.
     */
    public static void setCachedNetworkInfo(NetworkInfo networkInfo) {
        NetworkUtils2.cachedNetworkInfo = networkInfo;
    }

    /**
     * Returns the first qualifying connected network, in the order the system lists them, or null
     * if none qualifies.
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo findConnectedNetworkInfo(ConnectivityManager cm) {
        if (null == cm) {
            return null;
        }
        // 从全部network的信息中查找已连接的那个返回
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android M the getAllNetworkInfo list is used, and the first connected entry
            // wins, with no VPN or internet check.
            NetworkInfo[] allNetworkInfoArray = cm.getAllNetworkInfo();
            if (allNetworkInfoArray != null && allNetworkInfoArray.length > 0) {
                for (NetworkInfo networkInfo : allNetworkInfoArray) {
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return networkInfo;
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, a network is accepted only if it has capabilities, is not a VPN,
            // is connected and has the internet capability.
            Network[] allNetworks = cm.getAllNetworks();
            if (allNetworks != null && allNetworks.length > 0) {
                NetworkInfo networkInfo = null;
                for (Network network : allNetworks) {
                    NetworkCapabilities networkCapabilities = null;
                    // Always true on this branch, since M comes after LOLLIPOP.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            networkCapabilities = cm.getNetworkCapabilities(network);
                            //跳过没有能力信息的network以及VPN对应的network
                            if (networkCapabilities == null
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                continue;
                            }
                            if (null != network) {
                                networkInfo = cm.getNetworkInfo(network);
                            }
                        } catch (NullPointerException e) {
                            ExceptionUtils.printStackTrace(e);
                        } catch (RuntimeException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    if (networkInfo != null && networkInfo.isConnected() && networkCapabilities != null) {
                        //只把具备互联网能力的网络判定为有效网络
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            return networkInfo;
                        }
                    }
                }
            }
        }
        // Null when nothing matches; getActiveNetworkInfo passes this on to its callers as "no
        // network".
        return null;
    }

    public static void logMessage(String message) {
    }
}
