/*
 * Static helpers over Android connectivity: they find a connected network, map it to a numeric
 * type code string or a coarse NetworkStatus, decide which exceptions are retryable network
 * errors, probe for an IPv6 route and make trace ids. Network lookups try the active network
 * first, then scan all networks, and turn any exception into null. Two caches live in static
 * fields. mNetworkInfo is filled through setNetworkInfo. The type code mNetworkType, kept with its
 * timestamp, is recomputed by setNetworkInfo and reused by getNetWorkTypeWithCache for 30 seconds.
 */
package org.velreren.net.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.UUID;

import javax.net.ssl.SSLException;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;

public class NetworkUtils {
    /**
     * Type code returned when no Context is given.
     */
    private static final String NETTYPE_INVALID_CONTEXT = "-999";
    /**
     * Type code for no connected network, and for mobile subtypes the switch below does not list.
     */
    private static final String NETTYPE_UNKNOWN = "-1";
    //cached network type and the time it was computed; reused for CACHE_EXPIRE_TIME
    private static long time;
    private static String mNetworkType;
    /**
     * Has no expiry: it stays until setNetworkInfo replaces it.
     */
    private static NetworkInfo mNetworkInfo;
    /**
     * 30 000 ms.
     */
    private static final long CACHE_EXPIRE_TIME = 30 * 1000;
    //value of android.telephony.TelephonyManager.NETWORK_TYPE_NR
    private static final int NETWORK_TYPE_NR = 20;

    /**
     * Coarse class returned by getNetworkStatus; OFF means no connected network was found.
     */
    public enum NetworkStatus {
        OFF, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, WIFI, OTHER
    }

    /**
     * Returns the cached info without checking its age or the context. On a miss it looks up and
     * stores the result through setNetworkInfo, which also refreshes the type code using
     * HttpManager's context. A null result is stored as well, so the next call looks up again.
     */
    public static NetworkInfo getAvailableNetWorkInfoWithCache(Context context) {
        NetworkInfo networkInfo = mNetworkInfo;
        if (networkInfo != null) {
            return networkInfo;
        }

        if(context == null){
            return null;
        }

        setNetworkInfo(getAvailableNetWorkInfo(context));
        return mNetworkInfo;
    }

