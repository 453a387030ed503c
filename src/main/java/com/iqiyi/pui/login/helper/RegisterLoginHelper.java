/*
 * Drives register-then-login. confirmRegister sends the captcha and keystore id, and
 * ConfirmRegisterCallback then calls requestRegisterLogin or retryLogin. retryLogin routes by the
 * stored user profile level to the register-login request, a slide inspection page or a failure
 * dialog. Error and network paths end in finishIfLoggedIn, which closes the activity only under
 * the protect flag.
 */
package com.iqiyi.pui.login.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;

import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

public class RegisterLoginHelper {

    private static final RegisterLoginHelper instance = new RegisterLoginHelper();

    private RegisterLoginHelper() {
    }

    /**
     *
     * 获取实例
     */
    public static RegisterLoginHelper getInstance() {
        return instance;
    }

    public void confirmRegister(final PBActivity activity) {
        PassportLogger
            .log("RegisterLoginHelper--->", "confirm register");
        // Each ConfirmRegisterCallback method dismisses this loading bar first.
        activity.showLoginLoadingBar(null);
        String captcha = LoginState.getInstance().getCaptcha();
        String secret = AuthManager.getInstance().getKeystoreId();
        AuthManager.getInstance().registerUser(captcha, secret,
            new ConfirmRegisterCallback(this, activity));
    }

    /**
     * Finishes the activity only when a non-null activity is given and LoginState's protect flag
     * is on; otherwise it does nothing.
     */
    final void finishIfLoggedIn(Activity activity) {
        if (activity == null || !LoginState.getInstance().isProtectEnabled()) {
            return;
        }
        activity.finish();
    }

    final void requestRegisterLogin(
        final PBActivity activity, final boolean remember, String account) {
        // Shown again because the register callback dismissed its own bar before calling here.
        activity.showLoginLoadingBar(null);
        PassportManager
            .requestWithArgs(account, true, LoginState.getInstance().getUserId(), new RegisterCallback(
                this, activity, remember));
    }

    /**
     * Routing depends only on the profile held in LoginState.
     */
    final void retryLogin(PBActivity activity, String s, String s1,
        boolean z) {
        this.routeByCheckResult(activity);
    }

    private void handleSlideCode(PBActivity activity, int authType) {
        this.jumpToSlideInspection(activity);
    }

    private void routeByCheckResult(PBActivity activity) {
        CheckEnvResult profile = LoginState.getInstance().getUserProfile();
        // With no stored profile, nothing happens, and the loading bar dismissed by the caller
        // stays hidden.
        if (profile == null) {
            return;
        }
        // Level 0 registers and logs in with the security email, levels 1 and 2 open slide
        // inspection, level 3 shows a failure dialog, and any other level does nothing.
        switch (profile.getLevel()) {
            case 0:
                this.startRegisterLogin(activity);
                return;
            case 1:
            case 2:
                this
                    .handleSlideCode(activity, profile.getAuthType());
                return;
            case 3:
                this.showLevel3Dialog(activity);
                return;
            default:
                break;
        }
    }

    private void jumpToSlideInspection(PBActivity activity) {
        // The request string is read before the second finger secret is cleared, then passed as
        // the extras for the slide inspection page.
        String exts = AuthManager.getInstance().getFidoRequest();
        AuthManager.getInstance().setFingerSecret2(null);
        AccountUiHelper
            .toSlideInspection(activity, null, 30003, exts, 37);
    }

    private void startRegisterLogin(PBActivity activity) {
        this.requestRegisterLogin(activity, true, LoginState.getInstance().getSecurityEmail());
    }

    private void showLevel3Dialog(final PBActivity activity) {
        // Dismissing the failure dialog finishes the activity when the protect flag is on.
        DialogHelper.showSignInFailedDialogAndTrack(activity,
                    activity.getString(R.string.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RegisterLoginHelper.this.finishIfLoggedIn(activity);
                        }
                    });
    }

}
