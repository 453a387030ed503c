/*
 * Reads the device serial and IMEI, turning a null context, a missing READ_PHONE_STATE grant or a
 * RuntimeException from the system into an empty string. canReadPhoneState checks that permission
 * for this process's pid and uid.
 */
package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the device serial and IMEI from the system, when the app holds READ_PHONE_STATE; "" when
 * it doesn't or the system refuses.
 */
class FollowAction {

    private static boolean canReadPhoneState(Context context) {
        return context != null && context.checkPermission("android.permission.READ_PHONE_STATE",
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getDeviceSerial(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the serial is read only once the permission check passes; earlier
                // levels read Build.SERIAL without it.
                return canReadPhoneState(context) ? Build.getSerial() : "";
            }
            return Build.SERIAL;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getImei(Context context) {
        if (!canReadPhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei is used from API 26 and getDeviceId before; a null result becomes "" so the
            // caller never gets null.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
