/*
 * Runs the page where a user types a new password twice and submits it. Text watchers recompute
 * the strength indicator and enable the submit button. The click handler checks the input locally
 * and then picks one of three AuthManager calls; all three share applyCallback. That callback
 * routes each outcome: to a slide verification whose result returns through onActivityResult into
 * submitWithToken, to a safety-inspection page, to an error dialog, or to the next page chosen by
 * navigateAfterModify. inspectFlag, the phone, area code, email, hidden phone and vcodeAction come
 * from the activity's transform data or from saved state, and they decide which request is sent
 * and where the page goes next.
 */
package com.iqiyi.pui.modifypwd;

import app.login.lite.keyboard.AccountUiHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.auth.PasswordChecker;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.inspection.PhoneSafetyInspectionUI;
import com.iqiyi.pui.util.PageActionUtils;

import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class ModifyPwdApplyUI extends AbsModifyPwdUI {
    private TextView submitButton;
    private EditText passwordInput;
    private EditText confirmInput;
    private ImageView clearPwdButton;
    private ImageView clearConfirmButton;
    private boolean validLength;
    private boolean confirmFilled;
    private boolean inspectFlag;
    private String hiddenPhoneNum;
    private String phoneNumber;
    private String areaCode;
    private String email;
    private int vcodeAction;
    private TextView lowLevelTip;
    private TextView pwdHint;
    private View strengthLayout = null;
    /**
     * Last value computed by the password watcher; onSuccess later reads it for the strength
     * pingback.
     */
    private int strengthLevel = 0;
    /**
     * Shared result handler for modifyByHiddenPhone, modifyByMobileVerify and modifyPwdDirect.
     * Every branch except onComplete first checks isAdded, so a detached page does not touch the
     * activity.
     */
    ExtendedCallback applyCallback = new ExtendedCallback() {
        @Override
        public void onComplete() {
            // Launches slide verification with request code 2. Its result arrives in
            // onActivityResult, which resubmits the password with the returned token.
            ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_P00915", ModifyPwdApplyUI.this.getRpage());
            AccountUiHelper.toSlideVerification(ModifyPwdApplyUI.this.mActivity, ModifyPwdApplyUI.this.mActivity.getCurrentUIPage(), 2);
        }

        @Override
        public void onFailed(final String code, final String msg) {
            if (ModifyPwdApplyUI.this.isAdded()) {
                PassportStatUtils.sendPsprtStat(ModifyPwdApplyUI.this.getRpage(), new String[]{code});
                // For P00159, the page either opens the phone safety inspection (when inspectFlag
                // is set) or shows a failure dialog whose dismissal replaces this page with the
                // modify-password entrance.
                if ("P00159".equals(code)) {
                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                    if (ModifyPwdApplyUI.this.inspectFlag) {
                        PhoneSafetyInspectionUI.launch(ModifyPwdApplyUI.this.mActivity);
                    } else {
                        DialogHelper.showSignInFailedDialogAndTrack(ModifyPwdApplyUI.this.mActivity, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AltPingbackSender.sendPassportAct("psprt_P00159_1/1", ModifyPwdApplyUI.this.getRpage());
                                ModifyPwdApplyUI.this.mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                            }
                        });
                    }
                } else if ("P00223".equals(code)) {
                    // For P00223, the verify-center init request is made only when a user profile
                    // with a non-blank token exists; otherwise the page goes straight to the
                    // inspect-safe page. The loading bar stays up until one of the request's
                    // callbacks dismisses it.
                    if (LoginState.getInstance().getUserProfile() != null && !PBUtils.isBlank(LoginState.getInstance().getUserProfile().getToken())) {
                        PassportApi.requestVerifyCenterInit(ModifyPwdApplyUI.this.phoneNumber, ModifyPwdApplyUI.this.areaCode, new ResponseCallback<PopupConfig>() {
                            @Override
                            public void onSuccess(PopupConfig response) {
                                if (ModifyPwdApplyUI.this.isAdded()) {
                                    // A title of A00000 is handled as success. The response goes
                                    // to AuthManager, the FIDO request is taken from the hint when
                                    // level is 2 and authType is 3 and from the footer otherwise,
                                    // and the finger secret is cleared. Both outcomes end on the
                                    // inspect-safe page.
                                    if ("A00000".equals(response.getTitle())) {
                                        ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                                        AuthManager.getInstance().onResponse(response);
                                        CheckEnvResult result2 = LoginState.getInstance().getUserProfile();
                                        if (result2.getLevel() == 2 && result2.getAuthType() == 3) {
                                            AuthManager.getInstance().setFidoRequest(response.getHint());
                                        } else {
                                            AuthManager.getInstance().setFidoRequest(response.getFooter());
                                        }
                                        AuthManager.getInstance().setFingerSecret2(null);
                                        ModifyPwdApplyUI.this.goInspectSafePage();
                                        return;
                                    }
                                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                                    ModifyPwdApplyUI.this.goInspectSafePage();
                                }
                            }

                            @Override
                            public void onFailed(Object response) {
                                if (ModifyPwdApplyUI.this.isAdded()) {
                                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                                    // Shows the code and message of the original apply failure,
                                    // captured as final parameters, not anything from the init
                                    // response.
                                    ConfirmDialog.showMessage(ModifyPwdApplyUI.this.mActivity, msg, code, ModifyPwdApplyUI.this.getRpage());
                                }
                            }
                        });
                    } else {
                        ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                        ModifyPwdApplyUI.this.goInspectSafePage();
                    }
                } else {
                    // Every other code gets the generic dialog; P00148 also sends one extra
                    // action, which depends on whether LoginState is verifying.
                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                    if ("P00148".equals(code)) {
                        if (LoginState.getInstance().isVerifying()) {
                            AltPingbackSender.sendAct("al_findpwd_mstdev_setrskpwd");
                        } else {
                            AltPingbackSender.sendAct("al_findpwd_phone_setrskpwd");
                        }
                    }
                    ConfirmDialog.showMessage(ModifyPwdApplyUI.this.mActivity, msg, code, ModifyPwdApplyUI.this.getRpage());
                }
            }
        }

        @Override
        public void onNetworkError() {
            if (ModifyPwdApplyUI.this.isAdded()) {
                ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("psprt_timeout", ModifyPwdApplyUI.this.getRpage());
                ToastHelper.showToast(ModifyPwdApplyUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }

        @Override
        public void onSuccess() {
            if (ModifyPwdApplyUI.this.isAdded()) {
                ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                ToastHelper.showToast(ModifyPwdApplyUI.this.mActivity, ModifyPwdApplyUI.this.getString(R.string.psdk_modify_pwd_apply_success));
                // Maps strength 1, 2 and 3 to the weak, medium and strong action names; any other
                // level leaves the name empty.
                int strength = ModifyPwdApplyUI.this.strengthLevel;
                String stat = "";
                if (strength == 1) {
                    stat = "setpwd_weak";
                } else if (strength == 2) {
                    stat = "setpwd_medium";
                } else if (strength == 3) {
                    stat = "setpwd_strong";
                }
                AltPingbackSender.sendPassportAct(stat, ModifyPwdApplyUI.this.getRpage());
                ModifyPwdApplyUI.this.navigateAfterModify();
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_apply;
    }

    /**
     * Needs includeView to be set; bindListeners dereferences every view found here.
     */
    private void bindViews() {
        super.initStrengthViews();
        this.strengthLayout = this.includeView.findViewById(R.id.registerStrengthLayout);
        this.passwordInput = (EditText) this.includeView.findViewById(R.id.et_passwd);
        this.confirmInput = (EditText) this.includeView.findViewById(R.id.et_passwd2);
        this.submitButton = (TextView) this.includeView.findViewById(R.id.tv_submit);
        this.lowLevelTip = (TextView) this.includeView.findViewById(R.id.tv_pwd_level_low_tip);
        this.pwdHint = (TextView) this.includeView.findViewById(R.id.tv_pwd_hint);
        this.clearPwdButton = (ImageView) this.includeView.findViewById(R.id.img_delete_t);
        this.clearConfirmButton = (ImageView) this.includeView.findViewById(R.id.img_delete_b);
    }

    /**
     * The keys match those written in onSaveInstanceState, so onViewCreated can restore the same
     * fields from either source.
     */
    private void readArguments() {
        Object transformData = this.mActivity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle data = (Bundle) transformData;
            this.inspectFlag = data.getBoolean("KEY_INSPECT_FLAG");
            this.phoneNumber = data.getString("phoneNumber");
            this.areaCode = data.getString("areaCode");
            this.vcodeAction = data.getInt("page_action_vcode");
            this.email = data.getString("email");
            this.hiddenPhoneNum = data.getString("psdk_hidden_phoneNum");
            data.getBoolean("is_from_mobile_verify");
        }
    }

    /**
     * Picks the next page from the type of the pending modify-password call. When logged in, type
     * 4 opens UNDERLOGIN and any other type finishes the activity. When logged out, types 1, 2 and
     * 3 open the phone, re-password and mail login pages respectively, and every other type
     * finishes the activity.
     */
    private void navigateAfterModify() {
        int showSecondPage = AuthManager.getInstance().getModifyPwdCall().type;
        if (PassportManager.isLoggedIn()) {
            if (showSecondPage != 4) {
                this.mActivity.finish();
            } else {
                this.mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
            }
        } else if (showSecondPage == 1) {
            this.mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        } else if (showSecondPage == 2) {
            this.mActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
        } else if (showSecondPage == 3) {
            this.mActivity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
        } else if (showSecondPage != 6) {
            this.mActivity.finish();
        } else {
            this.mActivity.finish();
        }
    }

    /**
     * Passes the identifiers on to the inspect-safe page. vcodeAction 11 adds UI_ACTION 200 and 8
     * adds 201; any other value adds no UI_ACTION.
     */
    private void goInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", this.phoneNumber);
        bundle.putString("areaCode", this.areaCode);
        bundle.putString("email", this.email);
        bundle.putInt("page_action_vcode", this.vcodeAction);
        int action = this.vcodeAction;
        if (action == 11) {
            bundle.putInt("UI_ACTION", 200);
        } else if (action == 8) {
            bundle.putInt("UI_ACTION", 201);
        }
        this.mActivity.replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), true, bundle);
    }

    private void bindListeners() {
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ModifyPwdApplyUI modifyPwdApplyUI = ModifyPwdApplyUI.this;
                // Strength is recomputed from the whole current text on every change, not from the
                // changed range.
                modifyPwdApplyUI.strengthLevel = PasswordChecker.getPasswordStrength(modifyPwdApplyUI.passwordInput.getText().toString());
                ModifyPwdApplyUI modifyPwdApplyUI2 = ModifyPwdApplyUI.this;
                modifyPwdApplyUI2.updateStrength(modifyPwdApplyUI2.strengthLevel);
                if (ModifyPwdApplyUI.this.strengthLevel == 1) {
                    // VISIBLE only at level 1. INVISIBLE at other levels keeps the tip's space, so
                    // the layout below does not shift.
                    ModifyPwdApplyUI.this.lowLevelTip.setVisibility(0);
                } else {
                    ModifyPwdApplyUI.this.lowLevelTip.setVisibility(4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean canSubmit = false;
                if (s == null || s.length() <= 0) {
                    // Visibility 8 is GONE, so the clear button disappears whenever the field is
                    // empty.
                    ModifyPwdApplyUI.this.clearPwdButton.setVisibility(8);
                } else {
                    ModifyPwdApplyUI.this.clearPwdButton.setVisibility(0);
                }
                if (s == null) {
                    return;
                }
                if (s.toString().length() > 0) {
                    ModifyPwdApplyUI.this.pwdHint.setVisibility(8);
                    ModifyPwdApplyUI.this.strengthLayout.setVisibility(0);
                } else {
                    ModifyPwdApplyUI.this.strengthLayout.setVisibility(8);
                    ModifyPwdApplyUI.this.pwdHint.setVisibility(0);
                }
                // Accepts lengths 1 to 20; for example, a 21-character entry disables submit. The
                // 8-character minimum is not enforced here; the click handler checks it.
                ModifyPwdApplyUI.this.validLength = s.toString().length() > 0 && s.toString().length() < 21;
                TextView textView = ModifyPwdApplyUI.this.submitButton;
                // Both watchers recompute the button state from the two shared flags, so editing
                // either field updates it correctly.
                if (ModifyPwdApplyUI.this.validLength && ModifyPwdApplyUI.this.confirmFilled) {
                    canSubmit = true;
                }
                textView.setEnabled(canSubmit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        this.confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean canSubmit = false;
                if (s == null || s.length() <= 0) {
                    ModifyPwdApplyUI.this.clearConfirmButton.setVisibility(8);
                } else {
                    ModifyPwdApplyUI.this.clearConfirmButton.setVisibility(0);
                }
                if (s == null) {
                    return;
                }
                // Only checks that the field is non-empty; whether it matches the password is
                // checked on click.
                ModifyPwdApplyUI.this.confirmFilled = s.toString().length() > 0;
                TextView textView = ModifyPwdApplyUI.this.submitButton;
                if (ModifyPwdApplyUI.this.validLength && ModifyPwdApplyUI.this.confirmFilled) {
                    canSubmit = true;
                }
                textView.setEnabled(canSubmit);
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: fields must match, the password must have at least 8
                // characters, then validatePassword applies its own rules. For example, "abc"
                // typed in both fields passes the match check and stops at the length toast.
                String password = ModifyPwdApplyUI.this.passwordInput.getText().toString();
                String passwordConfirm = ModifyPwdApplyUI.this.confirmInput.getText().toString();
                AccountUiHelper.hideSoftkeyboard(ModifyPwdApplyUI.this.mActivity);
                if (!password.equals(passwordConfirm)) {
                    AltPingbackSender.sendPassportAct("psprt_liangcimimashurubuyiyang", ModifyPwdApplyUI.this.getRpage());
                    ConfirmDialog.showMessage(ModifyPwdApplyUI.this.mActivity, ModifyPwdApplyUI.this.getString(R.string.psdk_modify_pwd_apply_notequals), null, "");
                } else if (password.length() < 8) {
                    AltPingbackSender.sendPassportAct("psprt_mimachangduyingweibadaoershigezifu", ModifyPwdApplyUI.this.getRpage());
                    ToastHelper.showToast(ModifyPwdApplyUI.this.mActivity, ModifyPwdApplyUI.this.getString(R.string.psdk_modify_pwd_apply_pwd_length));
                } else {
                    String errorMessage = ModifyPwdApplyUI.this.validatePassword(password);
                    if (errorMessage != null) {
                        ConfirmDialog.showMessage(ModifyPwdApplyUI.this.mActivity, errorMessage, null, "");
                    } else if (ModifyPwdApplyUI.this.inspectFlag) {
                        if (ModifyPwdApplyUI.this.vcodeAction == 11) {
                            ModifyPwdApplyUI.this.modifyByHiddenPhone(password);
                        } else if (ModifyPwdApplyUI.this.vcodeAction == 8) {
                            ModifyPwdApplyUI.this.modifyByMobileVerify(password);
                        }
                    } else {
                        ModifyPwdApplyUI.this.modifyPwdDirect(password);
                    }
                }
            }
        });
        this.clearPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the field's watcher, which hides this button and disables submit.
                ModifyPwdApplyUI.this.passwordInput.setText(null);
            }
        });
        this.clearConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPwdApplyUI.this.confirmInput.setText(null);
            }
        });
    }

    @Override
    protected String getRpage() {
        if (LoginState.getInstance().isVerifying()) {
            return "al_findpwd_mstdev";
        }
        return "al_findpwd_phoneok";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 2 is the slide verification started from the apply callback
        if (requestCode == 2 && resultCode == -1) {
            submitWithToken(data != null ? data.getStringExtra("token") : null);
        } else if (requestCode == 2) {
            this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
            ToastHelper.showToast(this.mActivity, R.string.psdk_modify_pwd_apply_fail);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", this.inspectFlag);
        outState.putString("phoneNumber", this.phoneNumber);
        outState.putString("areaCode", this.areaCode);
        outState.putInt("page_action_vcode", this.vcodeAction);
        outState.putString("email", this.email);
        outState.putString("psdk_hidden_phoneNum", this.hiddenPhoneNum);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // includeView must be set before bindViews, because every view lookup goes through it.
        this.includeView = rootView;
        if (savedInstanceState == null) {
            readArguments();
        } else {
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
            this.areaCode = savedInstanceState.getString("areaCode");
            this.vcodeAction = savedInstanceState.getInt("page_action_vcode");
            this.email = savedInstanceState.getString("email");
            this.hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            savedInstanceState.getBoolean("is_from_mobile_verify");
        }
        // Views are bound before listeners are attached, because the listeners dereference these
        // fields.
        bindViews();
        bindListeners();
        AccountUiHelper.showSoftKeyboard(this.passwordInput, this.mActivity);
        onUICreated();
    }

    /**
     * Reads the password again from passwordInput when it runs. Every outcome, success or failure,
     * ends by opening UNDERLOGIN.
     */
    private void submitWithToken(String captchaToken) {
        PUIPageActivity pUIPageActivity = this.mActivity;
        pUIPageActivity.showLoginLoadingBar(pUIPageActivity.getString(R.string.psdk_loading_wait));
        String password = this.passwordInput.getText().toString();
        AuthManager.getInstance().modifyPasswordByCaptcha2(password, captchaToken, new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (ModifyPwdApplyUI.this.isAdded()) {
                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                    PassportStatUtils.sendPsprtStat(ModifyPwdApplyUI.this.getRpage(), new String[]{code});
                    ModifyPwdApplyUI.this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                    ToastHelper.showToast(ModifyPwdApplyUI.this.mActivity, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (ModifyPwdApplyUI.this.isAdded()) {
                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                    ModifyPwdApplyUI.this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                    ToastHelper.showToast(ModifyPwdApplyUI.this.mActivity, R.string.psdk_modify_pwd_apply_success);
                }
            }

            @Override
            public void onNetworkError() {
                if (ModifyPwdApplyUI.this.isAdded()) {
                    ModifyPwdApplyUI.this.mActivity.dismissLoadingBar();
                    AltPingbackSender.sendPassportAct("psprt_timeout", ModifyPwdApplyUI.this.getRpage());
                    ModifyPwdApplyUI.this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                    ToastHelper.showToast(ModifyPwdApplyUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void modifyByHiddenPhone(String pwd) {
        PUIPageActivity pUIPageActivity = this.mActivity;
        pUIPageActivity.showLoginLoadingBar(pUIPageActivity.getString(R.string.psdk_loading_wait));
        // Sends the hidden phone number and the current finger token with the auth action derived
        // from 11.
        AuthManager.getInstance().changePassword(this.hiddenPhoneNum, pwd, AuthManager.getInstance().getFingerToken(), PageActionUtils.toAuthAction(11), this.applyCallback);
    }

    private void modifyByMobileVerify(String pwd) {
        PUIPageActivity pUIPageActivity = this.mActivity;
        pUIPageActivity.showLoginLoadingBar(pUIPageActivity.getString(R.string.psdk_loading_wait));
        int loginAction = AuthManager.getInstance().getModifyPwdCall().type;
        // Type 3 sends the email as the account; every other type sends phoneNumber.
        String account = loginAction == 3 ? this.email : this.phoneNumber;
        AuthManager.getInstance().findPassword(this.hiddenPhoneNum, account, AuthManager.getInstance().getFingerToken(), pwd, PageActionUtils.toAuthAction(8), this.applyCallback);
    }

    private void modifyPwdDirect(String pwd) {
        PUIPageActivity pUIPageActivity = this.mActivity;
        pUIPageActivity.showLoginLoadingBar(pUIPageActivity.getString(R.string.psdk_loading_wait));
        // The only path that sends just the password, with no phone, token or auth action.
        AuthManager.getInstance().savePassword(pwd, this.applyCallback);
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdApplyUI";
    }
}
