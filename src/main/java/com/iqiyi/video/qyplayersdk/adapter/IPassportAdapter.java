/*
 * Host-supplied account interface: login state, a set of VIP membership checks, user identity,
 * cookie and deadline getters, logout, and navigation to login and coupon screens.
 * jumpToCouponNative and toLoginActivity are marked @UiThread, so callers must invoke them on the
 * main thread. toLoginActivity also requires a non-null Context.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;

public interface IPassportAdapter {
    boolean isChildenVip();

    boolean isFunVip();

    boolean isGoldVip();

    boolean isLogin();

    boolean isPlatinumVip();

    boolean isSilverVip();

    boolean isSportVip();

    boolean isStudentVip();

    boolean isSuperiorSportVip();

    boolean isTWVip();

    boolean isTaiwanVip();

    boolean isTennisVip();

    boolean isValidVip();

    boolean isVip();

    boolean isVipSuspended();

    boolean isVipValid();

    @UiThread
    void jumpToCouponNative(Context context, int requestCode);

    void logout();

    @UiThread
    void toLoginActivity(@NonNull Context context, String fromPage, String fromBlock, String fromSeat, boolean isLandscape);

    String getAllVipTypes();

    String getAuthCookie();

    int getLoginType();

    String getUserIcon();

    String getUserId();

    UserInfo getUserInfo();

    String getUserName();

    String getVipDeadline();

    String getVipLevel();
}
