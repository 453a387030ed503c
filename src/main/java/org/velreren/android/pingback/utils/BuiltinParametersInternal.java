/*
 * Supplies device and app identifiers plus generated tokens for pingback parameters. Android ID,
 * IMEI, MAC address and version name are looked up through the context held by
 * PingbackContextHolder and cached in volatile static fields. An empty cached value does not count
 * as a hit, so a lookup that failed is tried again on the next call. IMEI and MAC return "" above
 * API 28 or without a privacy grant from PrivacyCheckerUtils, and these checks come before the
 * cache check. The ce and de tokens are built fresh from time and randomness, while citime, de()
 * and sid delegate to SessionManager.
 */
package org.velreren.android.pingback.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PrivacyCheckerUtils;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.Md5;
import org.velreren.video.DeviceId;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BuiltinParametersInternal {

    private static final String TAG = "BuiltinParametersInternal";
    /**
     * Values from WifiInfo that are not usable as a MAC address; a match sends macAddress() to the
     * network-interface lookup instead.
     */
    private static final ArrayList<String> INVALID_MAC = new ArrayList<>(2);
    static {
        INVALID_MAC.add("02:00:00:00:00:00");
        INVALID_MAC.add("0");
    }

    private BuiltinParametersInternal() {
    }

    /**
     * Lazily filled caches, volatile so a value written by one thread is visible to others; ""
     * means not yet found and triggers another lookup.
     */
    private static volatile String sAndroidId = null;
    private static volatile String sMacAddress = null;
    private static volatile String sVersion = null;
    private static volatile String sImei = null;

    @SuppressLint("HardwareIds")
    public static String androidId() {
        // An empty cache falls through, so a device whose ANDROID_ID read gave "" is queried again
        // on each call.
        if (!TextUtils.isEmpty(sAndroidId)) {
            return sAndroidId;
        }
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            sAndroidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } catch (SecurityException e) {
            sAndroidId = "";
        }
        // Settings.Secure.getString can return null; storing "" keeps the return value non-null.
        if (sAndroidId == null) {
            sAndroidId = "";
        }
        return sAndroidId;
    }

    @NonNull
    public static String biqid(Context context) {
        if (context == null) {
            return "";
        }
        // DeviceId may return null, which is mapped to "" so the @NonNull contract holds.
        final String biqid = DeviceId.getBaseIQID(context);
        return biqid == null ? "" : biqid;
    }

    @NonNull
    public static String buildCe(@Nullable final String lastCe) {
        // Joins the previous ce (or "" for null), the current millis and a random int before
        // hashing; for example "abc", millis 1000 and random 7 give "abc10007".
        final String content = (lastCe == null ? "" : lastCe)
                + String.valueOf(System.currentTimeMillis())
                + String.valueOf(new Random().nextInt());
        String ce = Md5.md5(content);
        // If Md5.md5 returns null the result falls back to "", so callers always get a string.
        if (ce == null) {
            ce = "";
        }
        return ce;
    }

    @NonNull
    public static String buildDe() {
        // Math.random() is in [0, 1), so rand falls in [1e11, 1e12); for example 0.5 gives about
        // 5.5e11, a twelve-digit number.
        final long rand = (long) (Math.random() * 8.99999999999E11 + 1E11);
        final long currentTime = System.currentTimeMillis();
        final String randStr = Long.toString(rand, 36);
        // The first part is rand plus the current millis and the second is rand alone, both in
        // base 36, so the time is recoverable only together with rand.
        final String timestampStr = Long.toString(rand + currentTime, 36);
        return (timestampStr + randStr).toLowerCase();
    }

    public static long citime() {
        return SessionManager.getCitime();
    }

    @NonNull
    public static String de() {
        return SessionManager.getDe();
    }

    /**
     * Scans every interface for an exact name match and returns its hardware address, or "" when
     * the name is empty, absent, or has no address.
     */
    private static String getMacAddrByInterfaceName(String interfaceName) throws SocketException {
        if (TextUtils.isEmpty(interfaceName)) {
            return "";
        }
        Enumeration<NetworkInterface> interfaces = null;
        interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            String name = networkInterface.getName();
            if (TextUtils.isEmpty(name) || !name.equals(interfaceName)) {
                continue;
            }
            byte[] macBytes = networkInterface.getHardwareAddress();
            if (macBytes == null || macBytes.length == 0) {
                continue;
            }
            StringBuilder result = new StringBuilder();
            for (byte b : macBytes) {
                // %02X on a byte prints it as two unsigned hex digits, so bytes {0x0A, (byte)0xFF}
                // become "0A:FF:" before the trim below.
                result.append(String.format("%02X:", b));
            }
            // Drops the trailing colon left by the loop.
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
            return result.toString();
        }
        return "";
    }

    private static String getMacByConfig() {
        String macAddress = "";
        try {
            // Tries wlan0 first and eth0 only when wlan0 gave nothing; IO and security errors are
            // logged and leave the result "".
            macAddress = getMacAddrByInterfaceName("wlan0");
            PingbackLog.v(TAG, "getMacAddrByInterfaceName: wlan0", macAddress);
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = getMacAddrByInterfaceName("eth0");
                PingbackLog.v(TAG, "getMacAddrByInterfaceName: eth0", macAddress);
            }
        } catch (IOException | SecurityException e) {
            PingbackLog.e(TAG, e);
        }
        return macAddress;
    }

    private static boolean hasSelfPermission(Context context, String permission) {
        // Checks the permission for this process's pid and uid; false for a null context or an
        // empty permission name.
        return context != null && !TextUtils.isEmpty(permission) &&
                context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission","HardwareIds"})
    public static String imei() {
        // Both gates run before the cache, so a cached IMEI is no longer returned once either
        // condition fails.
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }
        if (!PrivacyCheckerUtils.isPrivacyGranted()) {
            return "";
        }
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return "";
        }
        String deviceId = "";

        // Without READ_PHONE_STATE the id stays "" and that "" is stored, which the emptiness
        // check treats as a miss next time.
        if (hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    deviceId = manager.getDeviceId();
                }
            } catch (SecurityException e) {
                PingbackLog.e(TAG, e);
            }
        }
        if (deviceId == null) {
            deviceId = "";
        }
        sImei = deviceId;
        return deviceId;
    }

    @NonNull
    public static String iqid(Context context) {
        if (context == null) {
            return "";
        }
        final String iqid = DeviceId.getIQID(context);
        return iqid == null ? "" : iqid;
    }

    @SuppressLint({"MissingPermission","HardwareIds"})
    public static String macAddress() {
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }
        if (!PrivacyCheckerUtils.isPrivacyGranted()) {
            return "";
        }

        if (!TextUtils.isEmpty(sMacAddress)) {
            return sMacAddress;
        }
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return "";
        }
        String macAddress = "";

        // The permission is checked on the given context, while the WifiManager is taken from the
        // application context.
        if (hasSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                WifiManager manager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    WifiInfo wifiInfo = manager.getConnectionInfo();
                    if (wifiInfo != null) {
                        macAddress = wifiInfo.getMacAddress();
                    }
                }
            } catch (SecurityException e) {
                PingbackLog.e(TAG, e);
            }
        }
        // An empty or INVALID_MAC result falls back to reading the network interfaces.
        if (TextUtils.isEmpty(macAddress) || INVALID_MAC.contains(macAddress)) {
            macAddress = getMacByConfig();
        }
        sMacAddress = (macAddress == null) ? "" : macAddress;
        return sMacAddress;
    }

    public static String model() {
        return Build.MODEL;
    }
    
    @NonNull
    public static String oaid(Context context) {
        if (context == null) {
            return "";
        }
        final String oaid = DeviceId.getOAID(context);
        return oaid == null ? "" : oaid;
    }

    public static String osv() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    public static String sid(String eventId) {
        return SessionManager.getSessionId(eventId);
    }

    @NonNull
    public static String sid() {
        return SessionManager.getSessionId();
    }

    /**
     * Caches versionName; a null versionName is returned as null and is not cached.
     */
    public static String version() {
        if (!TextUtils.isEmpty(sVersion)) {
            return sVersion;
        }
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return "";
            }
            // Flags 0 request only basic package info, which includes versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                sVersion = pi.versionName;
                return pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            PingbackLog.e(TAG, e);
        }
        return "";
    }
}
