/*
 * Static accessors for the Android release string and the device model from Build.
 */
package com.iqiyi.pushsdk;

import android.os.Build;

public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
