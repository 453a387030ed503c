package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginManager2;

import org.json.JSONObject;

/**
 * The device check asked by a sign-in answer (P02040): its token, and the phone and area code to
 * verify the device with, are kept on LoginManager2 as a new device's, for the verify page that
 * follows. The answer's phone and area code win; the caller's (the stored phone, "86", or empty)
 * stand where the answer has none.
 */
public final class UserDataUtils {

    private UserDataUtils() {
    }

    public static void handleDeviceData(JSONObject data, String phone, String areaCode) {
        if (data == null) {
            return;
        }
        String dataPhone = data.optString("phone");
        String dataAreaCode = data.optString("area_code");
        LoginManager2.getInstance().setNewDeviceToken(data.optString("token"), true);
        LoginManager2.getInstance().setNewDevicePhone(TextUtils.isEmpty(dataPhone) ? phone : dataPhone);
        LoginManager2.getInstance().setNewDeviceAreaCode(TextUtils.isEmpty(dataAreaCode) ? areaCode : dataAreaCode);
    }
}
