package com.sylara.dxmpay.util;

import android.content.Context;

/**
 * The wallet SDK's user-agent suffix: its product name and the app's version.
 */
public class UaUtil {

    public static String getUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // no version known
        }
        return "DXMPay_BussSDK/" + (version == null ? "" : version);
    }
}
