/*
 * Maps the device's current connection to the string codes used in pingback reports, tells whether
 * any connection exists, and reads the BSSID of the connected Wi-Fi access point. Every query
 * first looks for a usable NetworkInfo: the active network if it is connected, otherwise the first
 * connected network found by scanning all of them. The ConnectivityManager and WifiManager are
 * fetched once from the application context and kept in static fields shared by all instances, so
 * initConnectivityManager must run before sConnectivityManager is read.
 */
package org.velreren.android.pingback.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import org.velreren.android.pingback.internal.PrivacyCheckerUtils;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

@SuppressLint({"MissingPermission"})
class NetworkTypeDelegateImpl implements NetworkTypeDelegate {
    private static final String TAG = "PingbackManager.NetworkTypeDelegateImpl";
    // Volatile so the double-checked initialisation publishes a fully assigned reference to other
    // threads.
    private static volatile ConnectivityManager sConnectivityManager = null;

    private static volatile WifiManager sWifiManager = null;

    // Returned when no connected network is found or the mobile subtype is not listed in the
    // switch; a null context gets "-999" instead.
    private static final String NETTYPE_UNKNOWN = "-1";
    private static final String NETTYPE_INVALID_CONTEXT = "-999";

    private static final int NETWORK_TYPE_NR = 20;

    // A null result means offline to callers; it comes from a null context, from no connected
    // network, or from a SecurityException, which is logged. With no active network but a
    // connected Wi-Fi network present, the scan fallback returns the Wi-Fi info.
    @Nullable
    private static NetworkInfo getAvailableNetWorkInfo(Context context) {
        if (context == null) {
            return null;
        }

        try {
            initConnectivityManager(context);

            NetworkInfo info = sConnectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info;
            }

            return getExtraNetworkInfo();

        } catch (SecurityException e) {
            PingbackLog.e("PingbackNetworkUtils", e);
            return null;
        }
    }

    @Nullable
    private static NetworkInfo getExtraNetworkInfo() {
        ConnectivityManager connectivityManager = sConnectivityManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null && networks.length > 0) {
                for (Network network : networks) {
                    NetworkCapabilities networkCapabilities =  connectivityManager.getNetworkCapabilities(network);
                    boolean isVpn = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    if (!isVpn) {
                        try {
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null && networkInfo.isConnected()){
                                return networkInfo;
                            }
                        } catch (NullPointerException ignored) {
                            // ignored
                        }
                    }
                }
            }
        } else {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (NetworkInfo info : networkInfos) {
                    if (info != null && info.isConnected()) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    // The second null check inside the lock stops two threads that both saw null from each
    // assigning a manager.
    private static void initConnectivityManager(@NonNull Context context) {
        if (sConnectivityManager == null) {
            synchronized (NetworkTypeDelegateImpl.class) {
                if (sConnectivityManager == null) {
                    sConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
    }

    private static void initWifiManager(@NonNull Context context) {
        if (sWifiManager == null) {
            synchronized (NetworkTypeDelegateImpl.class) {
                if (sWifiManager == null) {
                    sWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }
            }
        }
    }

    // Codes: "1" Wi-Fi, "2" to "20" mobile subtypes, "25" Bluetooth, "26" VPN, "-1000" any other
    // type, "-1" no network or an unlisted subtype, "-999" null context. For mobile, the code
    // follows TelephonyManager's current radio type, so a connected LTE network gives "14".
    @Override // org.velreren.android.pingback.nettype.NetworkTypeDelegate
    public String getNetworkType(Context context) {
        if (context == null) return NETTYPE_INVALID_CONTEXT;
        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info == null) {
            return NETTYPE_UNKNOWN;
        }
        int type = info.getType();
        if (ConnectivityManager.TYPE_WIFI == type) {
            return "1";
        } else if (ConnectivityManager.TYPE_MOBILE == type) {
            // Unlike the other managers, this one is fetched from the caller's context on each
            // call and not cached.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS: return "2";
                case TelephonyManager.NETWORK_TYPE_EDGE: return "3";
                case TelephonyManager.NETWORK_TYPE_UMTS: return "4";
                case TelephonyManager.NETWORK_TYPE_CDMA: return "8";
                case TelephonyManager.NETWORK_TYPE_EVDO_0: return "9";
                case TelephonyManager.NETWORK_TYPE_EVDO_A: return "10";
                case TelephonyManager.NETWORK_TYPE_1xRTT: return "11";
                case TelephonyManager.NETWORK_TYPE_HSDPA: return "5";
                case TelephonyManager.NETWORK_TYPE_HSUPA: return "6";
                case TelephonyManager.NETWORK_TYPE_HSPA: return "7";
                case TelephonyManager.NETWORK_TYPE_IDEN: return "16";
                case TelephonyManager.NETWORK_TYPE_EVDO_B: return "13";
                case TelephonyManager.NETWORK_TYPE_LTE: return "14";
                case TelephonyManager.NETWORK_TYPE_EHRPD: return "15";
                case TelephonyManager.NETWORK_TYPE_HSPAP: return "12";
                case TelephonyManager.NETWORK_TYPE_GSM: return "17";
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "18";
                case TelephonyManager.NETWORK_TYPE_IWLAN: return "19";
                case NETWORK_TYPE_NR: return "20";
                default: return NETTYPE_UNKNOWN;
            }
        } else {
            // A VPN can reach this branch because only the fallback scan filters VPNs, not the
            // active-network path.
            if (ConnectivityManager.TYPE_BLUETOOTH == type) {
                return "25";
            } else if (ConnectivityManager.TYPE_VPN == type) {
                return "26";
            } else {
                return "-1000";
            }
        }
    }

    // Returns "" for a null context, without privacy consent, or when the network found is not
    // Wi-Fi. Only a non-null, non-Wi-Fi result short-circuits; when no network is found,
    // WifiManager is still asked.
    @Override // org.velreren.android.pingback.nettype.NetworkTypeDelegate
    public String getWifiMac(Context context) {
        if (context == null) return "";

        if(!PrivacyCheckerUtils.isPrivacyGranted()){
            return "";
        }

        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return "";
        }
        initWifiManager(context);
        try {
            WifiInfo wifiInfo = sWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return StringUtils.nonNullString(wifiInfo.getBSSID());
            }
        } catch (SecurityException e) {
            // A SecurityException is logged at debug level and falls through to the empty result.
            PingbackLog.d(TAG, e);
        }
        return "";
    }

    @Override // org.velreren.android.pingback.nettype.NetworkTypeDelegate
    public boolean isNetAvailable(Context context) {
        // A null context also gives false, because the lookup returns null for it.
        return getAvailableNetWorkInfo(context) != null;
    }

}
