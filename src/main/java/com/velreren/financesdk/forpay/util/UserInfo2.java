package com.velreren.financesdk.forpay.util;

/**
 * The signed-in user as pay requests name it: login credential (auth cookie) and user id.
 */
public class UserInfo2 {

    public static String getAuthCookie() {
        return DeviceInfoUtils.getAuthCookie();
    }

    public static String getUserId() {
        return DeviceInfoUtils.getUserId();
    }

    public static String getUid() {
        return DeviceInfoUtils.getUserId();
    }

    public static String getPassportUid() {
        return DeviceInfoUtils.getUserId();
    }
}
