/*
 * Drives a Xiaomi account login for a PBActivity. startXiaomiLogin passes this handler to the
 * Xiaomi SDK's login call, and handleMessage acts on message 123 with a token or on 321.
 * loadOpenIdAndLogin trades the access token for an openid over HTTP. It then submits both to
 * ThirdpartyApi.loginXiaomi, whose callback leads to success handling, second verification,
 * registration, device-protection pages, a confirm dialog or an error toast. As a
 * MultiAccountCallback, onAccountInfo shows a dialog for choosing among linked accounts, and
 * onAccountSelected passes the choice to the presenter created there.
 */
package com.iqiyi.pui.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountData;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallback;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMiXiaoOpenID;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.ErrorLogHelper;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.RegisterDialogHelper;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountPresenter;

import java.lang.ref.SoftReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.pui.dialog.common.ConfirmDialogHelper;
import psdk.pui.dialog.verify.SecondVerifyHelper;

public class XiaomiHandler extends Handler implements MultiAccountCallback {

    /**
     * Sent as a long to the SDK login, and as its decimal string in the openid request URL.
     */
    private final Long                          xiaomiAppId       = 2882303761517310776L;
    private       MultiAccountPresenter         multiAccountHelper;
    private       MultiAccountData              multiAccountInfo;
    private       MultiAccountDialog            accountDialog;
    /**
     * A soft reference, so the handler does not itself keep the activity alive. get() may return
     * null once the activity is cleared, and loadOpenIdAndLogin returns early in that case.
     */
    private       SoftReference<PBActivity>     activityRef;

    public XiaomiHandler(PBActivity pbActivity) {
        activityRef = new SoftReference<>(pbActivity);
    }

