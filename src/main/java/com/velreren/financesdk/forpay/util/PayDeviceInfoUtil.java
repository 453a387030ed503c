/*
 * Reads device identifiers and the network operator name through Android system services. Methods
 * that need READ_PHONE_STATE check the grant first and fall back to an empty string or "unknown"
 * without it. Exceptions from the telephony calls are logged instead of thrown.
 */
package com.velreren.financesdk.forpay.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.log.Logger;

public class PayDeviceInfoUtil {
    static {
        String[] requestPermission = {
                Manifest.permission.READ_PHONE_STATE,
        };
    }


    public static String getAndroidId(Context context) {
        if (context != null) {
            // Looks up the ANDROID_ID key through Settings.System using the caller's content
            // resolver; a null context gives an empty string.
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }

        String mIMEI = "";

        // Checked against the application context; without the grant, the telephony lookup is
        // skipped and the empty default is returned.
        boolean hasPermissionPhone = ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermissionPhone) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // getDeviceId can return null, which the check below turns into an empty
                    // string.
                    mIMEI = tm.getDeviceId();
                }
            } catch (Exception e) {
                Logger.log("PayDeviceInfoUtil", "getIMEI through system api exception ", e.getMessage());
            }
        }

        if (mIMEI == null) {
            mIMEI = "";
        }
        return mIMEI;
    }

    public static String getCarrierName(Context context) {
        String carrierName = "unknown";

        try {
            // A null context fails inside this check and lands in the catch, which keeps the
            // "unknown" default.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return carrierName;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return carrierName;
            }

            carrierName = telephonyManager.getNetworkOperatorName();

            // An empty or null operator name is reported as "unknown" instead.
            if (TextUtils.isEmpty(carrierName)) {
                carrierName = "unknown";
                return carrierName;
            }

        } catch (Exception e) {
            Logger.logError("PayDeviceInfoUtil", e.getMessage());
        }

        return carrierName;
    }
}
