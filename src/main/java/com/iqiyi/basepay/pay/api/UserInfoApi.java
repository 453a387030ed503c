package com.iqiyi.basepay.pay.api;

import android.app.Activity;
import android.content.Context;

/**
 * Provider that PayManager stores in init. None of the utils shown here read it.
 */
public interface UserInfoApi {
    boolean isLogin();

    boolean isVip();

    boolean isVipValid();

    boolean isVipSuspended();

    void jumpToPage(Activity activity, String type);

    void goLoginPage(Activity activity);

    void openVipPage(Activity activity);

    void loginByAuth();

    void openPayPage(Context activity, String platform, String title, String page, String orderCode, String autoSign, boolean autoRenew);

    void updateUserInfoAfterPay();

    String getUserId();

    int getUserType();

    String getNickName();

    String getLang();

    String getUserIcon();

    void logout();
}
