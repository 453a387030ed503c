/*
 * Host user, VIP and navigation hooks. VipInfoUtils calls them through PayManager's user info
 * provider and logs a warning when no provider is stored.
 */
package com.iqiyi.basepay.pay.api;

import android.app.Activity;
import android.content.Context;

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

    // Members a host may leave out: the defaults answer "not supported".

    default void registerUser(Activity activity) {
    }

    default void changeUser(Activity activity) {
    }

    /**
     * This is the same 0 that VipInfoUtils.getUserLoginType returns when no provider is stored, so
     * only its warning log tells the two cases apart.
     */
    default int getUserLoginType() {
        return 0;
    }

    default boolean isAllVisible() {
        return false;
    }

    default boolean isTwMode() {
        return false;
    }

    /**
     * Like getPayPlatform, returns the same empty string that VipInfoUtils gives when no provider
     * is stored.
     */
    default String getBossPlatform() {
        return "";
    }

    default String getPayPlatform() {
        return "";
    }

    default void toSuspendActivity() {
    }

    default void toOnlineService(Activity activity, String qpid) {
    }

    default void toShare(Context context, String title, String subTitle, String btnText, String picUrl,
                         String shareUrl, boolean needJump2IqiyiClient) {
    }
}
