/*
 * Classifies the current connection in two forms: as a NetworkStatus (off, Wi-Fi or a mobile
 * generation) and as a numeric code string. Both start from getActiveNetworkInfo, which falls back
 * to getConnectedNetworkInfo when the active network is missing or not connected. The type of the
 * resulting NetworkInfo then selects Wi-Fi, or reads the TelephonyManager radio type for mobile. A
 * ConnectivityProvider set through setProvider sits in one static field shared by every caller.
 * When it is set, it replaces the system lookup in getNetworkStatus (and so in isWifi,
 * isMobileNetwork and getNetworkStatusCompat) and in getNetworkCodeViaProvider. getNetworkCode
 * always uses the system lookup.
 */
package com.velreren.qytraffic.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

public class NetworkTypeHelper {
    /**
     * Null until setProvider is called; passing null restores the system lookups.
     */
    private static ConnectivityProvider provider;

    public static void setProvider(ConnectivityProvider provider) {
        NetworkTypeHelper.provider = provider;
    }

    @SuppressWarnings("unused")
    public static String getNetworkCode(final Context context) {
        // A null context returns "-999" without touching system services, and the provider is
        // ignored here.
        if (context == null) return "-999";

        NetworkInfo info = getActiveNetworkInfo(context);
        return getNetworkTypeCode(context, info);
    }

    public static String getNetworkCodeViaProvider(Context context) {
        if (context == null) return "-999";

        String type;
        // The provider returns the whole code string, which is passed back unchanged, so none of
        // the getNetworkTypeCode mapping applies to it.
        if (provider != null) {
            type = provider.getNetworkType(context);
        } else {
            NetworkInfo info = getActiveNetworkInfo(context);
            type = getNetworkTypeCode(context, info);
        }
        return type;
    }

