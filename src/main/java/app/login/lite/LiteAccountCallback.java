/*
 * Declares the hooks a host supplies to customise the lite account sign-in screens: SMS login and
 * verification, third-party login items, the phone-verification view, back-key handling, activity
 * lifecycle events and the sign-in paths used after a declined hand-over from another app.
 * LiteAccountDelegate implements it, forwarding each call to a registered host implementation or
 * falling back to defaults.
 */
package app.login.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.login.lite.view.ViewHost;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public interface LiteAccountCallback {
    boolean handleSmsVerify(boolean isNewRegUser, LiteAccountActivity liteAccountActivity, LiteSmsVerifyUI liteSmsVerifyUI);

    void showSmsVerify(LiteAccountActivity liteAccountActivity, int pageAction, LiteSmsVerifyUI liteSmsVerifyUI);

    /**
     * Receives the presenter returned by getThirdPartyLoginItem, together with the view that
     * should trigger that login way.
     */
    void bindThirdPartyLogin(LiteAccountActivity liteAccountActivity, View view, ThirdPartyPresenter thirdPartyLoginItem, LiteSmsLoginUI liteSmsLoginUI);

    boolean canGoBack(LiteAccountActivity liteAccountActivity);

    /**
     * The listener built here has the type that resolveLoginStrategy takes, so the two are meant
     * to be called in that order.
     */
    SwitchLoginListener createLoginParams(PBActivity pBActivity);

    /**
     * The info built here is what getThirdPartyLoginItem takes to produce a presenter.
     */
    ThirdPartyInfo createThirdPartyInfo(LiteAccountActivity liteAccountActivity);

    /**
     * The returned ViewHost is how the verify-phone screen attaches its view, starts activities
     * for results and dismisses itself.
     */
    ViewHost createVerifyPhoneView(LiteAccountActivity liteAccountActivity, LiteVerifyPhoneUI liteVerifyPhoneUI);

    int getLayoutResId();

    ThirdPartyPresenter getThirdPartyLoginItem(ThirdPartyInfo thirdPartyInfo);

    /**
     * Returns true when the key event has been consumed.
     */
    boolean handleBackKey(int keyCode, Context context);

    void handleVerifyResult(LiteAccountActivity liteAccountActivity, int pageAction, String areaCode, String phoneNumber);

    boolean isEnabled();

    void onActivityCreate(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResult(PBActivity pBActivity, int requestCode, int resultCode, Intent intent);

    void onLoginPageShow(LiteAccountActivity liteAccountActivity);

    void onLoginResult(String verifyCode, SimpleCallback simpleCallback);

    void onRestoreState(LiteAccountActivity liteAccountActivity, Bundle bundle);

    void openSmsLogin(LiteAccountActivity liteAccountActivity, View view, int regAction);

    void openSmsLoginUI(LiteAccountActivity liteAccountActivity);

    void release();

    LoginBridge resolveLoginStrategy(SwitchLoginListener switchLoginListener);

    /** Opens the sign-in screens after the hand-over from another app was declined. */
    void showLogin(PBActivity activity);

    /** Opens the other sign-in ways after the hand-over from another app was declined. */
    void showOtherLogin(Activity activity);
}
