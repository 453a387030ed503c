/*
 * Every public getter follows one path: signedInResponse checks the sign-in state through
 * UserManager and fetches the current user's login response, then orEmpty turns a null field into
 * "". Several getters are aliases that return another getter's result, so each field is read in
 * exactly one place. Nothing is cached, so each call sees whichever user UserManager holds at that
 * moment.
 */
package com.iqiyi.psdk.base;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Reads the signed-in user's account fields from the current user's login response (UserManager).
 * Each answers "" while nobody is signed in or the field is not set.
 */
public class PsdkUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAvailable(android.app.Activity activity) {
        return com.iqiyi.psdk.base.utils.StringUtils2.isActivityAvailable(activity);
    }

    /**
     * The login status is checked first, so a user whose status is not LOGIN yields null even if a
     * login response is still attached. A signed-in user with no response also yields null.
     */
    private static UserInfo.LoginResponse signedInResponse() {
        if (!UserManager.isLogin()) {
            return null;
        }
        return UserManager.getCurrentUser().getLoginResponse();
    }

    /**
     * Keeps the getters from ever returning null; an unset field and a signed-out user both come
     * back as "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The auth cookie is the response's cookie_qencry field; getCurrentAuthcookie and
     * getAuthCookie return exactly this value.
     */
    public static String getAuthcookie() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.cookie_qencry);
    }

    public static String getCurrentAuthcookie() {
        return getAuthcookie();
    }

    public static String getAuthCookie() {
        return getAuthcookie();
    }

    public static String getUserId() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.getUserId());
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getUserPhone() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.phone);
    }

    public static String getPhoneNumber() {
        return getUserPhone();
    }

    public static String getUserAreaCode() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.area_code);
    }

    public static String getUserEmail() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.email);
    }

    /**
     * The user name comes from the response's uname field, which getNickname also returns.
     */
    public static String getUserName() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.uname);
    }

    public static String getNickname() {
        return getUserName();
    }

    public static String getUserIcon() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.icon);
    }

    public static String getUserSelfIntro() {
        UserInfo.LoginResponse response = signedInResponse();
        return response == null ? "" : orEmpty(response.self_intro);
    }
}
