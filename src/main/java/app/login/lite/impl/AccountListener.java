/*
 * Declares the hooks the lite login screens call into. Four queries report busy, logged-in,
 * supported and visible state. Other methods open, show, hide or reset account pages, pass on
 * verification and auth results with their callbacks, show messages and route key presses. Callers
 * reach an implementation through AccountListenerProxy, which forwards to a static delegate.
 */
package app.login.lite.impl;

import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;

import com.iqiyi.passportsdk.request.ResponseCallback;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public interface AccountListener {

    void setLoginEnabled(boolean loginEnabled);

    void hideLiteAccount(LiteAccountActivity activity);

    void resetLiteAccount(LiteAccountActivity activity);

    boolean isBusy();

    boolean isLoggedIn();

    boolean isSupported();

    boolean isVisible();

    void requestVerify(String authCookie, String netMode, String inputNumber, ResponseCallback<Void> errorCallback);

    void showPageDetail(PUIPageActivity activity, String title, String pageKey);

    void onAuthResult(boolean success, String authCookie, String netMode, String token, ExtendedCallback actionCallback);

    void showPage(PUIPageActivity activity);

    void showMessage(String message, SimpleCallback callback);

    void openAccountPage(AccountBaseActivity base, String title, String hintMsg);

    /**
     * Carries the key code plus a message; the boolean result is chosen by the implementation.
     */
    boolean handleKey(PBActivity activity, int keyCode, String msg);

    void notifyLoginResult(int resultCode, String msg, String token, String authCode, ResponseCallback<Void> callback);

    void openLiteAccount(LiteAccountActivity activity);

}
