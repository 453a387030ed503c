/*
 * Handles third-party login outcomes for the lite account screen by turning each callback into UI
 * steps on the held LiteAccountActivity: dialogs, page jumps, toasts and loading bars. Failure and
 * success paths also record statistics or pingback events before touching the UI. Several paths
 * end by finishing the activity, either directly or through finishIfLoggedIn, which finishes it
 * only when LoginState reports protect mode as enabled. Callbacks that build dialogs or start
 * pages first check that the activity is still alive, so a late callback on a dead activity does
 * nothing.
 */
package com.iqiyi.pui.lite;

import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;

import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class LiteThirdLoginView implements ThirdPartyInfo {

    private LiteAccountActivity activity;

    public LiteThirdLoginView(LiteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showRegisterDialog(String btnText, String phone) {
        // Without this guard, hiding the keyboard or showing a dialog on a finished activity would
        // run against a dead window.
        if (!isActivityValid()) {
            return;
        }
        AccountUiHelper.hideSoftkeyboard(activity);
        DialogHelper.showProtocolDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the protocol dialog counts as a cancelled login, and the activity
                // closes only when protect mode is on.
                Pingback2.sendCancel("onShowReigsterProtocol");
                finishIfLoggedIn();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(activity);
            }
        });
    }

    @Override
    public void showProtect(String phone) {
        PassportHelper.showLoginProtectPage(activity, "", "onLoginProtect");
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }

    @Override
    public void showNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, "onLoginNewDevice");
    }

    @Override
    public void showVerifyPhone() {
        if (!isActivityValid()) {
            return;
        }
        AccountUiHelper.hideSoftkeyboard(activity);
        AccountUiHelper.toAccountActivity(activity, 29);
        activity.finish();
    }

    @Override
    public void showNewDeviceH5() {
        if (!isActivityValid()) {
            return;
        }
        AccountUiHelper.hideSoftkeyboard(activity);
        // Offline mode is switched on and biometric login off before page 16 opens, so that page
        // starts from this login state.
        LoginState.getInstance().setOfflineMode(true);
        LoginState.getInstance().setBiometricLogin(false);
        AccountUiHelper.toAccountActivity(activity, 16);
        activity.finish();
    }

    @Override
    public void onThirdLoginFailed(int loginType, String code, String reason) {
        StatisticsState state = StatisticsState.getInstance();
        // Only login type 4 with this exact cancel code is logged as a user cancel; every other
        // failure is logged as an error.
        if ((loginType == 4) && "登录取消".equals(code)) {
            state.recordResult("qq_auth_cancel", "qq_auth_cancel", "loginType_" + loginType);
            Pingback2.sendCancel("onThirdLoginFailed");
        } else {
            // A blank code is logged as "Z10000", so loginType 7 with code "" records ("Z10000",
            // reason, "loginType_7").
            state.recordResult(PBUtils.isBlank(code) ? "Z10000" : code, reason, "loginType_" + loginType);
            Pingback2.sendFailed("onThirdLoginFailed");
        }

        if (PBUtils.isBlank(reason)) {
            // When no reason is given, the toast uses a generic failure message that names the
            // platform for this login type.
            reason = activity.getString(R.string.psdk_sns_login_fail,
                    activity.getString(PassportHelper.getNameByLoginType(loginType)));
        }
        ToastHelper.showToast(activity, reason);
        // Type 15 falls back to the SMS login page instead of closing, so the user can still sign
        // in another way.
        if (loginType == 15) {
            LiteSmsLoginUI.launch(activity);
            PassportLog.logDebug("LiteThirdLoginContractView-->", "mobile login failed,so jump to sms page");
        } else {
            finishIfLoggedIn();
        }
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }


    /**
     * Closes the activity only when LoginState has protect mode enabled; otherwise the lite screen
     * stays open.
     */
    private void finishIfLoggedIn() {
        if (LoginState.getInstance().isProtectEnabled() && (activity != null)) {
            activity.finish();
        }
    }

    private void continueAfterLogin() {
        // Passes control to the activity's post-login logic, which is the last step of
        // onThirdLoginSuccess.
        activity.doLogicAfterLoginSuccess();
    }

    private boolean isActivityValid() {
        return PBUtils.isActivityAlive(activity);
    }

    @Override
    public void showRemoteSwitchOff(String title, String content) {
        if (!isActivityValid()) {
            return;
        }
        AccountUiHelper.hideSoftkeyboard(activity);
        DialogHelper.showSignInFailedDialog(activity, content, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfLoggedIn();
            }
        });
    }

    @Override
    public void onThirdLoginSuccess(int loginResult) {
        // Type 15 sends its own success event; other types send a separate event for a repeat
        // WeChat or QQ login, read from the saved re-login tag.
        if (loginResult == 15) {
            AltPingbackSender.sendActEmbed("pssdkhf-ocscs");
        } else {
            String reSnsLoginType = UserPrefs.getReSnsLoginType();
            if ("TAG_RE_WEIXIN_LOGIN".equals(reSnsLoginType)
                    || "TAG_RE_QQ_LOGIN".equals(reSnsLoginType)) {
                AltPingbackSender.sendActEmbed("pssdkhf-tp2scs");
            } else {
                AltPingbackSender.sendActEmbed("pssdkhf-tpscs");
            }
        }
        // The result code is stored both as the device state and, as a string, as the last login
        // method, before the toast and the follow-up logic run.
        UserInfoHelper.setDeviceState(loginResult);
        LoginPrefs.setLastLoginWay(String.valueOf(loginResult));
        ToastHelper.showToast(activity, activity.getString(R.string.psdk_login_success));
        continueAfterLogin();
    }
}
