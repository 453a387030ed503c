package com.velreren.baselib.utils.device;

import android.os.Build;

/**
 * Whether the device's marketing name can be read from its system properties (vendors that
 * publish one: Huawei/Honor, Xiaomi, OPPO, vivo, OnePlus).
 */
class SkinManager {

    static boolean isMarketNameSupported() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("huawei") || m.contains("honor") || m.contains("xiaomi")
                || m.contains("oppo") || m.contains("vivo") || m.contains("oneplus");
    }
}
