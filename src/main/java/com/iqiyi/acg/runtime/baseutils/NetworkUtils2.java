package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.iqiyi.acg.runtime.tracking.AppState;

/**
 * The network facts that pingbacks carry: the Wi-Fi connection and the network type code.
 */
public class NetworkUtils2 {

    /** The current Wi-Fi connection, or null when there is none or it can't be read. */
    public static WifiInfo getWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The type code of the active network: "-1" none, "1" Wi-Fi, the radio type number for mobile
     * data, "-1000" any other transport.
     */
    public static String getNetworkTypeCode() {
        Context context = AppState.context;
        if (context == null) {
            return "-1";
        }
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        if (info == null || !info.isConnected()) {
            return "-1";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return String.valueOf(info.getSubtype());
        }
        return "-1000";
    }
}
