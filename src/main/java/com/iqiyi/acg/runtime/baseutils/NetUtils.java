package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.acg.runtime.tracking.AppState;

/**
 * Whether the device has a usable network, and of which kind, as the screens ask before a
 * request (retry buttons, Wi-Fi-only downloads, error pictures).
 */
public class NetUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when a network is connected (or connecting) and available. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    /** The same question for the application context the app keeps. */
    public static boolean checkNetworkAvailable() {
        return isNetworkAvailable(AppState.context);
    }

    /** True when the active network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /**
     * The device's IP address on its active network (the first address of an interface that is up
     * and not the loopback, IPv4 before IPv6), "" when it has none.
     */
    public static String getIpAddress2(Context context) {
        String ipv6 = "";
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                java.net.NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                java.util.Enumeration<java.net.InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    java.net.InetAddress address = addresses.nextElement();
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (ipv6.isEmpty()) {
                        ipv6 = address.getHostAddress();
                    }
                }
            }
        } catch (java.net.SocketException e) {
            return ipv6;
        }
        return ipv6;
    }

    /** True when the active, connected network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWiFi(Context context) {
        return isWifiConnected(context);
    }

    /**
     * The kind of the active network as the pingbacks name it: "wifi", "mobile", "other", or
     * "none" when nothing is connected.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }

    /**
     * Starts watching the network at app start: NetworkMonitor2 registers its connectivity
     * receiver while it has a listener, and tells its listeners when the network changes.
     */
    public static void startNetworkMonitor() {
        NetworkMonitor2.getInstance().addListener(NetUtils.class.getSimpleName(),
                new NetworkMonitor2.NetworkChangeListener());
    }
}
