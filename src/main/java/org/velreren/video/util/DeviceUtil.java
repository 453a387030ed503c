/*
 * Each identifier getter asks the system afresh on every call; nothing is cached and the getters
 * share no state. Getters that need a permission test it first through hasPermission and return
 * before touching the service, and runtime failures are caught inside each getter. getMacAddress
 * reads the network interfaces first and asks the Wi-Fi manager only when that gave nothing, while
 * isHuaweiEmui reads a system property through getSystemProperty.
 */
package org.velreren.video.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RestrictTo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The device identifiers that the id library (DeviceId, QyIdGetter, DeviceInfoCollector, the
 * OAID client) gathers. Each getter answers "" where the system does not give the value (no
 * permission, no hardware, or an error), so callers fall back to the value they stored.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class DeviceUtil {
    /** What a MAC address read reports when the system hides the real one. */
    private static final String MAC_HIDDEN = "02:00:00:00:00:00";

    // Counts a permission held by this process, or by the binder caller during an incoming call; a
    // runtime failure of the check counts as not granted, so the getter then answers "".
    private static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // ANDROID_ID is read from the secure settings with no permission check, so only a null
            // context or a failing resolver stops this read.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE the telephony calls would throw a SecurityException; checking
        // first returns "" without reaching them.
        if (context == null || !hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists only from API 26, so older systems fall back to getDeviceId.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (context == null || !hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null subscriber id both end as "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address, in lower case: the wlan0 interface's hardware address, else the
     * Wi-Fi manager's; "" when neither is known (or only the placeholder address is).
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            // A SocketException or other failure while listing interfaces is caught below and
            // leaves "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0, in any letter case, is read.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                // An interface without a readable hardware address is skipped rather than ending
                // the loop.
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff takes the byte's unsigned value, so each byte prints as
                    // two lower-case hex digits; for example bytes 0x0a and 0xff give "0a:ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                // The loop does not break, so if several interfaces match, the last one with an
                // address wins.
                mac = sb.toString();
            }
        } catch (Exception e) {
            // A failure while listing discards any partial result, and the Wi-Fi manager fallback
            // below then gets its turn.
            mac = "";
        }
        // The fallback runs only when the interface read gave nothing and ACCESS_WIFI_STATE is
        // granted; the Wi-Fi service is taken from the application context.
        if (TextUtils.isEmpty(mac) && context != null
                && hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    // Lower-cased so the result has the same form as the interface read and
                    // matches the lower-case placeholder check below.
                    mac = info.getMacAddress().toLowerCase();
                }
            } catch (RuntimeException e) {
                mac = "";
            }
        }
        // Either source can yield the placeholder on systems that hide the address; mapping it to
        // "" keeps callers from storing a value that is the same on many devices.
        if (MAC_HIDDEN.equals(mac)) {
            return "";
        }
        return mac == null ? "" : mac;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBluetoothAddress(Context context) {
        if (context == null || !hasPermission(context, "android.permission.BLUETOOTH")) {
            return "";
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String address = adapter == null ? null : adapter.getAddress();
            // getDefaultAdapter returns null on devices without Bluetooth; a null address and the
            // placeholder both count as unknown.
            if (address == null || MAC_HIDDEN.equals(address)) {
                return "";
            }
            return address;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Build's serial number; from API 26 it needs the phone-state permission, without which the
     * system answers "unknown", reported here as "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBuildSerial(Context context) {
        String serial;
        try {
            // From API 26 Build.getSerial throws a SecurityException without the permission, so it
            // is called only after the check; the catch covers a refusal anyway.
            if (Build.VERSION.SDK_INT >= 26) {
                serial = context != null && hasPermission(context, "android.permission.READ_PHONE_STATE")
                        ? Build.getSerial() : "";
            } else {
                // Before API 26 the static Build.SERIAL field is read, with no permission check.
                serial = Build.SERIAL;
            }
        } catch (RuntimeException e) {
            serial = "";
        }
        // A null and the platform's Build.UNKNOWN value, compared without case, are both reported
        // as "".
        if (serial == null || Build.UNKNOWN.equalsIgnoreCase(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * The id that Baidu's apps share through the system settings ("com.baidu.deviceid"); "" when
     * none of them has written it.
     */
    public static String getBaiduCuid(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // The system settings hold whatever value was last written under this key, so the
            // result is not produced by this app.
            String cuid = Settings.System.getString(context.getContentResolver(), "com.baidu.deviceid");
            return cuid == null ? "" : cuid;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Whether the system is Huawei's EMUI: it names its version in ro.build.version.emui.
     */
    public static boolean isHuaweiEmui() {
        // An empty or unreadable property means false.
        String emui = getSystemProperty("ro.build.version.emui");
        return !TextUtils.isEmpty(emui);
    }

    // android.os.SystemProperties is a hidden class, so its get(key, default) is reached through
    // reflection; the "" default comes back for an unset key, and any reflection failure also
    // gives "".
    private static String getSystemProperty(String key) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
