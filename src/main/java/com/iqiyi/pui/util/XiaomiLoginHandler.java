/*
 * Runs a third-party login that starts in an external SDK and ends in this app's own account
 * session. startXiaomiLogin hands this object to the configured SDK login. A message with what 123
 * that carries a token string then reaches loginWithXiaomiToken. That method posts a request that
 * turns the token into an open ID, logs in with that ID, and routes each outcome to a page, dialog
 * or toast. As a SwitchLoginListener, popSelectBox builds the account-choice dialog and its
 * MultiAccountHandler, so onSwitchLogin only works after a successful popSelectBox call.
 */
package com.iqiyi.pui.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginHelper;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginListener;
import com.iqiyi.passportsdk.thirdparty.login.XiaomiOpenIdRequest;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;

import ui.dialog.DialogHelper;

import java.lang.ref.SoftReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Handle xiaomi login flow.
 */
public class XiaomiLoginHandler extends Handler implements SwitchLoginListener {

    /**
     * Sent as its decimal string both when starting the SDK login and when building the open-ID
     * URL, so the two steps always use the same id.
     */
    private final Long xiaomiAppId = 0L;

    private MultiAccountHandler multiAccountPresenter;
    private MultiAccountDialog multiAccountDialog;
    /**
     * A soft reference does not keep the activity alive, so get() can return null once the
     * activity has been collected. loginWithXiaomiToken checks for that case.
     */
    private SoftReference<PBActivity> activityRef;
    private LoginBridge accountManager;

