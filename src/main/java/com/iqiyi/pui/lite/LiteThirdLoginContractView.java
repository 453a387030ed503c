/*
 * Receives third-party login results for the lite account activity and turns each one into UI:
 * toasts, pingbacks, dialogs, or a jump to another account page. Every callback acts on the single
 * activity given to the constructor. The page-opening and dialog callbacks first check that it is
 * still available, and the ones that hand off to the full account activity finish the lite one
 * afterwards. A failure passes through LiteErrorInterceptor, then the special-code handler, then a
 * toast. finishIfLoggedIn closes the page only when LoginManager2 asks for the lite page to
 * finish.
 */
package com.iqiyi.pui.lite;

import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginView;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.errors.code.SpecialCodeChecker;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.helper.LoginJumpHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import passport.ui.lite.dialog.ConfirmDialogHelper;
import passport.ui.lite.error.LiteErrorInterceptor;
import passport.ui.lite.handler.ErrorCodeHandler;
import passport.ui.lite.util.PassportUiUtils;

/**
 * 极速版第三方登录统一回调
 */

public class LiteThirdLoginContractView implements ThirdLoginView {

    private LiteAccountActivity activity;

    public LiteThirdLoginContractView(LiteAccountActivity activity) {
        this.activity = activity;

    }

    /**
     * Closes the page only when LoginManager2 requests it; the null check covers an activity the
     * constructor accepted without checking.
     */
    private void finishIfLoggedIn() {
        if (LoginManager2.getInstance().needFinishLitePage()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void continueAfterLogin() {
        activity.doLogicAfterLoginSuccess();
    }

    /**
     * Marks the coming registration as third-party and resets the protocol-shown flag before
     * opening the account activity with action 16, then closes the lite page.
     */
    @Override
    public void toRegisterPage() {
        if (!isActivityAlive()) {
            return;
        }
        PassportUiUtils.hideSoftkeyboard(activity);
        LoginManager2.getInstance().setThirdpartyRegister(true);
        LoginManager2.getInstance().setRegisterProtocolShown(false);
        PassportUiUtils.toAccountActivity(activity, 16);
        activity.finish();
    }

    @Override
    public void toAccountVerifyPage() {
        if (!isActivityAlive()) {
            return;
        }
        PassportUiUtils.hideSoftkeyboard(activity);
        PassportUiUtils.toAccountActivity(activity, 29);
        activity.finish();
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }

    private boolean isActivityAlive() {
        return StringUtils2.isActivityAvailable(activity);
    }

    /**
     * Reports the failure, then picks a row for LiteErrorInterceptor. If the interceptor or the
     * special-code handler takes the code, nothing else happens. Otherwise a toast shows msg, or,
     * when msg is empty, a message naming the login type.
     */
    @Override
    public void onThirdLoginFailed(int loginType, String code, String msg) {
        dismissLoading();

        PingbackSender mPing = PingbackSender.getInstance();
        // Login type 4 with the code checked here is recorded as an auth cancel rather than as a
        // failure.
        if (loginType == 4 && "".equals(code)) {
            mPing.send("qq_auth_cancel", "qq_auth_cancel", "loginType_" + loginType);
            PingbackHelper.record("onThirdLoginFailed");
        } else {
            if (StringUtils2.isEmpty(code)) {
                code = "";
            }
            mPing.send(code, msg, "loginType_" + loginType);
            PingbackHelper.recordFail("onThirdLoginFailed");
        }
        int row;
        // Type 15 gives row 13, types 0, 1 and 3 give row 4, and every other type gives 0. For
        // example, type 3 yields row 4 and type 4 yields row 0.
        if (loginType == 15) {
            row = 13;
        } else if (loginType == 1 || loginType == 0 || loginType == 3) {
            row = 4;
        } else {
            row = 0;
        }
        if (LiteErrorInterceptor.intercept(activity, activity.getCurentLiteDialog(), code, row)) {
            return;
        }
        if (SpecialCodeChecker.isSpecialCode(code)) {
            new ErrorCodeHandler(activity).handle(code, msg);
            return;
        }
        if (StringUtils2.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_sns_login_fail,
                    activity.getString(PassportHelper.getNameByLoginType(loginType)));
        }
        ToastUtils.showToast(activity, msg);
        // Type 15 closes the current dialog and falls back to the SMS login UI; other types close
        // the page only if LoginManager2 requires it.
        if (loginType == 15) {
            activity.finishShowingDialog();
            LiteSmsLoginUI.show(activity);
            LogUtils2.debug("LiteThirdLoginContractView-->", "mobile login failed,so jump to sms page");

        } else {
            finishIfLoggedIn();
        }

    }

    @Override
    public void onShowRegisterProtocol(String phoneNum, String areaCode) {
        if (!isActivityAlive()) {
            return;
        }
        PassportUiUtils.hideSoftkeyboard(activity);
        // The first listener records the choice and may close the page. When the last login way
        // was by mobile, it also clears and re-runs the phone prefetch, whose result is only
        // logged. The second listener hands off to LoginJumpHelper.
        ConfirmDialogHelper.showRegisterProtocolDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackHelper.record("onShowReigsterProtocol");
                finishIfLoggedIn();
                if("login_last_by_mobile".equals(LastLoginWayUtils.getLastLoginWay())){
                    MobileLoginHelper.clearPrefetchResult();
                    MobileLoginHelper.prefetchPhone(activity,new Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            PassportLogger.debug("LiteThirdLoginContractView-->","result is : " + data);
                        }
                    });

                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginJumpHelper.getInstance().jump(activity);

            }
        });
    }

    /**
     * Sends the success pingback and stores loginType both as the current login type and, as a
     * string, as the last login way. It then shows the success toast and continues through the
     * activity's post-login logic.
     */
    @Override
    public void onThirdLoginSuccess(int loginType) {
        if (loginType == 15) {
            PBPingback.sendLoginSuccess("");
        } else {
            String lastTag = PreferenceUtils.getLastTag();
            if ("TAG_RE_WEIXIN_LOGIN".equals(lastTag)
                    || "TAG_RE_QQ_LOGIN".equals(lastTag)) {
                PBPingback.sendLoginSuccess("");
            } else {
                PBPingback.sendLoginSuccess("");
            }
        }
        PsdkUtils.setLoginType(loginType);
        LastLoginWayUtils.setLastLoginWay(String.valueOf(loginType));
        ToastUtils.showToast(activity, activity.getString(R.string.psdk_login_success));
        continueAfterLogin();
    }

    @Override
    public void onLoginNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, "onLoginNewDevice");
    }

    @Override
    public void onLoginProtect(String pwdTypePad) {
        PassportHelper.showLoginProtectPage(activity, "", "onLoginProtect");
    }

    @Override
    public void onShowTipsDialog(String url, String title) {
        if (!isActivityAlive()) {
            return;
        }
        PassportUiUtils.hideSoftkeyboard(activity);
        // Dismissing the tips dialog closes the lite page if LoginManager2 requires it.
        ConfirmDialogHelper.showTipsDialog(activity, title, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfLoggedIn();
            }
        });
    }
}
