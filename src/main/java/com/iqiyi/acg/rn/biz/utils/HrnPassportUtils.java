/*
 * Thin static forwarders to UserInfoHelper for the auth cookie, user icon, id, name, login state
 * and user-info string; HrnHostInteractionImplV8_5_5Hrn and HrnComicUtils read passport data
 * through these methods.
 */
package com.iqiyi.acg.rn.biz.utils;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

public class HrnPassportUtils {

    public static String getAuthcookie() {
        return UserInfoHelper.getAuthCookie();
    }

    public static String getUserIcon() {
        return UserInfoHelper.getUserIcon();
    }

    public static String getUserId() {
        return UserInfoHelper.getUserId();
    }

    public static String getUserName() {
        return UserInfoHelper.getUserName();
    }

    public static boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    public static String getUserInfo() {
        return UserInfoHelper.getUserInfo();
    }

}
