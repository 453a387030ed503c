/*
 * Reads device details: the OS release, the carrier name, the Android ID and the device ID. The
 * two telephony readers first check READ_PHONE_STATE and skip the system call when it is not
 * granted.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.iqiyi.basepay.log.LogUtil;

public class DeviceInfoUtil {

    static {
        String[] readPhoneState = {
                android.Manifest.permission.READ_PHONE_STATE,

        };
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns "unknown" when the permission is missing, TELEPHONY_SERVICE is absent, the name is
     * empty, or an exception is thrown, so callers see either a real name or that marker.
     */
    public static String getNetworkOperatorName(Activity mActivity) {
        TelephonyManager tm;
        try {
            if (ContextCompat.checkSelfPermission(mActivity,
                    android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "unknown";
            }
            tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return "unknown";
            String operator = tm.getNetworkOperatorName();
            if (!StringUtils2.isEmpty(operator)) {
                return operator;
            } else {
                return "unknown";
            }
        } catch (Exception e) {
            LogUtil.logDebug("PayDeviceInfoUtil", e.getMessage());
        }
        return "unknown";
    }


    /**
     * Returns an empty string only for a null activity. A non-null one gives whatever the settings
     * lookup returns, which may be null.
     */
    public static String getAndroidId(Activity context) {
        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            String deviceId = Settings.System.getString(cr, android.provider.Settings.Secure.ANDROID_ID);
            return deviceId;
        }
        return "";
    }







	/**
	 * Checks the permission against the application context, then reads getDeviceId. A null
	 * context, a denied permission, an exception or a null result all end as an empty string.
	 */
	public static String getImei(Context context) {
		if (context == null) {
			return "";
		}
		String imei = "";
		final boolean[] hasPermission = { false };
		final Context ctx = context;
		int permissionCode = ContextCompat.checkSelfPermission(ctx.getApplicationContext(),android.Manifest.permission.READ_PHONE_STATE);
		if (permissionCode == PackageManager.PERMISSION_GRANTED) {
			hasPermission[0] = true;
		}
		if (hasPermission[0]){
			try{
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imei = tm.getDeviceId();
				}
			}catch (Exception e){
				LogUtil.logWarn("PayDeviceInfoUtil", "getIMEI through system api exception ",e.getMessage());
			}
		}
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

}
