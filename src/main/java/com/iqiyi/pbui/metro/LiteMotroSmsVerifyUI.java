/*
 * Runs a lite SMS-code verification page that reuses the LiteSmsLoginUI screen but, instead of
 * logging in, reports its outcome to the OnLoginSuccessListener held by the LoginManager2
 * singleton. The send and verify requests both go through one SmsVerifier and show server errors
 * from the errmsg field. A verified code closes the page and reports success. Back and cancel
 * report failure. Each report clears the stored listener, so a listener registered before launch
 * hears at most one outcome.
 */
package com.iqiyi.pbui.metro;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.utils.DeleteAction;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.baseui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Page for verifying by SMS code that reports its result through the listener held by
 * LoginManager2 rather than through a normal login flow.
 */
public class LiteMotroSmsVerifyUI extends LiteSmsLoginUI {

/**
 * Shared by sendSmsCode and verifySmsCode, so both requests go through the same verifier instance.
 */
SmsVerifier smsVerifier = new SmsVerifier();

    /**
     * Public so the framework can re-create this page; use launch to create and show it.
     */
    public LiteMotroSmsVerifyUI() {
    }


    /**
     * Calls onLoginFailed only when a listener is registered, then clears it; a second call, such
     * as cancel after back, finds null and reports nothing.
     */
    private void notifyLoginFailed() {
        OnLoginSuccessListener listener = LoginManager2.getInstance().getLoginSuccessListener();
        if (listener != null) {
            listener.onLoginFailed();
        }
        LoginManager2.getInstance().setLoginSuccessListener(null);
    }

    /**
     * Mirrors notifyLoginFailed with loginSuccess; clearing the listener keeps a later back or
     * cancel from also reporting failure.
     */
    private void notifyLoginSuccess() {
        OnLoginSuccessListener listener = LoginManager2.getInstance().getLoginSuccessListener();
        if (listener != null) {
            listener.loginSuccess();
        }
        LoginManager2.getInstance().setLoginSuccessListener(null);
    }

    @Override
    public void onBackPressed() {
        // The parent handles navigation first; failure is reported afterwards unless a success was
        // already delivered.
        super.onBackPressed();
        notifyLoginFailed();
    }

    @Override
    public void onCancel() {
        // Does not call the parent, so cancelling here only reports failure.
        notifyLoginFailed();
    }

    @Override
    protected boolean shouldShowTitle() {
        return true;
    }

    @Override
    protected void sendSmsCode(String text) {
        // Both callbacks dismiss this loading state.
        showLoading();
        smsVerifier.requestSmsCode(text, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object o) {
                dismissLoading();
                // Re-enabled on both failure and success so the user can request another code.
                sendButton.setEnabled(true);
                DeleteAction.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoading();
                String code = JsonUtils2.readString(jsonObject, "errcode");
                String msg = JsonUtils2.readString(jsonObject, "errmsg");
                sendButton.setEnabled(true);
                // Only an errcode of exactly "0" counts as sent; any other value shows the
                // server's errmsg and skips the countdown.
                if (!"0".equals(code)) {
                    DeleteAction.toast(activity, msg);
                    return;
                }
                DeleteAction.toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                //开始倒计时
                startCountdown();
            }
        });
    }

    @Override
    protected boolean shouldShowAgreement() {
        return false;
    }

    @Override
    protected void verifySmsCode(String text, String text2) {
        // Both inputs are passed to the verifier unchanged and in the same order.
        smsVerifier.verifySmsCode(text, text2, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object o) {
                dismissLoading();
                DeleteAction.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoading();
                String code = JsonUtils2.readString(jsonObject, "errcode");
                String msg = JsonUtils2.readString(jsonObject, "errmsg");
                // On a rejected code the page stays open and the listener is kept, so the user can
                // retry.
                if (!"0".equals(code)) {
                    DeleteAction.toast(activity, msg);
                    onVerifyCodeError();
                    return;
                }
                // The page is closed before the listener is told, so the listener runs after
                // closePage has been called.
                closePage();
                notifyLoginSuccess();

            }
        });

    }

    @Override
    protected boolean shouldShowThirdLogin() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the show pingback in onViewCreated under the same "cr_verify" tag.
        PBPingback.sendLeavePingback("cr_verify");
    }

    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PBPingback.sendShowPingback("cr_verify");
    }

    /**
     * Always shows a fresh instance under the tag "LiteSmsLoginUI".
     */
    public static void launch(LiteAccountActivity activity) {
        LiteMotroSmsVerifyUI page = new LiteMotroSmsVerifyUI();
        page.show(activity,"LiteSmsLoginUI");
    }

    @Override
    protected boolean shouldFinishOnSuccess() {
        return true;
    }
}
