package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile carrier of the SIM, as its MCC+MNC code ("46000"), or "" when there is none.
 */
public class OperatorUtils {

    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager == null ? null : manager.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
