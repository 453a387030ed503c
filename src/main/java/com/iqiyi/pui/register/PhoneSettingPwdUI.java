/*
 * Provides the password page shown after a phone registration or a phone bind, which either sets a
 * password remotely or completes the bind with one. onViewCreated reads auth code, area code,
 * phone number, action type and a baseline flag from the transform bundle. It then sets the title
 * and skip-link visibility from the action type and wires the listeners. Submit requires 8 to 20
 * characters and a null result from validatePassword, then calls setPasswordRemote for action type
 * 1 and bindPhoneNumber otherwise. The back key treats types 1 and 9 as finished. Other types
 * re-bind with an empty password, unless a P00183 failure has set bindingInProgress, in which case
 * the activity finishes. Every network callback checks isAdded before touching the UI.
 */
package com.iqiyi.pui.register;

import app.login.lite.keyboard.AccountUiHelper;

import ui.dialog.DialogHelper;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.PasswordChecker;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.modifypwd.AbsModifyPwdUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * 手机注册/绑定注册成功后设置密码
 */
public class PhoneSettingPwdUI extends AbsModifyPwdUI {
    private TextView titleText;

    /**
     * 密码输入框
     */
    private EditText passwordEdit;
    private TextView submitButton;

    /**
     * 下次一定
     */
    private TextView skipText;
    private CheckBox showPasswordCheck;

    /**
     * 密码强度
     */
    private int strength = 0;
    private ImageView clearButton;

    /**
     * authCode, areaCode and phoneNumber are used only as arguments to bindPhoneNumber.
     */
    private String authCode;
    private String areaCode;
    private String phoneNumber;
    /**
     * Captured from the input on submit. The back-key bind path overwrites it with "".
     */
    private String password;
    /**
     * 页面方案 1-注册 9-验证后设置
     */
    private int actionType;
    /**
     * Together with PassportSpUtils.isGuideEditUserInfoAfterRegister(), decides whether success
     * opens the edit-personal-info page, and it is forwarded to that page.
     */
    private boolean isBaseLine;
    /**
     * Set by the skip link so that the back handling suppresses the psprt_back pingback.
     */
    private boolean skipClicked = false;
    /**
     * Reset to false when each request starts and set true only by a P00183 bind failure. While
     * true, the back key finishes the activity instead of binding again.
     */
    private boolean bindingInProgress = false;

