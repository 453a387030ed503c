/*
 * Stores and reads login-related preferences through SpUtils, spread over two preference files.
 * The last login way lives in the user-info file, and the login-intent sign lives in the passport
 * file. Region code and name are delegated to UserPrefs, which keeps them in the user-info file.
 * isLastLoginWaySupported reads through getLastLoginWay, so whatever setLastLoginWay last wrote is
 * the value it checks against its fixed set of accepted codes.
 */
package com.iqiyi.psdk.base.logging;

import com.iqiyi.psdk.base.storage.SpUtils;

public class LoginPrefs {
    private static final String SPKEY_LAST_LOGIN_WAY = "LAST_LOGIN_WAY";
    private static final String SP_NAME_USERINFO = "default_sharePreference";
    private static final String SPKEY_PSDK_INTENT_TO_LOGIN = "PSDK_INTENT_TO_LOGIN";
    private static final String SPNAME = "com.iqiyi.passportsdk.SharedPreferences";

    public static String getRegionCode() {
        return UserPrefs.getLastRegionCode();
    }

    public static String getRegionName() {
        return UserPrefs.getLastRegionName();
    }

    /**
     * Returns true only when the stored way parses as an int in the accepted set. A blank value,
     * including the "" default when nothing was stored, or a non-numeric string gives false
     * instead of throwing. For example, "29" passes, while "7" or "abc" fails.
     */
    public static boolean isLastLoginWaySupported() {
        String lastLoginWay = getLastLoginWay();
        if (!PBUtils.isBlank(lastLoginWay)) {
            try {
                int intValue = Integer.parseInt(lastLoginWay);
                if (1 == intValue
                        || 4 == intValue
                        || 2 == intValue
                        || 29 == intValue
                        || 30 == intValue
                        || 5 == intValue
                        || 22 == intValue
                        || 28 == intValue
                        || 32 == intValue
                        || 3 == intValue) {
                    return true;
                }
                return false;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void setRegionCode(String regionCode) {
        UserPrefs.setLastRegionCode(regionCode);
    }

    public static void setRegionName(String regionName) {
        UserPrefs.setLastRegionName(regionName);
    }

    public static void setIntentToLogin(String loginIntentSignString) {
        SpUtils.setString(SPKEY_PSDK_INTENT_TO_LOGIN, loginIntentSignString, SPNAME);
    }

    public static String getLastLoginWay() {
        return SpUtils.getString(SPKEY_LAST_LOGIN_WAY, "", SP_NAME_USERINFO);
    }

    public static String getIntentToLogin() {
        return SpUtils.getString(SPKEY_PSDK_INTENT_TO_LOGIN, "", SPNAME);
    }

    public static void setLastLoginWay(String loginWay) {
        SpUtils.setString(SPKEY_LAST_LOGIN_WAY, loginWay, SP_NAME_USERINFO);
    }

}
