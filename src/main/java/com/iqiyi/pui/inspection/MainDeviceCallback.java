/*
 * Receives the result of the main-device request started by
 * AccountInspector.inspectMainDeviceWithCallback and routes it. Success shows a set or change
 * toast and opens the account page, and a network error shows a retry toast. Any failure code
 * other than P00223 shows a confirm dialog. For P00223 with a token in the user profile, it
 * re-inits the verify center and hands itself to RetryInspectionCallback; without a token it goes
 * straight to AccountInspector.handleInspection.
 */
package com.iqiyi.pui.inspection;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;

import app.login.lite.impl.AccountListenerProxy;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * Callback for the main-device request. Handles P00223 by re-initializing
 * the verification center (RetryInspectionCallback), and logs pingbacks on failure.
 */
final class MainDeviceCallback implements SimpleCallback {

    /**
     * These fields are package-private and final so that RetryInspectionCallback can read them
     * after the asynchronous re-init returns.
     */
    final AccountBaseActivity activity;
    final String phone;
    final String areaCode;
    final String rpage;
    final String email;
    final int bindOrChangePhone;
    final InspectionCallback callback;

    /**
     * @param activity          account base activity
     * @param phone             phone number
     * @param areaCode          area code
     * @param rpage             referring page name for pingback
     * @param email             email address
     * @param bindOrChangePhone page action
     * @param callback          optional callback; may be {@code null}
     */
    MainDeviceCallback(final AccountBaseActivity activity, String phone, String areaCode,
                       String rpage, String email, int bindOrChangePhone, InspectionCallback callback) {
        this.activity = activity;
        this.phone = phone;
        this.areaCode = areaCode;
        this.rpage = rpage;
        this.email = email;
        this.bindOrChangePhone = bindOrChangePhone;
        this.callback = callback;
    }

    @Override
    public void onFailed(String code, String message) {
        // The stat is sent for every failure code, including P00223, before the branching below.
        PassportStatUtils.sendPsprtStat(rpage, code);

        if ("P00223".equals(code)) {
            // On this branch the loading bar stays up, and RetryInspectionCallback dismisses it
            // once the re-init answers.
            if (LoginState.getInstance().getUserProfile() != null
                    && !PBUtils.isBlank(LoginState.getInstance().getUserProfile().getToken())) {
                PassportApi.requestVerifyCenterInit(
                        phone, areaCode,
                        new RetryInspectionCallback(this, message, code));
            } else {
                activity.dismissLoadingBar();
                AccountInspector.handleInspection(activity,
                        phone, areaCode, email, bindOrChangePhone, callback);
            }
        } else {
            activity.dismissLoadingBar();
            ConfirmDialog.showMessage(activity, message, code, rpage);
        }
    }

    @Override
    public void onNetworkError() {
        activity.dismissLoadingBar();
        AltPingbackSender.sendPassportAct("psprt_timeout", rpage);

        ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void onSuccess() {
        activity.dismissLoadingBar();

        // A value of "1" from AuthManager.getPhone() selects the change-device toast. Any other
        // value, including null, selects the set-device toast.
        if ("1".equals(AuthManager.getInstance().getPhone())) {
            ToastHelper.showToast(activity,
                    activity.getString(R.string.psdk_inspect_change_main_device_success));
        } else {
            ToastHelper.showToast(activity,
                    activity.getString(R.string.psdk_inspect_set_main_device_success));
        }
        AccountListenerProxy.getInstance().openAccountPage(activity, phone, areaCode);


    }
}
