package org.velreren.android.pingback.nettype;

import android.content.Context;

/**
 * Where the pingback library reads the network state from (PingbackNetworkUtils); the library's
 * own reads the connectivity and Wi-Fi managers, the app may set its own at init.
 */
public interface NetworkTypeDelegate {
    /**
     * @return the network type code the pingbacks carry
     */
    String getNetworkType(Context context);

    /**
     * @return the connected Wi-Fi access point's address (BSSID), "" if none
     */
    String getWifiMac(Context context);

    boolean isNetAvailable(Context context);
}
