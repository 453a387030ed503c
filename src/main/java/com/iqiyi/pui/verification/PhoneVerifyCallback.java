/*
 * Handles the outcome of the asynchronous phone check that
 * PsdkSecurityCommonHanlder.verifyPhoneCode starts. On failure code G00000 it restarts the whole
 * security verification with action code 9 for the same area code, phone and stored email. It
 * wraps itself in a RetryCallback so that the caller's VerifyCallback still completes when the
 * restarted flow finishes. On success it hands off to the same PhoneVerifyHandler for code-based
 * phone verification.
 */
package com.iqiyi.pui.verification;

import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.ToastUtils;

import org.velreren.android.video.ui.account.R;

import psdk.lite.base.dialog.ConfirmDialogHelper;

class PhoneVerifyCallback implements PhoneVerifyListener {
    final PsdkSecurityCommonHanlder securityHandler;
    final String areaCode;
    final String phoneNumber;
    final VerifyCallback callback;
    final PhoneVerifyHandler handler;

    PhoneVerifyCallback(PsdkSecurityCommonHanlder wrapper, 
                               PhoneVerifyHandler handler, 
                               String areaCode, String phone, 
                               VerifyCallback callback) {
        this.securityHandler = wrapper;
        this.handler = handler;
        this.areaCode = areaCode;
        this.phoneNumber = phone;
        this.callback = callback;
    }

    @Override
    public void onFailed(String code, String msg) {
        if ("G00000".equals(code)) {
            // The restart leaves the loading bar up, because the new dispatch decides when to
            // dismiss it.
            securityHandler.startSecurityVerify(areaCode, phoneNumber, securityHandler.email, 9, new RetryCallback(this));
        } else {
            // A non-empty code shows the server message in a dialog. An empty or null code is
            // treated as a network failure and shows the retry toast instead.
            if (!TextUtils.isEmpty(code)) {
                securityHandler.activity.dismissLoadingBar();
                ConfirmDialogHelper.showMessage(securityHandler.activity, msg, null);
            } else {
                securityHandler.activity.dismissLoadingBar();
                ToastUtils.showToast(securityHandler.activity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    }

    @Override
    public void onSuccess(String token) {
        handler.startPhoneVerifyWithCode(securityHandler.activity, areaCode, phoneNumber);
    }
}
