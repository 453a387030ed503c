/*
 * Handles the result of the register request started by RegisterLoginHelper.confirmRegister.
 * Success starts the register-login request for the stored security email. Failures are routed by
 * error code to a retry, a page jump, a protect page or an error dialog, and network errors show a
 * toast. Each path first dismisses the loading bar the helper showed.
 */
package com.iqiyi.pui.login.helper;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

class ConfirmRegisterCallback implements SimpleCallback {
    final RegisterLoginHelper owner;
    final PBActivity activity;

    ConfirmRegisterCallback(RegisterLoginHelper owner, PBActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onFailed(String code, String message) {
        activity.dismissLoadingBar();
        // The literal is on the left of each equals call, so a null code skips every branch and
        // falls through to the error dialog.
        if ("P00223".equals(code)) {
            // retryLogin picks the next step from the user profile level stored in LoginState.
            owner.retryLogin(activity, "", "", true);
        } else if ("P00807".equals(code)) {
            // Turns on offline mode and turns off biometric login before leaving for the other
            // page.
            LoginState.getInstance().setOfflineMode(true);
            LoginState.getInstance().setBiometricLogin(false);
            activity.jumpToPageId(6000, false, false, null);
        } else if ("P00908".equals(code)) {
            PassportHelper.showLoginProtectPage(activity, message, activity.getRpage());
        } else if ("P00801".equals(code)) {
            activity.jumpToPageId(6001, false, false, null);
        } else {
            // Dismissing this dialog finishes the activity only when the protect flag in
            // LoginState is on.
            ConfirmDialog.showErrorWithCode(activity, message, code, ""
                , new ConfirmRegisterDismissListener(this));
        }
    }

    @Override
    public void onNetworkError() {
        activity.dismissLoadingBar();
        ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        owner.finishIfLoggedIn(activity);
    }

    @Override
    public void onSuccess() {
        activity.dismissLoadingBar();
        String account = LoginState.getInstance().getSecurityEmail();
        owner.requestRegisterLogin(activity, true, account);
    }
}
