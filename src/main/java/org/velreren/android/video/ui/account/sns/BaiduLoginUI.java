/*
 * Login page fragment that hosts a SAPI web view and turns a successful web authorization into an
 * account login. The authorization listener starts bdussExchangeAtoken, which shows the loading
 * bar, takes the current SAPI session and calls the OAuth service with its bduss. On success, the
 * session's uid and username, plus the token and its lifetime, go to
 * ThirdLoginHelper.thirdpartyLogin with login type 1. mThirdpartyLoginCallback then routes the
 * outcome to a toast, a dialog or another UI page, and most outcome callbacks dismiss the loading
 * bar on the way.
 */
package org.velreren.android.video.ui.account.sns;

import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginHelper;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginListener;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.AbsMultiAccountUI;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * 通过bduss换取aToken，再用百度账号信息完成第三方登录
 */
public class BaiduLoginUI extends AbsMultiAccountUI {
    private SapiWebView sapiWebView;
    /**
     * Both are set by bdussExchangeAtoken: the session before the OAuth call, and the result in
     * its success callback, which also reads both.
     */
    private OAuthResult mOauthResult;
    private SapiAccount mSapiAccout;

    /**
     * Web authorization success starts the token exchange. Failure shows the SDK's message, or the
     * Baidu title if the message is blank.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            bdussExchangeAtoken();
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            showFailToast(errorMsg);
        }
    };

    /**
     * Every outcome callback returns early when the page is no longer added, since each one uses
     * mActivity. beforeLogin does nothing.
     */
    private ThirdPartyLoginListener mThirdpartyLoginCallback = new ThirdPartyLoginListener() {
        @Override
        public void onNewDeviceH5() {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();

            mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onProtect(String extra) {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();

            PassportHelper.showLoginProtectPage(mActivity, extra, getRpage());
        }

        // showFailToast also dismisses the loading bar.
        @Override
        public void onFailed(String failCode, String failReason) {
            if (!isAdded()) {
                return;
            }

            showFailToast(failReason);
        }

        // A remote switch-off shows a sign-in failed dialog with the server's reason instead of a
        // toast.
        @Override
        public void onRemoteSwitchOff(String failCode, String failReason) {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            DialogHelper.showSignInFailedDialog(mActivity, failReason, null);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }

            // Records device state 1 and last login way 1, the same value as the login type passed
            // to thirdpartyLogin.
            UserInfoHelper.setDeviceState(1);
            LoginPrefs.setLastLoginWay(String.valueOf(1));
            AltPingbackSender.sendAct("mba3rdlgnok_bd");
            // showSuccessToast also dismisses the loading bar.
            showSuccessToast();

            // Phone binding replaces this page only when the login type is not 1 and binding is
            // required. Otherwise the page closes through the back key and the multi-account check
            // runs.
            if(UserVipHelper.getLoginType() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                mActivity.sendBackKey();
                isSatisfyMultiAccount();
            }
        }

        @Override
        public void onShowRegisterDialog(String phone, String errorMsg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            ConfirmDialog.showRegisterDialog(mActivity);
        }

        @Override
        public void beforeLogin() {
        }

        @Override
        public void onMustVerifyPhone() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();

            LoginState.getInstance().setOfflineMode(true);
            LoginState.getInstance().setBiometricLogin(false);
            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }

        @Override
        public void onNewDevice() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
        }
    };

    /**
     * Installs tap-to-retry views for the no-network and timeout states and a 2 dp full-width
     * horizontal progress bar. The caller must set sapiWebView first. A RuntimeException while
     * building the bar is ignored, leaving the bar unset.
     */
    private void addCustomView() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View noNetworkView = layoutInflater.inflate(R.layout.psdk_load_data_exception_hint, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs on the web view's queue, hiding the tapped view before reloading.
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setNoNetworkView(noNetworkView);
        final View timeoutView = layoutInflater.inflate(R.layout.psdk_load_data_exception, null);
        timeoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });

            }
        });
        sapiWebView.setTimeoutView(timeoutView);

        try {
            ProgressBar pb = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            pb.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(mActivity, 2), 0, 0));
            sapiWebView.setProgressBar(pb);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Relies on getSession returning the account just authorized. Its bduss is dereferenced as the
     * oauth argument, so a null session throws before any callback runs.
     */
    private void bdussExchangeAtoken() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        mSapiAccout = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(OAuthResult result) {
                mOauthResult = result;
                PBUtils.hideSoftInput(mActivity);
                // expiresIn is turned into a string by concatenation, and login type 1 is the same
                // value later written as the last login way.
                ThirdLoginHelper.thirdpartyLogin(1, mSapiAccout.uid, mSapiAccout.username, mOauthResult.accessToken, mOauthResult.expiresIn + "", "", mThirdpartyLoginCallback);
            }

            @Override
            public void onFailure(OAuthResult result) {
                // Passes null so that showFailToast substitutes the Baidu title.
                showFailToast(null);
            }

            @Override
            public void onFinish() {

            }
        }, mSapiAccout.bduss);
    }

    @SuppressLint("StringFormatInvalid")
    private void showFailToast(String errorMsg) {
        // A blank message is replaced by the Baidu title, which is then passed through the
        // failure format string once.
        if (PBUtils.isBlank(errorMsg)) {
            errorMsg = mActivity.getString(R.string.psdk_sns_title_baidu);
        }
        String tips = mActivity.getString(R.string.psdk_sns_login_fail, errorMsg);
        ToastHelper.showToast(mActivity, tips);
        // Dismissing the loading bar here ends the spinner for every failure route that reaches
        // this method.
        mActivity.dismissLoadingBar();
    }

    @SuppressLint("StringFormatInvalid")
    private void showSuccessToast() {
        ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(R.string.psdk_sns_title_baidu)));
        mActivity.dismissLoadingBar();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_layout_sapi_webview;
    }

    /**
     * Login completion is handed to FingerLoginHelper.guideFingerAndFinish with the hosting
     * activity.
     */
    @Override
    protected void endLogin() {
        FingerLoginHelper.guideFingerAndFinish(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets the web view finish authorizations that went through another activity.
        super.onActivityResult(requestCode, resultCode, data);
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SDK initialization happens in onCreate, before onViewCreated builds the web view and
        // calls loadLogin.
        com.iqiyi.psdk.base.PassportManager.getConfig().getSdkLogin().initBaiduSapi();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView must be set before setupViews, which finds the web view through it.
        this.includeView = view;
        setupViews();

        ViewThemer.applyToActivity(mActivity);
    }

    /**
     * The web view's finish callback closes this page through the host's back key. The login
     * pingback starts just before loadLogin.
     */
    protected void setupViews() {
        sapiWebView = (SapiWebView) includeView.findViewById(R.id.sapi_webview);
        addCustomView();
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                mActivity.sendBackKey();
            }
        });

        // add AuthorizationListener
        sapiWebView.setAuthorizationListener(authorizationListener);
        Pingback2.startLoginPingback("BaiduLogin", "pbaidu");
        sapiWebView.loadLogin(1);
    }

    @Override
    protected String getPageTag() {
        return "";
    }

    /**
     * An empty rpage is what the protect and new-device pages receive from the login callbacks.
     */
    @Override
    protected String getRpage() {
        return "";
    }
}
