package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Network check and the null-safe string helpers that pay requests use for their parameters.
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable(Context context) {
        return PayCommonUtils.isNetworkAvailable(context);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null becomes "", other text loses its surrounding blanks.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public static String getUaModel() {
        return PayCommonUtils.getDeviceModel();
    }
}
