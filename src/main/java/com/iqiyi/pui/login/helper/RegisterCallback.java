/*
 * Handles the result of the register-login request made by
 * RegisterLoginHelper.requestRegisterLogin. Each callback first returns if the activity is no
 * longer alive, then dismisses the loading bar. Failures log a stat and show an error dialog, and
 * network errors send a timeout pingback and show a toast. On success it records new-user flags,
 * closes the lite account UI or runs the activity's post-login logic, and shows a toast.
 */
package com.iqiyi.pui.login.helper;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.pui.dialog.ConfirmDialog;

import app.login.lite.impl.AccountListenerProxy;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

class RegisterCallback implements SimpleCallback {
    final RegisterLoginHelper owner;
    final PBActivity activity;
    /**
     * Passed to UserSession.setNewUser on success.
     */
    final boolean remember;

    RegisterCallback(RegisterLoginHelper owner, PBActivity activity, boolean remember) {
        this.owner = owner;
        this.activity = activity;
        this.remember = remember;
    }

    @Override
    public void onFailed(String code, String message) {
        PBActivity activity = this.activity;
        if (!PBUtils.isActivityAlive(activity)) {
            return;
        }
        this.activity.dismissLoadingBar();
        // The error code is sent as the only stat value under the activity's rpage.
        PassportStatUtils.sendPsprtStat(this.activity.getRpage(), new String[]{code});
        activity = this.activity;
        // Dismissing this dialog finishes the activity only when the protect flag is on.
        ConfirmDialog.showErrorWithCode(activity, message, code, this.activity.getRpage(),
            new RegisterDismissListener(this));
    }

    @Override
    public void onNetworkError() {
        PBActivity activity = this.activity;
        if (!PBUtils.isActivityAlive(activity)) {
            return;
        }
        this.activity.dismissLoadingBar();
        AltPingbackSender.sendPassportAct("psprt_timeout", this.activity.getRpage());
        ToastHelper.showToast(this.activity, R.string.psdk_tips_network_fail_and_try);
        // Finishes the activity only when the protect flag is on; otherwise the user stays on the
        // page after the toast.
        this.owner.finishIfLoggedIn(this.activity);
    }

    @Override
    public void onSuccess() {
        PBActivity activity;
        activity = this.activity;
        if (!PBUtils.isActivityAlive(activity)) {
            return;
        }
        this.activity.dismissLoadingBar();
        LoginPrefs.setLastLoginWay("RegisterLoginHelper--->");
        UserSession.getInstance().setNewUser(this.remember);
        AccountListenerProxy lstnProxy = AccountListenerProxy.getInstance();
        activity = this.activity;
        // The lite path is taken only for a LiteAccountActivity whose proxy already reports a
        // logged-in state. Its current lite dialog, if present, is dismissed before the lite
        // account UI is hidden.
        if (activity instanceof LiteAccountActivity && lstnProxy.isLoggedIn()) {
            if (this.activity.getCurentLiteDialog() != null) {
                this.activity.getCurentLiteDialog().dismiss();
            }
            lstnProxy.hideLiteAccount((LiteAccountActivity) activity);
        } else {
            this.activity.doLogicAfterLoginSuccess();
        }
        // These run after either branch, so the registration toast shows even when the lite UI was
        // hidden.
        UserPrefs.setNewRegUser(true);
        ToastHelper.showToast(this.activity, R.string.psdk_phone_my_account_reg_success);
    }
}
