package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.os.Build;

/**
 * Device facts that the pay requests send for the risk check.
 */
public class SecurityInfoUtil {
    /**
     * The Android release the app runs on (client_os_version).
     */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
