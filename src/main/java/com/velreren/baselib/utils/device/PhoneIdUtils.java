/*
 * Reads telephony identifiers from TelephonyManager, each only after PermissionUtils confirms
 * READ_PHONE_STATE. A null context or a missing permission gives an empty string instead of an
 * exception.
 */
package com.velreren.baselib.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

import com.velreren.baselib.utils.app.PermissionUtils;

public final class PhoneIdUtils {

    @SuppressLint("MissingPermission")
    public static String getDeviceId(@NonNull Context context) {
        if (context == null) {
            return "";
        }

        String deviceId = "";
        if (PermissionUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                }
            }
        }

        // A null device id, or the literal "unknown" in any case, is reported as an empty string,
        // so callers get one empty value for every failure case.
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }

        return deviceId;
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSubscriberId(Context context) {
        if (context == null) {
            return "";
        }
        String imsi = "";
        if (PermissionUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Exceptions are swallowed and leave the empty default. A value returned by
                // TelephonyManager is passed through unchanged, so unlike getDeviceId a null
                // result is not mapped to an empty string.
                try {
                    imsi = telephonyManager.getSubscriberId();
                } catch (Exception e) {
                }
            }
        }
        return imsi;
    }
}