    public XiaomiLoginHandler(PBActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    private void reportXiaomiError() {
        Pingback2.sendFailed("XmError");
    }

    @Override
    public void handleMessage(Message msg) {
        // Only 123 carries data: its obj is cast to String, so any other object type throws
        // ClassCastException. 321 shows a toast plus a failure pingback, and every other code
        // sends a failure pingback only.
        switch (msg.what) {
            case 123:
                loginWithXiaomiToken(activityRef.get(), (String) msg.obj);
                break;
            case 321:
                ToastHelper.showToast(PassportManager.getAppContext(), "登录授权失败");
                Pingback2.sendFailed("XmMsgFail");
                break;
            default:
                Pingback2.sendFailed("XmMsgDefault");
                break;
        }
    }

    /**
     * 处理切换账号信息
     *
     * @param code  code
     * @param tName name
     * @param aid   aid
     */
    @Override
    public void onSwitchLogin(String code, String tName, String aid) {
        multiAccountPresenter.onSwitchReturn(code, tName, aid);
    }

    /**
     * 选择账号弹窗
     */
    @Override
    public void popSelectBox(AccountListResult response) {
        // The loading bar is dismissed before branching, so neither the dialog path nor the exit
        // path leaves it on screen.
        activityRef.get().dismissLoadingBar();
        if (response != null && response.success) {
            multiAccountDialog = new MultiAccountDialog();
            // Closing the dialog leads to the same exit as a failed or null response.
            multiAccountDialog.setDismissCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishOrGoUnderLogin();
                }
            });
            multiAccountDialog.setAccountData(accountManager, response);
            multiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
            // Created after the dialog is shown. It is the object that onSwitchLogin forwards the
            // chosen account to.
            multiAccountPresenter = new MultiAccountHandler(activityRef.get(), accountManager, "");
        } else {
            finishOrGoUnderLogin();
        }
    }

    private void finishOrGoUnderLogin() {
        // An error count of -2 opens the under-login page instead of finishing. The cast means the
        // activity must be a PUIPageActivity on this path.
        if (LoginState.getInstance().getErrorCount() == -2) {
            ((PUIPageActivity) activityRef.get()).openUIPage(
                    UiId.UNDERLOGIN.ordinal());
        } else {
            activityRef.get().finish();
        }
    }

    /**
     * Do xiaomi login.
     */
    public void startXiaomiLogin() {
        //pingback
        Pingback2.startLoginPingback("XmDoLogin", "pxiaomi");
        // The same object is passed as both the Handler and the SwitchLoginListener, so all
        // replies for this flow come back here.
        PassportManager.getConfig().getSdkLogin().loginWithXiaomi(Long.toString(xiaomiAppId),
                "http://passport.example/apis/thirdparty/callback.action", activityRef.get(), this);
    }

    private void loginWithXiaomiToken(final PBActivity activity, final String xmToken) {
        // A collected activity or an empty token ends the flow silently, with no toast, pingback
        // or loading bar.
        if (activity == null || TextUtils.isEmpty(xmToken)) {
            return;
        }
        // One object both builds the URL and parses the reply, so onSuccess receives whatever
        // string this parser extracts.
        final XiaomiOpenIdRequest xmOpenIdRequest = new XiaomiOpenIdRequest();
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        HttpRequest2<String> request = HttpRequest2.create(String.class);
        request.setParser(xmOpenIdRequest);
        request.setUrl(xmOpenIdRequest.getUrl(Long.toString(xiaomiAppId), xmToken));
        request.setMethod(0);
        request.enablePost();
        request.setCallback(new ResponseCallback<String>() {
            @Override
            public void onFailed(Object errorResp) {
                showFailure("");
                PassportLogger.log("XiaoMi", "get xiaomi openID  onNetWorkException");
                ErrorReporter.reportFailure("", errorResp, "openidV2");
            }

            @Override
            public void onSuccess(String openID) {

                // A null open ID counts as a failure: the generic retry toast plus an XmError
                // pingback.
                if (openID != null) {
                    ThirdLoginHelper.loginByOpenId(openID, xmToken, new ThirdPartyLoginListener() {
                        @Override
                        @SuppressLint("StringFormatInvalid")
                        public void onSuccess() {
                            // On success the device state and last login way are both recorded as
                            // 30 before the UI is touched. doLogicAfterLoginSuccess runs last,
                            // after the toast.
                            UserInfoHelper.setDeviceState(30);
                            LoginPrefs.setLastLoginWay(String.valueOf(30));
                            AltPingbackSender.sendAct("mba3rdlgnok_xm");
                            activity.dismissLoadingBar();
                            ToastHelper.showToast(activity,
                                    activity.getString(R.string.psdk_sns_login_success,
                                            activity.getString(R.string.psdk_sns_title_xiaomi)));
                            activity.doLogicAfterLoginSuccess();
                        }

                        @Override
                        public void onNewDevice() {
                            activity.dismissLoadingBar();
                            PassportHelper.showLoginNewDevicePage(activity, "accguard_unprodevlogin");
                        }

                        @Override
                        public void onNewDeviceH5() {
                            activity.dismissLoadingBar();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSetPrimaryDevice", false);
                            activity.jumpToPageId(6101, false, true, bundle);
                        }

                        @Override
                        public void onMustVerifyPhone() {
                            activity.dismissLoadingBar();
                            // Offline mode is switched on and biometric login off before jumping
                            // to page 6000, so that page sees these flags already set.
                            LoginState.getInstance().setOfflineMode(true);
                            LoginState.getInstance().setBiometricLogin(false);
                            activity.jumpToPageId(6000, false, false, null);
                        }

                        @Override
                        public void onProtect(String phone) {
                            activity.dismissLoadingBar();
                            PassportHelper.showLoginProtectPage(activity, phone, "accguard_unprodevlogin");
                        }

                        @Override
                        public void onRemoteSwitchOff(String code, String message) {
                            activity.dismissLoadingBar();
                            DialogHelper.showSignInFailedDialog(activity, message, null);
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // showFailure dismisses the loading bar itself and swaps a blank
                            // message for the default retry text.
                            showFailure(message);

                        }

                        @Override
                        public void beforeLogin() {

                        }

                        @Override
                        public void onShowRegisterDialog(String used, String message) {
                            activity.dismissLoadingBar();
                            ConfirmDialog.showRegisterDialog(activity);
                        }
                    });
                } else {
                    showFailure("");
                    reportXiaomiError();
                }
            }

            // Does nothing at all while the activity is finishing, not even dismissing the bar. A
            // blank message, for example "" from a network failure, becomes the retry string, and
            // the toast uses the app context.
            private void showFailure(String message) {
                if (!activity.isFinishing()) {
                    if (PBUtils.isBlank(message)) {
                        message = activity.getString(R.string.psdk_login_failed_retry);
                    }
                    activity.dismissLoadingBar();
                    ToastHelper.showToast(PassportManager.getAppContext(), message);
                }
            }
        });

        PassportManager.getSdkExtra().request(request);
    }
}