    /**
     * Uses the active network only when it is connected, else scans all networks. Null comes back
     * with no context, no ConnectivityManager, no connected network or any exception.
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null && info.isConnected()){
                return info;
            }

            return getExtraNetworkInfo(cm);
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        return null;
    }

    /**
     * Below API 23 the first connected entry of getAllNetworkInfo wins. From 23 on, the first
     * connected non-VPN network that has internet capability wins, in the order the system lists
     * them.
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getExtraNetworkInfo(ConnectivityManager cm) {
        if (cm == null) {
            return null;
        }

        try {
            if (Build.VERSION.SDK_INT < 23) {
                NetworkInfo[] allNetworkInfos = cm.getAllNetworkInfo();
                if (allNetworkInfos != null && allNetworkInfos.length > 0) {
                    for (NetworkInfo info : allNetworkInfos) {
                        if (info != null && info.isConnected()) {
                            return info;
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                Network[] networks = cm.getAllNetworks();
                if (networks == null || networks.length <= 0) {
                    return null;
                }

                for (Network network : networks) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    // A network with no capabilities (gone away) is skipped like a VPN one.
                    if (capabilities == null || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        // skip vpn networks
                        continue;
                    }

                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info != null && info.isConnected() &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        return null;
    }

    /**
     * Maps a network to a string code: "1" for Wi-Fi, one number per listed mobile subtype, "25"
     * for Bluetooth, "26" for VPN and "-1000" for any other type. For example, a mobile network on
     * LTE gives "14".
     */
    private static String getNetWorkType(Context context, NetworkInfo activeNetworkInfo) {
        if (context == null) {
            return NETTYPE_INVALID_CONTEXT;
        }

        if (activeNetworkInfo == null) {
            return NETTYPE_UNKNOWN;
        }

        String mNetWorkType = NETTYPE_UNKNOWN;
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            mNetWorkType = "1";
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype comes from TelephonyManager, not from the passed NetworkInfo.
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                /*2G 类型*/
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    mNetWorkType = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    mNetWorkType = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    mNetWorkType = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    mNetWorkType = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    mNetWorkType = "16";
                    break;
                /*3G 类型*/
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    mNetWorkType = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    mNetWorkType = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    mNetWorkType = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    mNetWorkType = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    mNetWorkType = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    mNetWorkType = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    mNetWorkType = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    mNetWorkType = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    mNetWorkType = "12";
                    break;
                /*4G 类型*/
                case TelephonyManager.NETWORK_TYPE_LTE:
                    mNetWorkType = "14";
                    break;
                /*5G 类型*/
                case NETWORK_TYPE_NR:
                    mNetWorkType = "20";
                    break;
                /*not clear type*/
                case TelephonyManager.NETWORK_TYPE_GSM:
                    mNetWorkType = "17";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    mNetWorkType = "18";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    mNetWorkType = "19";
                    break;
                default:
                    break;
            }
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            mNetWorkType = "25";
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN) {
            mNetWorkType = "26";
        } else {
            mNetWorkType = "-1000";
        }

        return mNetWorkType;
    }

    /**
     * Double-checked cache: a fresh value returns without the lock, and a stale one is recomputed
     * under the class lock, the same lock refreshNetworkType holds. The new value is stamped with
     * curTime, read before locking. A value stored at t=0 ms is reused through t=29 999 and
     * recomputed at t=30 000.
     */
    @SuppressLint("WrongConstant")
    public static String getNetWorkTypeWithCache(Context context) {
        long curTime = System.currentTimeMillis();
        if (mNetworkType != null && curTime - time < CACHE_EXPIRE_TIME) {
            return mNetworkType;
        }

        // A stale cache with no context gives "-999" and leaves the cache as it is.
        if (context == null) {
            return NETTYPE_INVALID_CONTEXT;
        }

        synchronized (NetworkUtils.class) {
            //re-check under the lock
            if (mNetworkType != null && (curTime - time < CACHE_EXPIRE_TIME)) {
                return mNetworkType;
            }
            NetworkInfo info = getAvailableNetWorkInfo(context);
            mNetworkType = getNetWorkType(context, info);
            time = curTime;
        }
        return mNetworkType;
    }

    /**
     * Uses neither cache, so each call queries the system. A null context gives null and no
     * network gives OFF; a network that is neither Wi-Fi nor mobile is OTHER.
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        if (context == null) {
            return null;
        }
        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info == null) {
            return NetworkStatus.OFF;
        } else if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return NetworkStatus.WIFI;
        } else if (ConnectivityManager.TYPE_MOBILE != info.getType()) {
            return NetworkStatus.OTHER;
        } else {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = mTelephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NetworkStatus.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkStatus.MOBILE_4G;
                case NETWORK_TYPE_NR:
                    return NetworkStatus.MOBILE_5G;
                // Any mobile subtype not listed as 2G, 4G or 5G, unknown included, counts as 3G.
                default:
                    return NetworkStatus.MOBILE_3G;
            }
        }
    }

    /**
     * Subclasses count as well, e.g. ConnectException is a SocketException; any other Throwable,
     * or null, gives false.
     */
    public static boolean isNetworkErrnorRetryable(Throwable ex) {
        return (ex instanceof SocketTimeoutException || ex instanceof UnknownHostException
                || ex instanceof SocketException || ex instanceof ProtocolException
                || ex instanceof SSLException);
    }

    /**
     * Connecting a UDP socket sends no packet; it only makes the system choose a route. Success
     * means the device has an IPv6 route to that address, and failure comes back as an
     * IOException.
     */
    public static boolean ifSupportIPv6() {
        DatagramSocket socket = null;
        try {
            // Tags this thread's socket traffic for TrafficStats accounting with a fixed
            // hash-derived value.
            TrafficStats.setThreadStatsTag("DnsResolver".hashCode());
            socket = new DatagramSocket();
            InetAddress IPv6 = InetAddress.getByName("2000::");
            SocketAddress socketAddress = new InetSocketAddress(IPv6, 0);
            socket.connect(socketAddress);
            HttpLog.d("current network support IPv6");
            return true;
        } catch (IOException e) {
            HttpLog.d("current network doesn't support IPv6");
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return false;
    }

    /**
     * Replaces the cached info and at once recomputes the type code from it with the Context held
     * by HttpManager.
     */
    public static void setNetworkInfo(NetworkInfo info) {
        mNetworkInfo = info;
        refreshNetworkType();
    }

    private static synchronized void refreshNetworkType() {
        mNetworkType = getNetWorkType(HttpManager.getInstance().getContext(), mNetworkInfo);
        time = System.currentTimeMillis();
    }

    /**
     * A random UUID string has 36 characters with four hyphens, so the id is 32 lowercase hex
     * characters.
     */
    public static String generateTraceId() {
        String result = UUID.randomUUID().toString();
        result = result.replace("-", "");
        return result;
    }
}
