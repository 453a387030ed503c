/*
 * Handles the outcome of switching to another account. A non-blank token is passed to the bridge's
 * showPage behind a loading bar. Its callback then either toasts the new user's name and finishes
 * the activity, shows the server message, or reports a timeout. Without a token, the code chooses
 * between an SMS verify dialog for code P00606, a confirm dialog with the message, or a
 * network-failure toast. The activity, bridge and rpage are fixed at construction, and rpage tags
 * the confirm dialogs and the timeout pingbacks.
 */
package com.iqiyi.pui.multiAccount;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

public class MultiAccountHandler {

    private PBActivity activity;
    private LoginBridge accountCallback;
    private String rpage;

    /**
     * Stores the arguments as given, without checks; a null activity is caught later in
     * onSwitchReturn.
     */
    public MultiAccountHandler(PBActivity activity, LoginBridge callback, String rpage) {
        this.activity = activity;
        this.accountCallback = callback;
        this.rpage = rpage;
    }


    /**
     * Branch order matters: a non-blank token wins even when code is P00606 or msg is set, and
     * code and msg are read only when there is no token. A null activity returns early with only a
     * debug log, so no UI work runs.
     */
    public void onSwitchReturn(String code, String msg, String token) {
        if (activity == null) {
            PassportLog.logDebug("MultiAccountHandler--->", "onSwitchReturn becauseOf activity == null");
            return;
        }

        if (!PBUtils.isBlank(token)) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            accountCallback.showPage(token, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    // The switched-to account is read from LoginState after success; a null item
                    // gives an empty name, so the format call still fills its placeholder with "".
                    AccountListResult.AccountItem accountItem = LoginState.getInstance().getPassportCallback();
                    String userName = accountItem != null ? accountItem.name : "";
                    String userSwitchSuccessTips = activity.getString(R.string.psdk_use_account_login);
                    String result = String.format(userSwitchSuccessTips, userName);
                    ToastHelper.showToast(
                            activity, result);
                    activity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    activity.dismissLoadingBar();
                    // The server message and code are passed on to the dialog.
                    ConfirmDialog.showMessage(activity, msg, code, getRpage());
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else if ("P00606".equals(code)) {
            // The finger type is set before the dialog opens; the phone number comes from the same
            // LoginState item and falls back to "" when there is none.
            AuthManager.getInstance().setFingerType(4);
            String phNum = LoginState.getInstance().getPassportCallback() != null
                    ? LoginState.getInstance().getPassportCallback().phone
                    : "";
            new MultiAccountSmsVerifyDialog().showForVerify(30, phNum, "", activity, "");
        } else if (!PBUtils.isBlank(msg)) {
            ConfirmDialog.showMessage(activity, msg, code, getRpage());
        } else {
            AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    private String getRpage() {
        return rpage;
    }
}
