/*
 * Finds the connected network through ConnectivityManager and derives from it the APN, the type
 * name or a coarse class. getAvailableNetworkInfo tries the active network first and falls back to
 * scanning all networks. Each derived lookup answers "" when no connected network is found.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network lookups behind org.velreren.basecore.utils.NetWorkTypeUtils.
 */
public class NetworkInfoLookup {

    /** The connected network, or null when there is none (or no context). */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getAvailableNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // No connectivity service counts as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // The active network is used when it is connected; otherwise any other connected
            // network is looked for.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info;
            }
            return findConnectedNetworkInfo(manager);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Looks through all networks for a connected one when the active one is not connected. */
    @SuppressLint("MissingPermission")
    public static NetworkInfo findConnectedNetworkInfo(ConnectivityManager manager) {
        if (manager == null) {
            return null;
        }
        // Array order decides which network wins when several are connected.
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info != null && info.isConnected()) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The APN (extra info) of the connected network, "" when none. */
    @SuppressLint("MissingPermission")
    public static String getApnType(Context context) {
        NetworkInfo info = getAvailableNetworkInfo(context);
        if (info == null || info.getExtraInfo() == null) {
            return "";
        }
        // Lower-cased in the default locale.
        return info.getExtraInfo().toLowerCase();
    }

    /** The connected network's type name ("WIFI", "MOBILE"...), "" when none. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getAvailableNetworkInfo(context);
        if (info == null) {
            return "";
        }
        return info.getTypeName();
    }

    /** "wifi", "2g", "3g", "4g", "5g" or "unknown"; "" when offline. */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = getAvailableNetworkInfo(context);
        if (info == null) {
            return "";
        }
        // Checked by type first; only networks that are not Wi-Fi are classed by subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Mobile subtypes map to a generation; for example, NETWORK_TYPE_LTE gives "4g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case 20: // NETWORK_TYPE_NR
                return "5g";
            // Any subtype not listed, including 0 for an unknown subtype, gives "unknown".
            default:
                return "unknown";
        }
    }
}
