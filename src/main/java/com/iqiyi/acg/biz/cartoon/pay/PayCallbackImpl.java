/*
 * Supplies the pay SDK's base-info provider with three kinds of value: fixed partner, VIP-type,
 * version and platform values; account data read from UserInfoHelper; and a device fingerprint
 * from the fingerprint module. It also turns SDK requests into navigation, opening a web page
 * through ActivityLauncher or one of two host account screens for login. Several callbacks return
 * empty strings or false, or do nothing.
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
import com.iqiyi.basepay.pay.api.BaseInfoApi;
import com.iqiyi.basepay.payconfig.PayConfig;

import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PayCallbackImpl implements BaseInfoApi {
    /** The pay SDK reads the signed-in user's id (its uid, the account it compares) here. */
    @Override
    public String getSignature() {
        return UserInfoHelper.getUserId();
    }

    @Override
    public String getPartnerId() {
        return "MOBILE_ANDROID_MANHUA";
    }

    /**
     * Returns the same cookie as getAuthToken, not an app key.
     */
    @Override
    public String getAppKey() {
        //此处应该返回AuthCookie
        return UserInfoHelper.getAuthCookie();
    }

    @Override
    public int getVipType() {
        // Fixed VIP type 6, whatever the user's membership is.
        return 6;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getPtid() {
        return "";
    }

    @Override
    public String getClientVersion() {
        return "10.6.5";
    }

    @Override
    public boolean isLoggedIn() {
        return UserInfoHelper.isLogin();
    }

    @Override
    public boolean isGoogleChannel() {
        return false;
    }

    @Override
    public void toWebview(Context context, PayConfig config) {
        // Nothing opens without a context, a config and a non-empty from-page, which is the value
        // handed to the launched page.
        if (context == null || config == null || TextUtils.isEmpty(config.getFromPage())){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("",config.getFromPage());
        // A non-empty source becomes the page title and is sent together with forceLocalTitle
        // true; without a source, neither extra is set.
        if(!TextUtils.isEmpty(config.getSource())) {
            bundle.putString("title",config.getSource());
            bundle.putBoolean("forceLocalTitle", true);
        }
        ActivityLauncher.launch(context,"",bundle);
    }

    /**
     * Returns the same id as getSignature.
     */
    @Override
    public String getUserId() {
        return UserInfoHelper.getUserId();
    }

    /** The signed-in user's auth cookie, which the pay requests carry. */
    @Override
    public String getAuthToken() {
        return UserInfoHelper.getAuthCookie();
    }

    @Override
    public String getUserName() {
        return UserInfoHelper.getUserName();
    }

    @Override
    public String getUserPhone() {
        return UserInfoHelper.getUserPhone();
    }

    @Override
    public String getDfp() {
        // Builds a request for the fingerprint module with the code 101 and the app context, then
        // casts whatever the module returns to String.
        FingerPrintExBean ex = new FingerPrintExBean(101);
        ex.context = QyContext.getAppContext();
        return (String)ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(ex);
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId();
    }

    @Override
    public void bindPhone(Activity activity) {

    }

    @Override
    public void toRegisterPage(Context context, String singleSign, String rpage) {

    }

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    public String getPlatformCode() {
        return "354";
    }

    @Override
    public void loginUser(Activity activity,boolean isOnePass) {
       // The one-pass flag picks the lite account screen, and otherwise the phone account screen
       // opens; both screens are found by class name in the host package and are passed actionid
       // 1.
       if(isOnePass){
           // This branch has no try block, so an exception from startActivity reaches the caller,
           // whereas the other branch drops it.
           Intent breakLoginIntent = new Intent();
           breakLoginIntent.setClassName(PayManager.getInstance().appContext.getPackageName(), "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
           breakLoginIntent.putExtra("actionid", 1);
           breakLoginIntent.putExtra("title", "");
           activity.startActivity(breakLoginIntent);
       }else {
           try {
               Intent phoneIntent = new Intent();
               phoneIntent.setPackage(PayManager.getInstance().appContext.getPackageName());
               phoneIntent.setClassName(PayManager.getInstance().appContext.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");

               phoneIntent.putExtra("actionid", 1);
               activity.startActivity(phoneIntent);
           } catch (Exception e) {
           }
       }
    }
}
