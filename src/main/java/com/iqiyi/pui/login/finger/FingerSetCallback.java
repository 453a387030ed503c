/*
 * Handles the server's answer to a fingerprint-setup request. On success it turns fingerprint
 * login on, shows a toast with the user's nickname, sends a success broadcast and leaves the
 * finger page. On failure it picks one of three paths by error code: a new SMS request,
 * FingerLoginHelper's verify-error handling, or a confirm dialog that runs that handling once it
 * is dismissed.
 */
package com.iqiyi.pui.login.finger;

import android.content.Context;

import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.thirdparty.finger.ThirdpartyFingerHelper;
import com.iqiyi.passportsdk.utils.PassportToast;
import com.iqiyi.pbui.lite.LiteUIPage;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import psdk.ui.common.dialog.ConfirmDialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * 指纹设置回调Callback
 */
final class FingerSetCallback implements RegisterCallback {
    final AccountBaseActivity activity;
    final AccountBaseUIPage page;
    final LiteUIPage liteUI;

    FingerSetCallback(AccountBaseActivity activity, AccountBaseUIPage page, LiteUIPage liteUI) {
        this.activity = activity;
        this.page = page;
        this.liteUI = liteUI;
    }

    @Override
    public void onFailed(String code, String content) {
        // The loading bar is not dismissed here, so it stays up while requestFingerSetSms runs
        // with the stored phone number and two empty arguments.
        if ("P01100".equals(code)) {
            String phoneNum = PsdkUtils.getPhoneNumber();
            FingerLoginHelper.requestFingerSetSms(activity, phoneNum, "", "");
        } else if ("P00405".equals(code) && page instanceof PhoneVerifySmsCodeUI
                && liteUI != null) {
            // P00405 is handled here only when the page is the SMS verify page and a lite UI
            // exists; otherwise it falls through to the dialog branch.
            activity.dismissLoadingBar();
            FingerLoginHelper.handleFingerVerifyError(activity, page, liteUI, code, content);
        } else {
            activity.dismissLoadingBar();
            // Error handling is deferred until the user closes the dialog.
            ConfirmDialogHelper.showConfirm(activity, content, new FingerSetDismissListener(this));
        }
    }

    @Override
    public void onNetworkError() {
        activity.dismissLoadingBar();
        PassportToast.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        // Empty code and content are passed because a network error has no server code.
        FingerLoginHelper.handleFingerVerifyError(activity, page, liteUI, "", "");
    }

    @Override
    public void onSuccess() {
        activity.dismissLoadingBar();
        String nickname = PsdkUtils.getNickname();
        String finFpsuccessTxt = activity.getString(R.string.psdk_set_finger_success, nickname);
        PassportToast.showToast(activity, finFpsuccessTxt);
        // The flag is set before the broadcast and before the page is left.
        ThirdpartyFingerHelper.setFingerLoginEnabled(true);
        FingerLoginHelper.sendFingerResultBroadcast((Context) activity, "FINGER_SET_RESULT_SUCCESS");
        FingerLoginHelper.backFromFingerPage(activity, page);
    }
}
