/*
 * Runs a phone-number and password login screen. Subclasses supply the area code, phone number,
 * area name and an alternative-login fragment. This class wires the views, submits credentials
 * through a LoginPresenterImpl and handles the presenter's LoginView callbacks. onViewCreated must
 * run before any click or result, because it sets includeView, creates the presenter and binds the
 * views that the handlers use. A login click disables the button and submits; the presenter
 * answers with loading, failure codes, device or account checks, or success, and each answer leads
 * to a dialog, a toast or another page of the hosting PhoneAccountActivity.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.login.LoginView;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils2;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

import app.login.lite.keyboard.AccountUiHelper;
import psdk.v.OWV;

/**
 * One instance serves as the presenter's view and as the click listener for the login, help,
 * forget-password and clear views, so onClick dispatches on view id.
 */
public abstract class AbsPwdLoginUI extends AbsMultiAccountUI implements View.OnClickListener, LoginView {

    protected TextView helpView;
    protected TextView loginButton;
    protected ImageView clearButton;
    protected OWV otherWayView;
    protected EditText passwordInput;
    /**
     * Null until onViewCreated builds it with this fragment as its view; every submit path
     * dereferences it without a check.
     */
    private LoginPresenter loginPresenter;

    protected abstract String getAreaCode();

    protected abstract String getPhoneNumber();

    protected abstract String getAreaName();

    protected abstract Fragment getOtherWayFragment();

    /**
     * Resubmits the password currently in the field together with a verification token; used after
     * VerifyUtils2.verify succeeds in showAccountInfo.
     */
    private void loginByPassword(String token) {
        loginPresenter.submitLoginWithCode(getAreaCode(), getPhoneNumber(), passwordInput.getText().toString(), token);
    }