    /**
     * Return mobile network's generation
     * {@link TelephonyManager#getNetworkType()}
     * {@link NetworkStatus}
     */
    @SuppressLint("WrongConstant")
    @SuppressWarnings("WeakerAccess")
    public static NetworkStatus getMobileGeneration(Context context) {
        NetworkStatus status;
        // The context must be non-null because it is used without a check. Only GPRS, EDGE and
        // CDMA count as 2G, LTE as 4G and NR as 5G. Every other radio type, including UNKNOWN, and
        // a missing TelephonyManager all give MOBILE_3G; for example, HSPAP falls to the default
        // branch and gives MOBILE_3G.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:// 2G
                    status = NetworkStatus.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:// 4G
                    status = NetworkStatus.MOBILE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_NR: // 5g
                    status = NetworkStatus.MOBILE_5G;
                    break;
                default:
                    // 其余移动网络均按 3G 处理
                    status = NetworkStatus.MOBILE_3G;
                    break;
            }
        } else {
            status = NetworkStatus.MOBILE_3G;
        }

        return status;
    }

    /**
     * 获取当前网络状态
     *
     * @param context Context
     * @return NetworkStatus
     */
    public static NetworkStatus getNetworkStatus(final Context context) {
        // With no provider, a null context yields a null info and therefore OFF. With a provider,
        // the context is handed over as given.
        NetworkInfo info;
        if (provider != null) {
            info = provider.getActiveNetworkInfo(context);
        } else {
            info = getActiveNetworkInfo(context);
        }

        NetworkStatus status;
        if (info == null) {
            status = NetworkStatus.OFF;
        } else {
            // Any connected type other than Wi-Fi, such as Ethernet, VPN or Bluetooth, is
            // classified by the telephony radio type below.
            boolean isWifi = ConnectivityManager.TYPE_WIFI == info.getType();
            if (isWifi) {
                status = NetworkStatus.WIFI;
            } else {
                status = NetworkTypeHelper.getMobileGeneration(context);
            }

        }

        return status;
    }

    /**
     * 兼容老版本返回的网络状态，4G 按 3G 返回
     */
    public static NetworkStatus getNetworkStatusCompat(final Context context) {
        // Only MOBILE_4G is folded into MOBILE_3G; MOBILE_5G, MOBILE_2G, WIFI and OFF pass through
        // unchanged.
        NetworkStatus networkStatus = NetworkTypeHelper.getNetworkStatus(context);
        if (networkStatus == NetworkStatus.MOBILE_4G) {
            networkStatus = NetworkStatus.MOBILE_3G;
        }
        return networkStatus;
    }


    @SuppressWarnings("unused")
    public static boolean isMobileNetwork(Context context) {
        if (context == null) return false;

        NetworkStatus status = getNetworkStatus(context);
        // True for every mobile generation from 2G to 5G, and also for any other non-Wi-Fi
        // connection, because getNetworkStatus maps those to a generation too.
        return status != NetworkStatus.WIFI
                && status != NetworkStatus.OFF;
    }

    public static boolean isWifi(Context context) {
        if (context == null) return false;

        NetworkStatus status = getNetworkStatus(context);
        return status == NetworkStatus.WIFI;
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) return null;

        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr == null) return null;

        NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
        // A disconnected active network is treated like no network, so the scan below may return
        // some other connected network, or null if none is connected.
        if (info == null || !info.isConnected()) {
            info = getConnectedNetworkInfo(connectivityMgr);
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public static NetworkInfo getConnectedNetworkInfo(ConnectivityManager connectivityMgr) {
        if (connectivityMgr == null) return null;

        NetworkInfo connectedInfo = null;
        // Before API 23 only the deprecated getAllNetworkInfo list is used. The first entry that
        // reports connected wins, with no capability checks.
        if (Build.VERSION.SDK_INT < 23) {
            NetworkInfo[] infos = connectivityMgr.getAllNetworkInfo();//该方法已经备废弃
            if (infos != null && infos.length > 0) {
                for (NetworkInfo info : infos) {
                    if (null == info) continue;

                    if (info.isConnected()) {
                        connectedInfo = info;
                        break;
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23, networks without capabilities or with VPN transport are skipped.
                // The first remaining network that is connected and has the INTERNET capability is
                // returned.
                Network[] networks = connectivityMgr.getAllNetworks();
                if (networks != null && networks.length > 0) {
                    NetworkInfo info = null;
                    for (Network network : networks) {
                        NetworkCapabilities nc = null;
                        try {
                            nc = connectivityMgr.getNetworkCapabilities(network);
                            if (nc == null) continue;

                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                                continue;

                            if (network != null) {
                                info = connectivityMgr.getNetworkInfo(network);
                            }
                        } catch (NullPointerException e) {
                            ExceptionUtils2.logThrowable(e);
                        } catch (RuntimeException e) {
                            ExceptionUtils2.logThrowable(e);
                        }
                        if (info != null && info.isConnected()
                                && nc != null
                                && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            connectedInfo = info;
                            break;
                        }
                    }

                }
            }
        }
        return connectedInfo;
    }

    public static String getNetworkTypeCode(final Context context, final NetworkInfo info) {
        // A null context gives "-999", the same guard value as getNetworkCode.
        if (context == null) return "-999";

        String type;
        // With no NetworkInfo, the code comes from MockData.getNetwork(): "ctcc", "cmcc" or "cucc"
        // yields "8", and an empty or any other string yields "-1".
        if (info == null) {
            String simOperator = MockData.getNetwork();
            if (TextUtils.isEmpty(simOperator)) {
                type = "-1";
            } else {
                switch (simOperator) {
                    case "ctcc":
                    case "cmcc":
                    case "cucc":
                        type = "8";
                        break;
                    default:
                        type = "-1";
                        break;
                }
            }
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "1";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // TelephonyManager is used without a null check, so this branch needs the telephony
            // service to be available.
            TelephonyManager telephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Each radio type maps to a fixed code string, not in declaration order. For example,
            // LTE gives "14", NR gives "20" and HSPAP gives "12", while UNKNOWN or any unlisted
            // type gives "-1".
            switch (telephonyMgr.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    type = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    type = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    type = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    type = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    type = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    type = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    type = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    type = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    type = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    type = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = "16";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    type = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    type = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = "12";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    type = "17";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    type = "18";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    type = "19";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    type = "-1";
                    break;
                // 5g
                case TelephonyManager.NETWORK_TYPE_NR:
                    type = "20";
                    break;
                default:
                    type = "-1";
                    break;
            }

        } else if (info.getType() == ConnectivityManager.TYPE_VPN) {
            type = "26";
        } else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            type = "25";
        } else {
            type = "-1000";
        }
        return type;
    }

}
