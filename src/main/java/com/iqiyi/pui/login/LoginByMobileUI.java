/*
 * One-tap mobile login page. When its view is created it binds the views, fills in the number and
 * avatar, hands the launching intent to the configured intent handler and starts a mobile
 * authorization through the SDK login, then a default fingerprint check. Tapping submit asks
 * ThirdLoginPresenter to authorize again, while "change login" and the back key both swap to the
 * SMS or phone-password page. Results return through onThirdLoginSuccess and onThirdLoginFailed.
 * The LoginState singleton is shared state throughout, and its try count picks both the rpage tag
 * and the page shown after a failure.
 */
package com.iqiyi.pui.login;

import ui.dialog.DialogHelper;

import app.login.lite.keyboard.AccountUiHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.v.OWV;
import psdk.email.PDV;

public class LoginByMobileUI extends AbsMultiAccountUI implements View.OnClickListener, ThirdPartyInfo {
    private TextView reloginNameView;
    private TextView protocolView;
    private PDV phoneAvatarView;
    private ThirdLoginPresenter thirdLoginPresenter;
    private OWV otherWayView;

    /**
     * 填充一键登录的用户信息
     */
    private void fillUserInfo() {
        // Assumes getCurrentUserInfo returns a non-null object, since its fields are read at once.
        UserInfo info = PassportManager.getCurrentUserInfo();

        String phoneNum = AccountUiHelper.getFormatNumber(info.getAreaCode(), info.getUserPhoneNum());
        String quickLoginAuthKey = LoginState.getInstance().getAuthKey();
        // The stored last icon is shown only when the formatted stored number equals the auth key;
        // every other case falls back to the default image. The name label always shows the auth
        // key, not the stored number.
        if (phoneNum.equals(quickLoginAuthKey)) {
            if (!PBUtils.isBlank(info.getLastIcon())) {
                phoneAvatarView.setImageURI(Uri.parse(info.getLastIcon()));
            } else {
                phoneAvatarView.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        } else {
            phoneAvatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        reloginNameView.setText(quickLoginAuthKey);
        PassportHelper.buildMobileLinkedProtocolText(mActivity, protocolView);
    }

    private void reportPingback() {
        // The login type is sent as a string under the tag "A6"; both the change-login tap and the
        // back key send it.
        PassportStatUtils.sendAccountStat(String.valueOf(LoginState.getInstance().getLoginType()), "A6");
    }

    private void setupFingerprint(PhoneAccountActivity activity) {
        FingerLoginHelper.startDefaultFingerCheck(activity);
    }

    public void initViews() {
        // includeView must already hold the inflated root, which onViewCreated assigns just before
        // calling this.
        phoneAvatarView = (PDV) includeView.findViewById(R.id.phone_avatar_icon);
        reloginNameView = (TextView) includeView.findViewById(R.id.tv_relogin_name);
        TextView submit = (TextView) includeView.findViewById(R.id.tv_submit);
        TextView chg_login = (TextView) includeView.findViewById(R.id.tv_chg_login);
        protocolView = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);

        submit.setOnClickListener(this);
        // Submit is enabled at once because this page has no input to validate.
        submit.setEnabled(true);
        chg_login.setOnClickListener(this);
        otherWayView = (OWV) includeView.findViewById(R.id.other_way_view);
        // otherWayView keeps this fragment; onActivityResult and onDestroyView forward to it,
        // guarded against null.
        otherWayView.setFragment(this);
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void endLogin() {
        Intent intent = mActivity.getIntent();
        // A missing "actionid" defaults to 1. Only -2 swaps to the UNDERLOGIN page; every other
        // value goes through the fingerprint guide and finishes.
        int action = intent.getIntExtra("actionid", 1);
        if (action == -2) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerAndFinish(mActivity);
        }
    }

    @Override
    public void showRegisterDialog(String token, String area) {
        ConfirmDialog.showRegisterDialog(mActivity);
    }

    @Override
    protected int getContentLayoutId() {
        // Asking for the layout also records this page's tag as the LoginState device key.
        LoginState.getInstance().setDeviceKey(getPageTag());
        return R.layout.psdk_login_mobile;
    }

    @Override
    protected String getPageTag() {
        return "LoginByMobileUI";
    }

    @Override
    protected String getRpage() {
        // Try count 1 gives "quick_login2", 2 gives "quick_login3", 3 gives "quick_login4"; 0 or
        // any other value gives "quick_login1".
        if (LoginState.getInstance().getTryCount() == 1) {
            return "quick_login2";
        } else if (LoginState.getInstance().getTryCount() == 2) {
            return "quick_login3";
        } else if (LoginState.getInstance().getTryCount() == 3) {
            return "quick_login4";
        }
        return "quick_login1";
    }

    @Override
    public void showProtect(String token) {
        PassportHelper.showLoginProtectPage(mActivity, token , getRpage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (otherWayView != null) {
            this.otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            // Quick-login stat 0 marks a submit tap; the back key sends 1.
            PassportStatUtils.sendQuickLoginStat(0);
            thirdLoginPresenter.mobileAuthorize(mActivity);
        } else if (id == R.id.tv_chg_login) {
            // Picks the next page the same way the back key does, by whether SMS login is the
            // default.
            AltPingbackSender.sendPassportAct("psprt_other", getRpage());
            if (PassportHelper.isSmsLoginDefault()) {
                mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
            reportPingback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the activity does not pop the page
        // itself; the page swap is skipped when mActivity is null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportStatUtils.sendQuickLoginStat(1);
            reportPingback();
            if (PassportHelper.isSmsLoginDefault()) {
                if (mActivity != null) {
                    mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                }
            } else {
                if (mActivity != null) {
                    mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView and the presenter must be set before initViews, fillUserInfo and any submit
        // tap, because all three use them.
        includeView = view;
        thirdLoginPresenter = new ThirdLoginPresenter(this);
        initViews();
        fillUserInfo();
        PassportManager.getConfig().getIntentHandler()
                .handleIntent(mActivity.getIntent(), LoginState.getInstance().getLoginMode());
        onUICreated();
        int mode = LoginState.getInstance().getLoginType();
        String tkn = LoginState.getInstance().getTransactionId();
        // Starts authorization with the current login type and transaction id, request code 0 and
        // no further arguments.
        PassportManager.getConfig().getSdkLogin().mobileAuthorize(mActivity, mode, tkn,
                0, null, null);
        // The cast throws if the host activity is not a PhoneAccountActivity.
        setupFingerprint((PhoneAccountActivity) mActivity);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void showNewDevice() {
        PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
    }

    @Override
    public void showNewDeviceH5() {
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showVerifyPhone() {
        // Offline mode is turned on and biometric login turned off before the verification page
        // opens.
        LoginState.getInstance().setOfflineMode(true);
        LoginState.getInstance().setBiometricLogin(false);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onThirdLoginFailed(int code, String errorCode, String msg) {
        // The failure is recorded under "oneKey_auth" and a failed pingback is sent with the
        // current rpage.
        StatisticsState.getInstance().recordResult(
                errorCode, msg, "oneKey_auth");
        Pingback2.sendFailed(getRpage());
        PassportLogger.log("LoginByMobileUI", "onThirdLoginFailed");

        // A blank message is replaced with the default failure text, so a toast is always shown.
        if (PBUtils.isBlank(msg)) {
            msg = mActivity.getString(R.string.psdk_mobile_login_failed);
        }
        ToastHelper.showToast(mActivity, msg);

        // After the third try the page goes to registration; before that it falls back to SMS or
        // password login.
        if (LoginState.getInstance().getTryCount() == 3) {
            mActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
        } else if (PassportHelper.isSmsLoginDefault()) {
            mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        } else {
            mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        }
    }

    @Override
    public void showRemoteSwitchOff(String choseCode, String choseId) {
        // Only choseId is passed to the dialog; choseCode is not used.
        DialogHelper.showSignInFailedDialog(mActivity, choseId, null);
    }

    @Override
    public void onThirdLoginSuccess(int code) {
        // The result code is stored both as the device state and, as a string, as the last login
        // way.
        UserInfoHelper.setDeviceState(code);
        LoginPrefs.setLastLoginWay(String.valueOf(code));
        ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_login_success));
        FingerLoginHelper.guideFingerAndFinish(mActivity);
    }
}
