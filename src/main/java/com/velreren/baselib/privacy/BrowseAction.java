package com.velreren.baselib.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Device identifiers read from the system for the privacy layer: the Android ID and the MAC
 * address. Reading the MAC can be switched off (setMacAddressEnabled) and is refused when the app
 * lacks ACCESS_WIFI_STATE. Values that systems answer in place of a real MAC are listed in
 * invalidMacAddresses.
 */
public class BrowseAction {

    /** MAC values that mean "not available". */
    public static final Set<String> INVALID_MAC_VALUES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "02:00:00:00:00:00", "00:00:00:00:00:00", "ff:ff:ff:ff:ff:ff", "FF:FF:FF:FF:FF:FF")));
    public static final Set<String> invalidMacAddresses = INVALID_MAC_VALUES;

    private static volatile boolean sMacAddressEnabled = true;

    public static boolean isMacAddressEnabled() {
        return sMacAddressEnabled;
    }

    public static void setMacAddressEnabled(boolean enabled) {
        sMacAddressEnabled = enabled;
    }

    /** True when the app may not read the MAC address (no ACCESS_WIFI_STATE). */
    public static boolean isMacAddressRestricted(Context context) {
        return context == null || context.checkPermission("android.permission.ACCESS_WIFI_STATE",
                android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The MAC the Wi-Fi service reports, "" when none. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhWifiMac(Context context) {
        if (context == null || !sMacAddressEnabled || isMacAddressRestricted(context)) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The hardware address of the named network interface as "aa:bb:..", "" when none. */
    public static String getMacAddressByInterface(Context context, String interfaceName) throws SocketException {
        if (interfaceName == null || !sMacAddressEnabled || isMacAddressRestricted(context)) {
            return "";
        }
        NetworkInterface nif = NetworkInterface.getByName(interfaceName);
        byte[] mac = nif == null ? null : nif.getHardwareAddress();
        if (mac == null || mac.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
