package org.velreren.net.dns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.NetworkUtils.NetworkStatus;

/**
 * The key the DNS caches file their addresses under: one per network the device is on, so the
 * addresses resolved on one network are not used on another. A Wi-Fi network is told by its SSID,
 * a mobile one by its type and operator; with no network (or none known) the key is empty and
 * nothing is cached.
 */
public class NetworkKeyManager {

    private final Context context;
    private volatile String currentKey;
    private long updateTime;

    public NetworkKeyManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        updateCurrentKeySync(SystemClock.elapsedRealtime(), NetworkUtils.getNetworkStatus(this.context));
    }

    /** The current network's key; empty when the network is off or unknown. */
    public String getCurrentKey() {
        return currentKey == null ? "" : currentKey;
    }

    /**
     * Takes the key of the network now in use (its status as the network monitor saw it at the
     * given time); a change older than the last one taken is ignored.
     */
    public synchronized void updateCurrentKeySync(long time, NetworkStatus status) {
        if (time < updateTime) {
            return;
        }
        updateTime = time;
        currentKey = keyOf(status);
    }

    private String keyOf(NetworkStatus status) {
        if (status == null || status == NetworkStatus.OFF || context == null) {
            return "";
        }
        if (status == NetworkStatus.WIFI) {
            String ssid = null;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
                ssid = info == null ? null : info.getSSID();
            } catch (SecurityException e) {
                ssid = null;
            }
            return "WIFI" + (TextUtils.isEmpty(ssid) ? "" : "_" + ssid);
        }
        String operator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        } catch (SecurityException e) {
            operator = null;
        }
        return status.name() + (TextUtils.isEmpty(operator) ? "" : "_" + operator);
    }
}