    /**
     * Resets the device state to 0. When the intent's "registerid" extra is 1, it notifies the
     * config's onRegistered hook and shows a toast before routing to the next page.
     */
    private void onSetPwdSuccess() {
        UserInfoHelper.setDeviceState(0);
        if (PBUtils.getIntExtra(mActivity.getIntent(), "registerid", 0) == 1) {
            PassportManager.getConfig().onRegistered(mActivity);
            ToastHelper.showToast(mActivity, R.string.psdk_phone_my_account_vip_festival);
        }
        AccountUiHelper.hideSoftkeyboard(mActivity);
        if (isBaseLine && PassportSpUtils.isGuideEditUserInfoAfterRegister()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBaseLine", isBaseLine);
            mActivity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, bundle);
        } else {
            exitPage();
        }
    }

    /**
     * Must run after readTransformData, because actionType decides the title and skip link.
     * initStrengthViews supplies the strength bars and tips that setButtonsVisible toggles.
     */
    private void initViews() {
        super.initStrengthViews();
        titleText = (TextView) includeView.findViewById(R.id.tv_setPwd_text);
        passwordEdit = (EditText) includeView.findViewById(R.id.et_passwd);
        submitButton = (TextView) includeView.findViewById(R.id.tv_submit);
        skipText = (TextView) includeView.findViewById(R.id.tv_skip);
        showPasswordCheck = (CheckBox) includeView.findViewById(R.id.cb_show_passwd);
        clearButton = (ImageView) includeView.findViewById(R.id.img_delete_b);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText(null);
            }
        });
        // Registration keeps the skip link only when the SDK setting allows skipping; every other
        // action type hides it.
        if (actionType == 1) {
            titleText.setText(R.string.psdk_phone_my_account_reg_success);
            if (!PassportManager.getSdkSettings().isSkipSetPwdEnabled()) {
                skipText.setVisibility(View.GONE);
            }
        } else {
            titleText.setText(R.string.psdk_phone_my_account_bind_success);
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * Without a Bundle every field keeps its default, so actionType 0 takes the bind path and the
     * "bn_set_pwd" rpage.
     */
    private void readTransformData() {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            authCode = bundle.getString("authCode");
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            actionType = bundle.getInt("page_action_vcode");
            isBaseLine = bundle.getBoolean("isBaseLine");
        }
    }

    private void exitPage() {
        // An error count of -2 sends the user to the UNDERLOGIN page; otherwise the activity
        // closes.
        if (LoginState.getInstance().getErrorCount() == -2) {
            // 设备被锁，支持人工申诉
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            mActivity.finish();
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhoneNumber() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_tips_binding));
        // Clearing the flag first means a P00183 from an earlier attempt cannot make the back key
        // finish after a new request.
        setBindingInProgress(false);
        // Action type 9 marks a bind that follows a verification code.
        boolean vcodeBind = actionType == 9;
        AuthManager.getInstance().bindPhoneNumber(vcodeBind, areaCode, phoneNumber,
                authCode, password, new SimpleCallback() {
                    @Override
                    public void onFailed(final String code, final String error) {
                        // The fragment may be detached while the request is pending, so the
                        // callback returns early rather than touching views.
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        PassportStatUtils.sendPsprtStat(getRpage(), code);
                        if (!PBUtils.isBlank(error)) {
                            // P00183 with a message shows the sign-in-failed dialog and arms
                            // bindingInProgress. Other codes show the server message in a
                            // ConfirmDialog, and a blank message falls back to the generic
                            // bind-failure text.
                            if ("P00183".equals(code)) {
                                DialogHelper.showSignInFailedDialog(mActivity, error, null);
                                setBindingInProgress(true);
                            } else {
                                ConfirmDialog.showMessage(mActivity,
                                        error, code, getRpage());
                            }
                        } else {
                            ConfirmDialog.showMessage(mActivity,
                                    mActivity.getString(R.string.psdk_phone_my_account_bind_fail),
                                    code, getRpage());
                        }
                        AccountUiHelper.hideSoftkeyboard(mActivity);

                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        ToastHelper.showToast(mActivity,
                                R.string.psdk_phone_my_account_bind_fail);
                        AltPingbackSender.sendPassportAct(
                                "psprt_timeout", getRpage());
                        AccountUiHelper.hideSoftkeyboard(mActivity);
                    }

                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        ToastHelper.showToast(mActivity,
                                R.string.psdk_phone_my_account_bind_success);
                        AccountUiHelper.hideSoftkeyboard(mActivity);
                        exitPage();
                    }
                });
    }

    private void setupListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strength = PasswordChecker
                        .getPasswordStrength(passwordEdit.getText().toString());
                setStrengthLevel(strength, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (s == null) return;
                // Enabled for lengths 1 to 20. The click handler then rejects anything under 8, so
                // the accepted range is 8 to 20; for example, 21 characters keep the button
                // disabled.
                boolean visible = (s.toString().length() > 0 && s.toString().length() < 21);
                submitButton.setEnabled(visible);
                boolean showProgress = s.toString().length() > 0;
                // The strength bars and tips appear once any text is typed.
                setButtonsVisible(showProgress);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: an empty value gets a too-short dialog, a length
                // under 8 gets a toast, and a non-null validatePassword message gets a dialog.
                // Only a value that passes all three reaches a request.
                password = passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    if (password.length() < 8) {
                        AltPingbackSender.sendPassportAct("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                        ToastHelper.showToast(mActivity,
                                getString(R.string.psdk_modify_pwd_apply_pwd_length));
                        return;
                    }
                    String result = validatePassword(password);
                    if (result != null) {
                        ConfirmDialog.showMessage(mActivity, result, null, "");
                        return;
                    }
                    if (actionType == 1) {// 手机注册
                        setPassword();
                    } else {
                        bindPhoneNumber();
                    }
                } else {
                    AltPingbackSender.sendPassportAct("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ConfirmDialog.showMessage(mActivity,
                            mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null,
                            "");
                }
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("skipsetpwd",
                        getRpage());
                // Set before the back key is sent, so onKeyDown sees it when that key arrives
                // there.
                skipClicked = true;
                mActivity.sendBackKey();
            }
        });
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AltPingbackSender.sendPassportAct("psprt_swvisi", getRpage());
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordEdit.setSelection(passwordEdit.length());// 将光标定位到最后
                // Stored so the next setup starts in the same mode, as read just below.
                PassportWorker.setShowPasswordChecked(isChecked);
            }
        });
        // Applies the stored show-password choice before syncing the checkbox to it.
        boolean show = PassportWorker.isShowPasswordChecked();
        if (show) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPasswordCheck.setChecked(show);
    }

    /**
     * Used only for registration (action type 1). A P00148 failure shows the dialog and also sends
     * a pingback chosen by the device and login state.
     */
    private void setPassword() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        setBindingInProgress(false);
        AuthManager
                .getInstance()
                .setPasswordRemote(password, false, new SimpleCallback() {
                    @Override
                    public void onFailed(final String code, final String error) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        PassportStatUtils.sendPsprtStat(getRpage(), code);
                        ConfirmDialog.showMessage(mActivity, error, code, getRpage());
                        if ("P00148".equals(code)) {  // RSK set password
                            if (LoginState.getInstance().isSecureDevice()) {
                                AltPingbackSender.sendAct("ol_verification_setrskpwd");
                            } else if (LoginState.getInstance().isPwdLogin()) {
                                AltPingbackSender.sendAct("al_verification_setrskpwd");
                            } else {
                                AltPingbackSender.sendAct("set_pwd_rsk");
                            }
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        AltPingbackSender.sendPassportAct(
                                "psprt_timeout", getRpage());
                        ToastHelper.showToast(mActivity,
                                R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess() {
                        // The last login way is recorded before the isAdded check, so it is saved
                        // even if the page has already been detached.
                        LoginPrefs.setLastLoginWay("LoginByPhoneUI");
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();

                        // Only strengths 1, 2 and 3 send a pingback. For example, a 0 left from a
                        // field that was never edited sends none.
                        switch (strength) {
                            case 1:
                                AltPingbackSender.sendPassportAct(
                                        "setpwd_weak", getRpage());
                                break;
                            case 2:
                                AltPingbackSender.sendPassportAct(
                                        "setpwd_medium", getRpage());
                                break;
                            case 3:
                                AltPingbackSender.sendPassportAct(
                                        "setpwd_strong", getRpage());
                                break;
                            default:
                                break;
                        }
                        onSetPwdSuccess();
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    protected String getPageTag() {
        return "PhoneSettingPwdUI";
    }

    @Override
    protected String getRpage() {
        // Type 1 gives "set_pwd". Type 9 splits by secure device, then password login, then
        // neither. Any other type gives "bn_set_pwd".
        if (actionType == 1) {
            return "set_pwd";
        } else if (actionType == 9) {
            if (LoginState.getInstance().isSecureDevice()) {
                return "ol_verification_setpwd";
            } else if (LoginState.getInstance().isPwdLogin()) {
                return "al_verification_setpwd";
            } else {
                return "verification_setpwd";
            }
        } else {
            return "bn_set_pwd";
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Always consumes the back key; every other key returns false. Types 1 and 9 treat back as
        // finishing the flow without a password. The remaining types bind with an empty password
        // unless bindingInProgress is set.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (!skipClicked) {
                AltPingbackSender.sendPassportAct("psprt_back", getRpage());
            }
            int type;
            type = actionType;
            if (type == 1
                    || type == 9) {
                onSetPwdSuccess();
            } else {
                if (bindingInProgress) {
                    mActivity.finish();
                } else {
                    password = "";
                    bindPhoneNumber();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * includeView must be set before view lookup, transform data must be read before initViews
     * uses actionType, and listeners are wired only after their views exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        readTransformData();
        initViews();
        setupListeners();
        AccountUiHelper.showSoftKeyboard(passwordEdit, mActivity);
        onUICreated();
    }

    private void setBindingInProgress(boolean inProgress) {
        this.bindingInProgress = inProgress;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the bars and tips keep their layout space while hidden.
     */
    private void setButtonsVisible(boolean visible) {
        if (visible) {
            strengthBar1.setVisibility(View.VISIBLE);
            strengthBar2.setVisibility(View.VISIBLE);
            strengthBar3.setVisibility(View.VISIBLE);
            strengthTips.setVisibility(View.VISIBLE);
        } else {
            strengthBar1.setVisibility(View.INVISIBLE);
            strengthBar2.setVisibility(View.INVISIBLE);
            strengthBar3.setVisibility(View.INVISIBLE);
            strengthTips.setVisibility(View.INVISIBLE);
        }
    }
}
