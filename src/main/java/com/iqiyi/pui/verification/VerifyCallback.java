/*
 * Handles the result of an asynchronous phone check started by VerifyDeviceFlow.verifyPhoneCode. A
 * "G00000" failure restarts the flow's verification with page action 9, and ContinueCallback later
 * runs the caller's original callback. Any other failure hides the loading bar and shows a dialog
 * or a network toast. On success it starts code verification for the same area code and phone
 * number.
 */
package com.iqiyi.pui.verification;

import android.text.TextUtils;

import ui.dialog.DialogHelper;

import com.iqiyi.passportsdk.utils.ToastHelper;

import org.velreren.android.video.ui.account.R;

// Callback for verify phone
class VerifyCallback implements VerifyResultCallback {
    /**
     * Kept so a retry can call startVerify, and so other outcomes can reach the flow's activity.
     */
    final VerifyDeviceFlow flow;
    final PhoneVerifier phoneVerifier;
    final String areaCode;
    final String phoneNumber;
    final Callback2 callback;
    
    VerifyCallback(VerifyDeviceFlow flow,PhoneVerifier phoneVerifier,  String areaCode, String phoneNumber, Callback2 callback) {
        this.flow = flow;
        this.phoneVerifier = phoneVerifier;
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    public void onFailed(String code, String msg) {

        if ("G00000".equals(code)) {
            // Example: with code "G00000", startVerify runs again with pageAction 9. If the auth
            // type is then 8, runCallback(ContinueCallback) calls onDone, and the original
            // callback runs.
            flow.startVerify(areaCode, phoneNumber, flow.email, 9, new ContinueCallback(this));
        } else if (!TextUtils.isEmpty(code)) {
            flow.activity.dismissLoadingBar();
            DialogHelper.showSignInFailedDialogAndTrack(flow.activity, msg, null);

        } else {
            flow.activity.dismissLoadingBar();
            ToastHelper.showToast(flow.activity, R.string.psdk_tips_network_fail_and_try);
        }



    }

    @Override
    public void onSuccess(String token) {
        phoneVerifier.startVerificationWithCode(flow.activity, areaCode, phoneNumber);
    }
}
