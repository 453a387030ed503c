/*
 * Runs the password login form of a lite passport dialog: phone and password fields, a region
 * picker and alternative login entries. The login button is enabled only while the password is
 * non-empty and the phone passes a per-region check. Submission goes through a LoginPresenterImpl,
 * which reports progress and results back through the LoginView callbacks. createContentView binds
 * the core views, then calls initViews and initRegion. Picker results and verification tokens come
 * back through onActivityResult and are resubmitted with submitLoginWithCode, while failures are
 * dispatched by error code.
 */
package com.iqiyi.pui.lite;

import app.login.lite.keyboard.AccountUiHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.LoginView;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Subclasses must supply getPageTag; the other protected methods are defaults they may override.
 * The class is the click listener for the login and SMS entries and the LoginView that its own
 * presenter calls back into.
 */
public abstract class AbsLiteSuperPwdLoginUI extends LiteBaseFragment
        implements View.OnClickListener, LoginView {
    private TextView loginButton;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private ImageView phoneClearIcon;
    private ImageView pwdClearIcon;
    private View forgetPwdView;
    /**
     * Bound from the layout in initViews and filled by initOtherLoginWays, which subclasses may
     * override.
     */
    protected LiteOwvView otherLoginView;

    private View rootView;
    /**
     * Created in createContentView with this fragment as its view; every submit path goes through
     * it, so no login can be sent before createContentView has run.
     */
    private LoginPresenter loginPresenter;

    /**
     * Dialing code without the "+", such as "86". initRegion sets it from saved prefs or a
     * default, and a picker result replaces it; it drives isPhoneInputValid and is sent with every
     * login.
     */
    private String areaCode;
    private String areaName;

    protected TextView regionText;
    /**
     * Maintained by the password watcher: true once the field holds at least one character, and
     * combined with isPhoneInputValid for the button state.
     */
    private boolean isPwdFilled;


    /**
     * Resubmits the current area code, phone and password together with a verification token;
     * showAccountInfo uses it after the fingerprint-signature check.
     */
    private void loginWithToken(String token) {
        loginPresenter.submitLoginWithCode(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
    }

    private String getAreaCode()    {
        return areaCode;
    }

    private String getAreaName()    {
        return areaName;
    }

    /**
     * Returns the real number behind a masked display. When the field contains '*' and equals the
     * formatted form of the session's stored token, the stored token is returned; otherwise the
     * typed text is returned. The phone watcher stores unmasked input as that token, which keeps
     * the two paired.
     */
    private String getPhoneNumber() {
        String phoneNumber = phoneEdit.getText().toString();
        String token = UserSession.getInstance().getSmsToken();
        if (!PBUtils.isBlank(phoneNumber) && phoneNumber.contains("*")) {
            String temp =AccountUiHelper.getFormatNumber("", token);
            if (temp.equals(phoneNumber)) {
                phoneNumber = token;
            }
        }
        return phoneNumber;
    }

    /**
     * For the error counts listed here the activity simply closes. Otherwise a warning offers to
     * change the password or to cancel. Changing registers a modify-password call, opens the
     * account activity and closes the host; cancelling closes the activity. The pingback after the
     * dialog records that the tip was shown.
     */
    private void showMustChangePwdTip() {
        if(  LoginState.getInstance().getErrorCount()==7 ||  LoginState.getInstance().getErrorCount()==17 ||  LoginState.getInstance().getErrorCount()==30){
            activity.finish();
            return;
        }
        ConfirmDialog.showWarn(activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_phone_my_account_mustchangepsw), getString(R.string.psdk_phone_my_account_mustchangepsw1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("CoAttack_tip_chgpwd", "CoAttack_tip");
                AuthManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                AccountUiHelper.toAccountActivity(activity, 15);
                finishHostActivity();
            }
        }, getString(R.string.psdk_phone_my_account_mustchangepsw3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("CoAttack_tip_cancel", "CoAttack_tip");
                activity.finish();
            }
        });
        AltPingbackSender.sendAct("CoAttack_tip");
    }

    /**
     * The left SMS entry is always shown and routes through onClick. The middle mobile entry
     * appears only when the mobile SDK is enabled, and the right finger entry only when
     * canUseFingerLogin is true. In that case a finger check is also started right away.
     */
    private void initLoginModeButtons() {
        TextView verifyWaySms = rootView.findViewById(R.id.psdk_change_left_tv);
        verifyWaySms.setText(getSmsLoginText());
        verifyWaySms.setOnClickListener(this);

        if (PassportHelper.isMobileSdkEnable(activity)) {
            TextView verifyWayMobile = rootView.findViewById(R.id.psdk_change_middle_tv);
            rootView.findViewById(R.id.psdk_change_middle_line).setVisibility(View.VISIBLE);
            verifyWayMobile.setVisibility(View.VISIBLE);
            verifyWayMobile.setText(getString(R.string.psdk_login_by_mobile));
            verifyWayMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendActEmbedFull(getOtherWayRpage(), "Passport", getRpage());
                    PassportHelper.obtainPhoneNumAndJump(activity, AbsLiteSuperPwdLoginUI.this);
                }
            });
        }
        if (canUseFingerLogin()) {
            TextView verifyWay3 = rootView.findViewById(R.id.psdk_change_right_tv);
            View rightLine = rootView.findViewById(R.id.psdk_change_right_line);
            verifyWay3.setVisibility(View.VISIBLE);
            verifyWay3.setText(getString(R.string.psdk_login_by_finger));
            rightLine.setVisibility(View.VISIBLE);
            verifyWay3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendActEmbedFull(getFingerRpage(), "Passport", getRpage());
                    tryFingerLogin(activity);
                }
            });
            com.iqiyi.pui.login.finger.FingerLoginHelper.tryStartFingerCheck(activity, false);
        }
    }

    /**
     * A subclass-fixed phone is accepted when it is non-empty and passes the CallerUtils format
     * check. Anything else falls through to the length rule, so with area "86" the ten characters
     * "1380013800" stay invalid until the eleventh digit is typed.
     */
    private boolean isPhoneInputValid() {
        if (phoneEdit.length() != 0 && isPhoneFixed() && CallerUtils.isPhoneFormatValid(phoneEdit.getText().toString())) {
            return true;
        }
        // 中国大陆手机号11位，台湾手机号10位，其他地区非空即可
        switch (getAreaCode()) {
            case "86": {
                return phoneEdit.length() == 11;
            }
            case "886": {
                return phoneEdit.length() == 10;
            }
            default: {
                return phoneEdit.length() != 0;
            }
        }
    }

    private void gotoAccountPage() {
        AccountUiHelper.toAccountActivity(activity, 48);
    }

    /**
     * Passes the resolved phone as both the account to verify and the phone number, together with
     * the region and a security flag, to host page 6100. It is reached from error P00159 and from
     * level 3 in showAccountInfo.
     */
    private void jumpToVerifyPage() {
        Bundle args = new Bundle();
        args.putString("to_verify_account", getPhoneNumber());
        args.putString("phoneNumber", getPhoneNumber());
        args.putString("areaCode", getAreaCode());
        args.putString("areaName", getAreaName());
        args.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, args);
    }

    /**
     * Tokens are cleared first so a leftover one is not sent with this attempt. With no network,
     * the button that onClick disabled is recomputed here, because no hideLoading follows.
     * Otherwise the method records the account change, hides the keyboard, starts the login
     * pingback and submits, after which the presenter drives the loading and result callbacks.
     */
    private void doLogin() {
        PassportHelper.clearAllTokens();
        if (!isNetworkAvailable()) {
            ToastHelper.showToast(activity, R.string.psdk_net_err);
            updateLoginButton();
            return;
        }
        LoginState.getInstance().onAccountChanged(getAreaName());
        PBUtils.hideSoftInputForView(pwdEdit);
        Pingback2.startLoginPingback(getRpage(), "ppwd");
        loginPresenter.submitLogin(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString());
    }

    private void handleLoginError(String code, String msg) {
        // A switch on a null String throws NullPointerException, so a blank or null code becomes
        // "", which lands in the default branch.
        if (PBUtils.isBlank(code)) {
            code = "";
        }
        // The stat is sent for every failure before the code is dispatched.
        PassportStatUtils.sendPsprtStat(getRpage(), code);
        switch (code) {
            case "P00108": {//手机未注册
                AltPingbackSender.sendPassportAct("psprt_go2reg", "al_noreg");
                ToastHelper.showToast(activity, R.string.psdk_account_not_register);
                Bundle args = new Bundle();
                args.putBoolean("isBaseLine", true);
                args.putString("areaCode", getAreaCode());
                args.putString("areaName", getAreaName());
                // The SMS page is prefilled with the number only when the phone is not fixed by a
                // subclass.
                if (!isPhoneFixed()) {
                    args.putString("phoneNumber", getPhoneNumber());
                }
                LiteSmsLoginUI.launch(activity, args);
                dismiss();
                return;
            }
            case "P00159": {
                jumpToVerifyPage();
                return;
            }
            case "P00117": {
                AltPingbackSender.sendAct("al_ronpwd");
                ToastHelper.showToast(activity, msg);
                return;
            }
            case "P00119": {
                AltPingbackSender.sendAct("al_fgtpwd");
                // P00119 shows the default wrong-password text, while P00125 below shows the
                // server's message in the same dialog.
                showWrongPwdDialog(null, "al_fgtpwd");
                return;
            }
            case "P00125": {
                AltPingbackSender.sendAct("al_fgtpwd");
                showWrongPwdDialog(msg, "al_fgtpwd");
                return;
            }
            default: {
                // Shows the message with the code appended, so message "Busy" and code "E1" become
                // "Busy(E1)".
                ToastHelper.showToast(activity, msg + "(" + code + ")");
                return;
            }
        }
    }

    /**
     * Hides the icon with GONE for null or empty text; the focus listener separately uses
     * INVISIBLE when the field loses focus.
     */
    private void updatePhoneClearIcon(Editable s) {
        if (s != null && s.length() > 0) {
            phoneClearIcon.setVisibility(View.VISIBLE);
        } else {
            phoneClearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the button with the same rule the watchers use. It is needed after a region
     * change, which can flip the length rule without any text edit, and after a network failure.
     */
    private void updateLoginButton() {
        setLoginButtonEnabled(isPwdFilled && isPhoneInputValid());
    }

    /**
     * A saved region code takes precedence, and its name is read from prefs as well. Without one,
     * the isTaiwan config picks "886" or "86" with the matching localized name. This must run
     * after initViews, where regionText is bound.
     */
    private void initRegion() {
        String regionCode = LoginPrefs.getRegionCode();
        areaName = LoginPrefs.getRegionName();
        if (!TextUtils.isEmpty(regionCode)) {
            areaCode = regionCode;
            regionText.setText("+" + areaCode);
        } else {
            boolean isTaiwan = PassportManager.getConfig().isTaiwan();
            areaCode = isTaiwan ? "886" : "86";
            areaName = activity.getString(isTaiwan ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            regionText.setText("+" + areaCode);
        }
    }

    /**
     * Shared by the forget-password link and the wrong-password dialog.
     */
    private void gotoForgetPassword() {
        AltPingbackSender.sendPassportAct("psprt_findpwd", getRpage());
        PBUtils.hideSoftInputForView(pwdEdit);
        gotoAccountPage();
    }

    abstract protected String getPageTag();

    /**
     * Default layout; a replacement must contain every view id looked up in createContentView and
     * initViews.
     */
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_password, null);
    }
    protected String getSmsLoginText() {
        return getString(R.string.psdk_login_by_sms);
    }

    protected void initOtherLoginWays() {
        otherLoginView.setInitDatas(this, thirdLoginPresenter, getRpage());
    }


    /**
     * Relies on createContentView having already bound rootView, loginButton, pwdEdit and
     * pwdClearIcon, because the watchers and listeners below use them.
     */
    public void initViews() {
        regionText = rootView.findViewById(R.id.phone_my_account_region_choice);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUiHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                intent.putExtra("KEY_AREA_TYPE", 1);
                // Request code 0 marks the region picker; onActivityResult reads the chosen Region
                // from the "region" extra.
                startActivityForResult(intent, 0);
            }
        });

        phoneClearIcon = rootView.findViewById(R.id.img_delete_t);
        phoneClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText(null);
            }
        });

        TextView protocolText = rootView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(activity, protocolText);
        phoneEdit = rootView.findViewById(R.id.et_phone);
        // The hook runs before the initial icon update and the watcher. Text a subclass puts in
        // here is reflected in the icon, and the watcher only sees later edits.
        onPhoneInputBound(phoneEdit);
        updatePhoneClearIcon(phoneEdit.getText());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePhoneClearIcon(s);
                loginButton.setEnabled(isPwdFilled && isPhoneInputValid());
                // Only unmasked input in an editable field is saved as the session token, and the
                // phone-bound flag is then cleared. Masked text is left alone so getPhoneNumber
                // can still map it back.
                if(! String.valueOf(s).contains("*") && !isPhoneFixed()) {
                    UserSession.getInstance().setSmsToken(String.valueOf(s));
                    UserSession.getInstance().setPhoneBound(false);
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                } else if (!PBUtils.isBlank(phoneEdit.getText().toString())) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null or empty text hides the icon; a null Editable returns before isPwdFilled is
                // touched, so the flag keeps its last value.
                if (s == null || s.length() <= 0) {
                    pwdClearIcon.setVisibility(View.GONE);
                } else {
                    pwdClearIcon.setVisibility(View.VISIBLE);
                }
                if (s == null) {
                    return;
                }
                isPwdFilled = (s.toString().length() != 0);
                loginButton.setEnabled(isPwdFilled && isPhoneInputValid());
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pwdClearIcon.setVisibility(View.INVISIBLE);
                } else if (!PBUtils.isBlank(pwdEdit.getText().toString())) {
                    pwdClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        CheckBox cb_show_pwd = rootView.findViewById(R.id.cb_show_passwd);
        cb_show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 145: 可见密码，129: 隐藏密码
                if (isChecked) {
                    pwdEdit.setInputType(145);
                } else {
                    pwdEdit.setInputType(129);
                }
                // Puts the cursor back at the end of the password after the input type changes.
                pwdEdit.setSelection(pwdEdit.length());
                // Persisted so that the next opening restores the choice in the code below.
                PassportWorker.setShowPasswordChecked(isChecked);
            }
        });
        // The saved choice is applied directly, because setChecked fires the listener only when
        // the checked state actually changes.
        final boolean showPwd = PassportWorker.isShowPasswordChecked();
        if (showPwd) {
            pwdEdit.setInputType(145);
        } else {
            pwdEdit.setInputType(129);
        }
        cb_show_pwd.setChecked(showPwd);
        initLoginModeButtons();
        otherLoginView = rootView.findViewById(R.id.other_lite_way_view);
        initOtherLoginWays();
    }

    /**
     * No-op hook for subclasses that need the phone field, for example to prefill it.
     */
    protected void onPhoneInputBound(EditText phoneEdit) {

    }

    /**
     * When a subclass returns true, the phone takes the format-check shortcut in
     * isPhoneInputValid, is left out of the SMS arguments on P00108, and typed text is not stored
     * as the session token.
     */
    protected boolean isPhoneFixed() {
        return false;
    }


    /**
     * Only RESULT_OK is handled. Request 0 is the region picker, and 1502 (slide inspection
     * started in showAccountInfo) and 1501 both resubmit the login with the returned token.
     * Request 102 is treated as a completed login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                // The button is recomputed because the new area changes the phone length rule, and
                // the prefs are saved so initRegion restores this region next time.
                updateLoginButton();
                regionText.setText("+" + areaCode);
                LoginPrefs.setRegionCode(areaCode);
                LoginPrefs.setRegionName(region.regionName);
                areaName = region.regionName;
            }
        } else if(requestCode == 1502 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            loginPresenter.submitLoginWithCode(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
        }  else if(requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            loginPresenter.submitLoginWithCode(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
        } else if(resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }
    }

    public String getFingerRpage() {
        return "pssdkhf-psph-f";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is disabled before the request to block repeated taps; hideLoading or the
        // no-network path in doLogin re-enables it.
        if (id == R.id.tv_login) {
            setLoginButtonEnabled(false);
            AltPingbackSender.sendActEmbedFull(getLoginRpage(), "Passport", getRpage());
            doLogin();
        } else if (id == R.id.psdk_change_left_tv) {
            AltPingbackSender.sendActEmbedFull(getSmsRpage(), "Passport", getRpage());
            LiteSmsLoginUI.launch(activity);
            dismiss();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Presenter callbacks do nothing once the fragment is no longer added, because the methods
        // below use getString and the activity.
        if (!isAdded()) {
            return;
        }
        LoginPrefs.setLastLoginWay(getPageTag());
        UserInfoHelper.setDeviceState(0);
        AltPingbackSender.sendActEmbed(getSuccessRpage());
        PassportManager.getConfig().getLoginListener().onLogin();
        ToastHelper.showToast(activity,
                getString(com.iqiyi.psdk.baseui.R.string.psdk_login_success));
        AccountUiHelper.hideSoftkeyboard(activity);
        LoginPrefs.setLastLoginWay("login_last_by_pwd");
        // Routes after success: a must-change-password tip when a refresh is needed, or a
        // phone-binding page chosen by email activation, which then closes the host. Otherwise
        // afterLoginSuccess runs.
        if (LoginState.getInstance().isNeedRefresh()) {
            showMustChangePwdTip();
        } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
            if (UserVipHelper.isEmailActivated()) {
                AccountUiHelper.toAccountActivity(activity, 8);
            } else {
                AccountUiHelper.toAccountActivity(activity, 3);
            }
            finishHostActivity();
        } else {
            afterLoginSuccess();
        }
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void showNewDevice() {
        if (!isAdded()) {
            return;
        }
        AltPingbackSender.sendPassportAct("psprt_P00801", getRpage());
        AccountUiHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void showMessage(String message) {
        if (!isAdded()) {
            return;
        }

        // The confirm button closes the host activity; the other button only dismisses the dialog
        // and leaves the form open.
        ConfirmDialog.showOptional(activity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishHostActivity();
                    }
                }, true);
    }

    @Override
    public void showNetworkError() {
        if (!isAdded()) {
            return;
        }
        ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void showNewDeviceH5() {
        if (!isAdded()) {
            return;
        }
        AltPingbackSender.sendPassportAct("psprt_P00803", getRpage());
        AccountUiHelper.hideSoftkeyboard(activity);
        AccountUiHelper.toAccountActivity(activity, 29);
        finishHostActivity();
    }

    @Override
    public void showVerifyPhone() {
        if (!isAdded()) {
            return;
        }
        AltPingbackSender.sendPassportAct("psprt_P00807", getRpage());
        AccountUiHelper.hideSoftkeyboard(activity);
        // Offline mode is cleared and the biometric-login flag is set before account page 16 opens
        // and the host closes.
        LoginState.getInstance().setOfflineMode(false);
        LoginState.getInstance().setBiometricLogin(true);
        AccountUiHelper.toAccountActivity(activity, 16);
        finishHostActivity();
    }

    @Override
    public void showLoginFailed(String code, String msg) {
        if (!isAdded()) {
            return;
        }
        handleLoginError(code, msg);
    }

    /**
     * A null message is replaced by the default wrong-password text. The three buttons lead to SMS
     * login, forgot password or cancel, and block tags each pingback with the calling error's
     * label.
     */
    private void showWrongPwdDialog(String msg, final String block) {
        if (msg == null) {
            msg = activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        ConfirmDialog.showQuestion(activity, msg, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("psprt_go2sl", block);
                        Bundle args = new Bundle();
                        args.putString("areaCode", getAreaCode());
                        args.putString("areaName", getAreaName());
                        // The phone is prefilled on the SMS page only when it is valid for the
                        // current area.
                        if (CallerUtils.isPhoneValidForArea(getAreaCode(), getPhoneNumber())) {
                            args.putString("phoneNumber", getPhoneNumber());
                        }
                        LiteSmsLoginUI.launch(activity, args);
                        dismiss();
                    }
                }, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("lost_pwd", block);
                        gotoForgetPassword();
                    }
                }, activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("psprt_cncl", block);
                    }
                });
    }

    public String getOtherWayRpage() {
        return "pssdkhf-psph-oc";
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) {
            return;
        }
        // Pairs with the disable in onClick and re-enables the button once a request finishes.
        setLoginButtonEnabled(true);
        activity.dismissLoadingBar();
    }

    protected void setLoginButtonEnabled(boolean enabled) {
        // The null check lets this run before the login button is bound.
        if ( loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    @Override
    public void showProtectDialog(String token) {
        if (!isAdded()) {
            return;
        }
        PassportHelper.showLoginProtectPage(activity, token, getRpage());
    }

    public String getSmsRpage() {
        return "pssdkhf-psph-msg";
    }


    public String getLoginRpage() {
        return "pssdkhf-psphlg";
    }

    public String getSuccessRpage() {
        return "pssdkhf-psphscs";
    }

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        // Binding order matters. The presenter, login button and password views are set before
        // initViews, whose watchers use them. initRegion runs after initViews because it needs
        // regionText.
        activity.getContentView().setVisibility(View.VISIBLE);
        rootView = createContentView();
        loginPresenter = new LoginPresenterImpl(this);
        loginButton = rootView.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        pwdEdit = rootView.findViewById(R.id.et_pwd);
        pwdClearIcon = rootView.findViewById(R.id.img_delete_b);
        forgetPwdView = rootView.findViewById(R.id.tv_forget_pwd);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoForgetPassword();
            }
        });
        pwdClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });
        initViews();
        initRegion();
        AltPingbackSender.sendActEmbed(getRpage());
        return wrapView(rootView);
    }

    @Override
    protected void handleBackKey() {
        // Back sends a cancel pingback and closes the whole host activity.
        Pingback2.sendCancel(getRpage());
        finishHostActivity();
    }

    public String getRpage() {
        return "pssdkhf-psph";
    }

    @Override
    public void showAccountInfo(CheckEnvResult result) {
        // Level 3 goes to the verify page. Otherwise authType 11 verifies a device fingerprint
        // signature against the token, and every other type opens slide inspection.
        if (isAdded() && result != null) {
            if (result.getLevel() == 3) {
                jumpToVerifyPage();
                return;
            }
            final int authType = result.getAuthType();
            final String token = result.getToken();
            PassportLogger.log("AbsLiteSuperPwdLoginUI", "onP00223 token received");

            if(authType == 11) {
                final String signature = FingerPrintHelper.getFingerPrint();
                VerifyUtils2.verify(activity, token, signature, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String newToken) {
                        // Posted to the main handler so loginWithToken, which reads the EditText
                        // contents, runs on the main thread.
                        PBUtils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A blank token from verification falls back to the token from the
                                // original result.
                                loginWithToken(PBUtils.isBlank(newToken) ? token : newToken);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object object) {
                        Pingback2.sendCancel(getRpage());
                        PassportLogger.log("AbsLiteSuperPwdLoginUI", "onP00223 failed");
                    }
                });
            } else {
                // The slide inspection result returns to onActivityResult under request code 1502,
                // which resubmits the login with its token.
                AccountUiHelper.toSlideInspection(activity, this, 1502, token, 0);
            }
        }
    }
}
