/*
 * Finds a usable connected network and classifies it. getAvailableNetWorkInfo prefers the active
 * network's info and falls back to getExtraNetworkInfo, which scans all networks with an
 * API-level-dependent method. getNetworkStatusFor4G turns that result into OFF or WIFI, or into a
 * mobile generation taken from the TelephonyManager network type.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.velreren.android.network.share.ipv6.common.NetworkStatus;

public class NetworkTypeUtils {
    /**
     * Compared with the telephony network type in the switch below and mapped to MOBILE_5G.
     */
    private static final int NETWORK_TYPE_NR = 20;

    /**
     * 获取有效网络状态
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        // Any exception is printed and turns into a null result, including one from a null context
        // or from a missing network-state permission.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return null;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // The active network is used only when it is connected; otherwise every network is
            // scanned for a connected one.
            if (info != null && info.isConnected()) {
                return info;
            }
            return getExtraNetworkInfo(connectivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当connectivityManager.getActiveNetworkInfo 获取不到已连接网络时，通过 NetInfo 或 API23 NetCap
     * 去获取有能力的网络。
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getExtraNetworkInfo(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        }
        try {
            // Below API 23 the first connected entry of getAllNetworkInfo wins, in the order the
            // system returns them.
            if (Build.VERSION.SDK_INT < 23) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null && networkInfos.length > 0) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo != null && networkInfo.isConnected()) {
                            return networkInfo;
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 the first network that is not a VPN, is connected and has the
                    // internet capability is returned.
                    Network[] networks = connectivityManager.getAllNetworks();
                    if (networks != null && networks.length > 0) {
                        for (Network network : networks) {
                            // getNetworkCapabilities can return null for a network that has gone
                            // away; such a network is skipped and the remaining ones are checked.
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                            // skip VPN networks
                            if (capabilities != null && !capabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_VPN)) {
                                NetworkInfo networkInfo = connectivityManager
                                        .getNetworkInfo(network);
                                // A connected network without the internet capability is passed
                                // over, and the loop keeps looking.
                                if (networkInfo != null && networkInfo.isConnected() && capabilities
                                        .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                    return networkInfo;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        // No available network yields OFF and a Wi-Fi type yields WIFI. Every other connected
        // type, not only mobile, is classified by the telephony network type.
        NetworkStatus mobileStatus = NetworkStatus.OFF;
        NetworkInfo net = getAvailableNetWorkInfo(context);
        if (net == null) {
            return mobileStatus;
        }
        if (ConnectivityManager.TYPE_WIFI == net.getType()) {
            return NetworkStatus.WIFI;
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Example mapping: LTE gives MOBILE_4G; GPRS, EDGE or CDMA give MOBILE_2G; type 20 gives
        // MOBILE_5G. Any other value, including NETWORK_TYPE_UNKNOWN, falls to MOBILE_3G.
        int type = tm.getNetworkType();
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                mobileStatus = NetworkStatus.MOBILE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                mobileStatus = NetworkStatus.MOBILE_2G;
                break;
            case NETWORK_TYPE_NR:
                mobileStatus = NetworkStatus.MOBILE_5G;
                break;
            default:
                mobileStatus = NetworkStatus.MOBILE_3G;
                break;
        }
        return mobileStatus;
    }
}