    private void logError() {
        // Used when the openid request succeeds but yields a null result.
        PingbackHelper.logEvent("XmError");
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // authorization succeeded, obj carries the access token
            case 123:
                // The activity is read from the reference when the message arrives. A null
                // activity or an empty token makes loadOpenIdAndLogin return without doing
                // anything.
                loadOpenIdAndLogin(activityRef.get(), (String) msg.obj);
                break;
            // authorization failed
            case 321:
                ToastUtils.showToast(UserManager.getContext(), "登录授权失败");
                PingbackHelper.logEvent("XmMsgFail");
                break;
            // Any other message code only records a pingback, and nothing is shown to the user.
            default:
                PingbackHelper.logEvent("XmMsgDefault");
        }
    }

    public void startXiaomiLogin() {
        // The pingback is recorded before the SDK call, so it counts attempts whatever their
        // outcome.
        PingbackHelper.logLoginAction("XmDoLogin", "pxiaomi");
        // Passes the app id, a fixed redirect URI, the current activity and this handler.
        UserManager.getClient().getXiaomiSdk().login(xiaomiAppId, "https://passport.example/apis/thirdparty/callback.action", activityRef.get(), this);
    }


    @Override
    public void onAccountSelected(String openId, String iqiyiId, String accessToken) {
        // multiAccountHelper is only created in onAccountInfo, so a selection depends on that
        // method having shown the dialog first.
        multiAccountHelper.selectAccount(openId, iqiyiId, accessToken);
    }

    private void returnToLogin() {
        // Account action -2 opens the UNDERLOGIN page inside this activity, which requires it to
        // be a PUIPageActivity. Any other value just closes the activity.
        if (LoginManager2.getInstance().getAccountAction() == -2) {
            ((PUIPageActivity) activityRef.get()).openUIPage(UiId.UNDERLOGIN.ordinal());
        } else {
            activityRef.get().finish();
        }
    }

    private void loadOpenIdAndLogin(final PBActivity mActivity, final String accessToken) {
        // With no activity there is nowhere to show the loading bar or results, and an empty token
        // cannot fetch an openid.
        if (mActivity == null || TextUtils.isEmpty(accessToken)) {
            return;
        }

        final IfaceMiXiaoOpenID iface = new IfaceMiXiaoOpenID();
        // Shown before the request. Each final outcome below dismisses it, either directly or
        // through showLoginError, unless the activity is already finishing.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));

        // The same iface builds the URL from the app id string and the access token and parses the
        // reply, so the callback receives the parsed String.
        HttpRequest httpRequest = HttpRequest
                .create(String.class)
                .parser(iface)
                .url(iface.getUrl(Long.toString(xiaomiAppId), accessToken))
                .method(0)
                .disableAddOtherParams()
                .callback(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // A null result counts as a failure. It gets the generic retry toast plus
                        // the XmError pingback.
                        if (result != null) {
                            // The parsed openid and the original access token are sent together to
                            // the passport login.
                            ThirdpartyApi.loginXiaomi(result, accessToken, new ThirdpartyCallback() {
                                @Override
                                public void beforeLogin() {
                                }

                                @Override
                                @SuppressLint("StringFormatInvalid")
                                public void onSuccess() {
                                    // The same login type, 30, is stored twice: as a number for
                                    // the session and as the string "30" for the last login way.
                                    PsdkUtils.setLoginType(30);
                                    LastLoginWayUtils.saveLastLoginWay(String.valueOf(30));
                                    PBPingback.sendActPingback("mba3rdlgnok_xm");
                                    mActivity.dismissLoadingBar();
                                    // The success message is formatted with the Xiaomi title
                                    // string.
                                    ToastUtils.showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(R.string.psdk_sns_title_xiaomi)));
                                    mActivity.doLogicAfterLoginSuccess();
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    // The server's message is shown as it is. An empty one falls
                                    // back to the retry text inside showLoginError.
                                    showLoginError(msg);
                                }

                                @Override
                                public void onLoginSecondVerify(String token, String phoneNum) {
                                    if (mActivity != null) mActivity.dismissLoadingBar();
                                    // The loading bar is dismissed before the token and phone
                                    // number go to the second-verification flow.
                                    new SecondVerifyHelper(mActivity).startVerify(token, phoneNum);
                                }

                                @Override
                                public void onShowRegisterDialog(String code, String msg) {
                                    mActivity.dismissLoadingBar();
                                    RegisterDialogHelper.showRegisterDialog(mActivity);
                                }

                                @Override
                                public void onProtect(String token) {
                                    mActivity.dismissLoadingBar();
                                    PassportHelper.showLoginProtectPage(mActivity, token, "accguard_unprodevlogin");
                                }

                                @Override
                                public void onNewDevice() {
                                    mActivity.dismissLoadingBar();
                                    PassportHelper.showLoginNewDevicePage(mActivity, "accguard_unprodevlogin");
                                }

                                @Override
                                public void onNewDeviceH5() {
                                    mActivity.dismissLoadingBar();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isSetPrimaryDevice", false);
                                    // The only extra sent to page 6101 is isSetPrimaryDevice set
                                    // to false.
                                    mActivity.jumpToPageId(6101, false, true, bundle);
                                }

                                @Override
                                public void onMustVerifyPhone() {
                                    mActivity.dismissLoadingBar();
                                    // The must-verify flag is set and the verified flag cleared
                                    // before the jump, so both are in place when page 6000 opens.
                                    LoginManager2.getInstance().setMustVerifyPhone(true);
                                    LoginManager2.getInstance().setPhoneVerified(false);
                                    mActivity.jumpToPageId(6000, false, false, null);
                                }

                                @Override
                                public void onRemoteSwitchOff(String code, String msg) {
                                    mActivity.dismissLoadingBar();
                                    // Shows the server's message in a confirm dialog rather than a
                                    // toast.
                                    ConfirmDialogHelper.showConfirmDialog(mActivity, msg, null);
                                }
                            });
                        } else {
                            showLoginError("");
                            logError();
                        }
                    }

                    @Override
                    public void onFailed(Object e) {
                        // A failed request gives the generic retry toast, and the error object is
                        // recorded under the "openidV2" tag.
                        showLoginError("");
                        PassportLogger.log("XiaoMi", "get xiaomi openID  onNetWorkException");
                        ErrorLogHelper.record("", e, "openidV2");
                    }

                    private void showLoginError(String msg) {
                        // Nothing is shown once the activity is finishing, and its loading bar is
                        // then left as it is.
                        if (mActivity.isFinishing()) return;
                        // For example, showLoginError("") from the null-result branch shows
                        // psdk_login_failed_retry.
                        if (StringUtils2.isEmpty(msg)) {
                            msg = mActivity.getString(R.string.psdk_login_failed_retry);
                        }
                        mActivity.dismissLoadingBar();
                        ToastUtils.showToast(UserManager.getContext(), msg);
                    }

                });
        // Hands the request to the shared HTTP client. All later UI work happens in the callbacks
        // above.
        UserManager.getHttpClient().request(httpRequest);
    }

    @Override
    public void onAccountInfo(MultiAccountInfo multiAccountInfo) {
        // The loading bar is dismissed first, before either path is taken.
        activityRef.get().dismissLoadingBar();
        // A null info, or one with hasMultiAccount false, skips the dialog and goes straight to
        // returnToLogin.
        if (multiAccountInfo != null && multiAccountInfo.hasMultiAccount) {
            accountDialog = new MultiAccountDialog();
            // Cancelling the dialog ends the same way as having no linked accounts.
            accountDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToLogin();
                }
            });
            // The field and the argument share a name. this. selects the field, and the argument
            // is passed second.
            accountDialog.setData(this.multiAccountInfo, multiAccountInfo);
            accountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
            // onAccountSelected calls this presenter, so it only exists once a dialog has been
            // shown here.
            multiAccountHelper = new MultiAccountPresenter(activityRef.get(), this.multiAccountInfo, "");
        } else {
            returnToLogin();
        }
    }
}