    private void showMustChangePwdTip() {

        // The LoginState error count picks the branch: for any value other than 7, 17 or 30 a
        // warning dialog offers changing the password or cancelling; for those three values the
        // activity just finishes. For example, a count of 5 shows the dialog and a count of 17
        // closes the screen.
        if (LoginState.getInstance().getErrorCount() != 7
                && LoginState.getInstance().getErrorCount() != 17
                && LoginState.getInstance().getErrorCount() != 30) {

            ConfirmDialog.showWarn(
                    mActivity,
                    getString(R.string.psdk_phone_my_account_mustchangepsw0),
                    getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AltPingbackSender.sendPassportAct("CoAttack_tip_chgpwd", "CoAttack_tip");
                            // The ModifyPwdCall with argument 5 is stored on AuthManager before
                            // the modify-password entrance page replaces this one.
                            AuthManager.getInstance().setModifyPwdCall(
                                    ModifyPwdCall.create(5));
                            mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    },
                    getString(R.string.psdk_phone_my_account_mustchangepsw3),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AltPingbackSender.sendPassportAct("CoAttack_tip_cancel", "CoAttack_tip");
                            // Cancelling closes the whole activity; this tip is only reached from
                            // onLoginSuccess, so the login itself has already succeeded.
                            mActivity.finish();
                        }
                    }

            );

            AltPingbackSender.sendAct("CoAttack_tip");


        } else {
            mActivity.finish();
        }
    }

    private void openModifyPwdPage() {
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    /**
     * Passes the phone number under two keys, plus area code, area name and a security flag, then
     * jumps to page id 6100 with both flags false. Reached from error P00159 and from
     * showAccountInfo when the level is 3.
     */
    private void jumpToVerifyAccount() {
        Bundle bundle = new Bundle();
        bundle.putString("to_verify_account", getPhoneNumber());
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        bundle.putBoolean("security", true);
        mActivity.jumpToPageId(6100, false, false, bundle);
    }

    /**
     * Stored tokens are cleared and the account change is recorded with the area name before the
     * submit. The login pingback starts with "ppwd" first, and the keyboard is hidden only after
     * the request is handed to the presenter.
     */
    private void performLogin() {
        PassportHelper.clearAllTokens();
        AltPingbackSender.sendPassportAct("login_btn", getRpage());
        LoginState.getInstance().onAccountChanged(getAreaName());
        Pingback2.startLoginPingback(getRpage(), "ppwd");
        loginPresenter.submitLogin(getAreaCode(), getPhoneNumber(), passwordInput.getText().toString());
        AccountUiHelper.hideSoftkeyboard(mActivity);
    }

    private void goToFindPassword() {
        AltPingbackSender.sendPassportAct("psprt_findpwd", getRpage());
        AccountUiHelper.hideSoftkeyboard(mActivity);
        // Only the "LoginByPhoneUI" tag gets ModifyPwdCall 1; every other tag gets 0. Both
        // branches then open the same entrance page.
        switch (getPageTag()) {
            case "LoginByPhoneUI":
                AuthManager.getInstance().setModifyPwdCall(
                        ModifyPwdCall.create(1)
                );

                openModifyPwdPage();
                break;
            default:
                AuthManager.getInstance().setModifyPwdCall(
                        ModifyPwdCall.create(0)
                );
                openModifyPwdPage();
                break;
        }


    }

    /**
     * The stat pingback is sent for every code before the switch. P00119 and P00125 open the same
     * dialog; P00119 uses the default text and P00125 uses the server message. An unknown code
     * shows the message with the code appended, so message "Busy" with code "P00001" toasts
     * "Busy(P00001)".
     */
    private void handleLoginErrorCode(final String code, final String message) {
        PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
        switch (code) {
            case "P00108":
                AltPingbackSender.sendPassportAct("psprt_go2reg", "al_noreg");
                ToastHelper.showToast(mActivity, R.string.psdk_account_not_register);
                // Pre-fills the register page with the area data and the phone number already
                // entered, and marks it as baseline.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                bundle.putString("phoneNumber", getPhoneNumber());
                mActivity.openUIPage(UiId.REGISTER.ordinal(), bundle);
                break;
            case "P00117":
                AltPingbackSender.sendAct("al_ronpwd");
                ToastHelper.showToast(mActivity, message);
                break;
            case "P00119":
                AltPingbackSender.sendAct("al_fgtpwd");
                showPwdWrongDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                AltPingbackSender.sendAct("al_fgtpwd");
                showPwdWrongDialog(message, "al_fgtpwd");
                break;
            case "P00159":
                jumpToVerifyAccount();
                break;
            default:
                ToastHelper.showToast(mActivity, message + "(" + code + ")");
                break;
        }
    }

    /**
     * A null message falls back to the default wrong-password text. The block string tags the
     * pingback of each of the three buttons: SMS login, find password and cancel.
     */
    private void showPwdWrongDialog(String message, final String block) {
        if (message == null) {
            message = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }

        ConfirmDialog.showQuestion(
                mActivity,
                message,
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("psprt_go2sl", block);
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", getAreaCode());
                        bundle.putString("areaName", getAreaName());
                        // The phone number goes to the SMS login page only when
                        // CallerUtils.isValidPhone accepts it with the area code; otherwise that
                        // page gets only the area code and area name.
                        if (CallerUtils.isValidPhone(getAreaCode(), getPhoneNumber())) {
                            bundle.putString("phoneNumber", getPhoneNumber());
                        }
                        mActivity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
                    }
                },
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("lost_pwd", block);
                        goToFindPassword();
                    }
                },
                mActivity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("psprt_cncl", block);
                    }
                }
        );
    }

    @Override
    public void showMessage(String message) {
        if (!isAdded()) return;
        // Shows fixed resource strings in an optional dialog; the confirm listener is empty and
        // the final argument is true.
        ConfirmDialog.showOptional(
                mActivity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                true
        );
    }

    /**
     * Requires includeView, which onViewCreated sets just before calling this. Each of the help
     * and forget-password entries is hidden when its SDK setting is off, and either one being off
     * also hides the shared line_help divider.
     */
    public void initViews() {
        otherWayView = (OWV) includeView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(getOtherWayFragment());

        helpView = (TextView) includeView.findViewById(R.id.tv_help);
        loginButton = (TextView) includeView.findViewById(R.id.tv_login);
        passwordInput = (EditText) includeView.findViewById(R.id.et_pwd);
        CheckBox showPwdCheckBox = (CheckBox) includeView.findViewById(R.id.cb_show_passwd);
        TextView forgetPwdView = (TextView) includeView.findViewById(R.id.tv_forget_pwd);
        clearButton = (ImageView) includeView.findViewById(R.id.img_delete_b);

        loginButton.setOnClickListener(this);
        if (PassportManager.getSdkSettings().isHelpEnabled()) {
            helpView.setOnClickListener(this);
        } else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }
        if (PassportManager.getSdkSettings().isFindPwdEnabled()) {
            forgetPwdView.setOnClickListener(this);
        } else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            forgetPwdView.setVisibility(View.GONE);
        }
        clearButton.setOnClickListener(this);
        // The chosen visibility is saved through PassportWorker, so later runs of initViews
        // restore it. A pingback is sent only when the password is made visible.
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AltPingbackSender.sendPassportAct("psprt_swvisi", getRpage());
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordInput.setSelection(passwordInput.length());
                PassportWorker.setShowPasswordChecked(isChecked);
            }
        });
        // The input type is applied directly from the saved flag. setChecked runs last, after the
        // listener is attached, so if it changes the box state the listener runs and applies the
        // same input type again.
        boolean showPassword = PassportWorker.isShowPasswordChecked();
        if (showPassword) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPwdCheckBox.setChecked(showPassword);
    }


    @Override
    protected void endLogin() {
        // An error count of -2 replaces this page with the UNDERLOGIN page; any other value goes
        // through the finger-login guide, which also finishes the activity.
        if (LoginState.getInstance().getErrorCount() == -2) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerAndFinish(mActivity);
        }
    }

    @Override
    public void showLoginFailed(String code, String message) {
        if (!isAdded()) return;
        handleLoginErrorCode(code, message);
    }

    protected void setLoginButtonEnabled(boolean enabled) {
        // Guards calls that arrive before initViews has bound the button.
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    @Override
    public void showProtectDialog(String token) {
        if (!isAdded()) return;
        // The entered phone number is stored as the SMS token on UserSession before the
        // login-protect page opens.
        UserSession.getInstance().setSmsToken(getPhoneNumber());
        PassportHelper.showLoginProtectPage(mActivity, token, getRpage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 with RESULT_OK resubmit with the "token" extra, which is null when
        // no intent came back; code 102 with RESULT_OK counts as a successful login.
        if ((requestCode == 2 || requestCode == 3)
                && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            loginPresenter.submitLoginWithCode(getAreaCode(), getPhoneNumber(), passwordInput.getText().toString(), token);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }

        // Every result, whatever its code, is also passed to the alternative-login view for its
        // Facebook handling.
        if (otherWayView != null) {
            otherWayView.handleFacebookResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhoneAccountActivity; any other host throws
        // ClassCastException here.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // 设置登录按钮不可再次点击
            setLoginButtonEnabled(false);
            // The button stays disabled until hideLoading enables it again.
            performLogin();
        } else if (id == R.id.tv_help) {
            AltPingbackSender.sendPassportAct("psprt_help", getRpage());
            PassportManager.getConfig().openHelpPage(mActivity);
        } else if (id == R.id.tv_forget_pwd) {
            goToFindPassword();
        } else if (id == R.id.img_delete_b) {
            // Passing null empties the field.
            passwordInput.setText(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The alternative-login view is released with the view hierarchy; the null check covers a
        // destroy before initViews ran.
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onLoginSuccess() {
        // The bookkeeping below runs even when the fragment is detached: last login way, device
        // state 0, the success pingback, the host login listener and the toast. Only the
        // navigation that follows waits for the isAdded check.
        LoginPrefs.setLastLoginWay(getPageTag());

        UserInfoHelper.setDeviceState(0);

        AltPingbackSender.sendAct("mbapwdlgnok");

        PassportManager.getConfig().getLoginListener().onLoginSuccess();

        ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_login_success));

        if (!isAdded()) return;
        // 关闭软键盘
        AccountUiHelper.hideSoftkeyboard(mActivity);
        // Checked in this order: a pending refresh shows the must-change-password tip; otherwise a
        // required phone binding opens the H5 page when the email is activated, or the number page
        // when it is not; otherwise the multi-account check runs.
        if (LoginState.getInstance().isNeedRefresh()) {
            showMustChangePwdTip();
        } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
            if (UserVipHelper.isEmailActivated()) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            isSatisfyMultiAccount();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        includeView = view;
        // The presenter is created before initViews, and the host listener is told about the page
        // last, with the activity intent and this page's rpage.
        loginPresenter = new LoginPresenterImpl(this);
        initViews();
        PassportManager.getConfig().getLoginListener().onPageCreated(mActivity.getIntent(), getRpage());
    }

    @Override
    public void showLoading() {
        if (!isAdded()) return;
        // Shows the loading bar with the login text; hideLoading later dismisses it and re-enables
        // the login button.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void showNewDevice() {
        if (!isAdded()) return;
        AltPingbackSender.sendPassportAct("psprt_P00801", getRpage());
        AccountUiHelper.hideSoftkeyboard(mActivity);
        PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
    }

    @Override
    public void showNetworkError() {
        if (!isAdded()) return;
        AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
        ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void showNewDeviceH5() {
        if (!isAdded()) return;
        AltPingbackSender.sendPassportAct("psprt_P00803", getRpage());
        AccountUiHelper.hideSoftkeyboard(mActivity);
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showVerifyPhone() {
        if (!isAdded()) return;
        AltPingbackSender.sendPassportAct("psprt_P00807", getRpage());
        AccountUiHelper.hideSoftkeyboard(mActivity);
        // Offline mode is switched off and biometric login on in LoginState before the phone
        // verification page opens.
        LoginState.getInstance().setOfflineMode(false);
        LoginState.getInstance().setBiometricLogin(true);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) return;
        setLoginButtonEnabled(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    public void showAccountInfo(final CheckEnvResult envResult) {
        if (!isAdded()) return;
        // A null result is ignored, so the loading state is left to the presenter.
        if (envResult == null) return;

        // Level 3 goes straight to account verification, and the auth type is not read.
        if (envResult.getLevel() == 3) {
            jumpToVerifyAccount();
            return;
        }
        int authType = envResult.getAuthType();
        final String token = envResult.getToken();
        PassportLogger.log("AbsPwdLoginUI-->", "onP00223 token is : " + token);

        // Auth type 11 verifies the token with the device fingerprint; any other type opens slide
        // inspection with the same token.
        if (authType == 11) {
            // 校验通过后用返回的 token 重新发起密码登录，返回为空时沿用原 token
            final String fingerprint = FingerPrintHelper.getFingerPrint();
            VerifyUtils2.verify(mActivity, token, fingerprint, new ResponseCallback<String>() {
                @Override
                public void onSuccess(final String value) {
                    PBUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The resubmit is posted through PBUtils.mainHandler rather than run
                            // inside the callback; a blank value falls back to the original token,
                            // so "" resubmits with token.
                            loginByPassword(PBUtils.isBlank(value) ? token : value);
                        }
                    });
                }

                @Override
                public void onFailed(Object error) {
                    // On failure only a cancel pingback and a log entry are made; no new login is
                    // submitted.
                    Pingback2.sendCancel(getRpage());
                    PassportLogger.log("AbsPwdLoginUI-->", "onP00223 failed");
                }
            });
        } else {
            AccountUiHelper.toSlideInspection(
                    mActivity, mActivity.getCurrentUIPage(), 3, envResult.getToken(), 0);
        }
    }
}
