/*
 * Gives the pay SDK a user-info provider that mostly answers with fixed defaults: not logged in,
 * no VIP, and empty or null ids and names. Only the icon, the login page and page jumps reach the
 * app. The icon comes from UserInfoHelper, login opens the host's phone account screen, and jumps
 * go through ActivityLauncher.
 */
package com.iqiyi.acg.biz.cartoon.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.api.UserInfoApi;

public class PayAccountBridge implements UserInfoApi {

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getUserIcon() {
        return UserInfoHelper.getUserIcon();
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public void goLoginPage(Activity activity) {
        // Any failure to build or start the intent, such as a missing activity, is caught and
        // dropped, so the call then simply does nothing.
        try {
            Intent intent = new Intent();                     
            // The component is addressed by the package name of the SDK manager's app context, so
            // the explicit intent targets an activity inside this same app; the actionid extra is
            // set to 4.
            intent.setPackage(PayManager.getInstance().appContext.getPackageName());
            intent.setClassName(PayManager.getInstance().appContext.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
            intent.putExtra("actionid", 4);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void jumpToPage(Activity activity, String url) {
        // A null activity or an empty url returns without launching anything.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("",url);
        ActivityLauncher.launch(activity, "",bundle);
    }

    @Override
    public void openPayPage(Context context, String zongId, String pid, String shortTitle, String timeSeconds, String block, boolean isAutoRenew) {
    }

    @Override
    public void updateUserInfoAfterPay() {

    }

    @Override
    public void openVipPage(Activity activity) {

    }

    @Override
    public void logout() {

    }

    @Override
    public int getUserType() {
        return 0;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public boolean isVipValid() {
        return false;
    }

    @Override
    public void loginByAuth() {

    }

    @Override
    public String getLang() {
        return null;
    }

    @Override
    public boolean isVipSuspended() {
        return false;
    }
}
