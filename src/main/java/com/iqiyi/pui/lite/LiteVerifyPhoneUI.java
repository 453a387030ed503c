/*
 * Shows a lite phone-verification dialog that switches between three mutually exclusive panels:
 * phone entry, one-key local-number verification, and a forbidden notice. On creation it reads its
 * arguments and restores region and phone. It then either consults the stored VerifyInfo directly
 * (second inspection) or prefetches a local-number token and checks it. Checks made through
 * VerifyHelper report back by callbacks, and an empty-string error code routes into
 * handleVerifyType. That method picks the normal send, a secondary SMS verification or the
 * forbidden panel from VerifyInfo's type and action. The callbacks share and overwrite the
 * areaCode, phoneNumber, verifyToken and token fields, so results depend on which callback ran
 * last.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ThemeConfig;
import com.iqiyi.passportsdk.request.DeviceStatStore;
import com.iqiyi.passportsdk.request.SendCodeCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.ErrorStatistics;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pui.dialog.DialogUtils;
import com.iqiyi.pui.util.VcodeUtils;
import com.iqiyi.pui.verification.SmsVerifyHelper;
import com.iqiyi.pui.verification.VerifyCallback;
import com.iqiyi.pui.verification.VerifyDoneCallback;
import com.iqiyi.pui.verification.VerifyHelper;
import com.iqiyi.psdk.base.SessionUtils;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.StringUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;

import passport.ui.page.stat.PageStatistics;

/**
 * Dialog fragment; it is also the click listener for the change-account and one-key buttons wired
 * in onCreateDialog.
 */
public class LiteVerifyPhoneUI extends LiteBaseFragment implements View.OnClickListener {

    protected EditText phoneInput;
    protected View submitLayout;
    protected TextView submitText;
    protected CircleLoadingView loadingView;
    protected TextView loadingSubmitText;
    protected TextView regionText;

    /**
     * Area code digits without a plus sign, such as "86" or "886"; a "+" is prepended only for
     * display in regionText.
     */
    protected String areaCode;
    /**
     * Starts from the "phoneNumber" argument and is overwritten from the input box each time
     * verification or sending starts.
     */
    protected String phoneNumber;
    protected View rootView;

    private ViewGroup inspectVerifyLayout;
    private ViewGroup editPhoneLayout;
    private ViewGroup forbiddenLayout;
    private TextView securePhoneText;
    private TextView protocolText;
    /**
     * Set from "from_second_inspect"; when true, onCreateDialog skips the token prefetch and goes
     * straight to handleVerifyType(false).
     */
    private boolean fromSecondInspect;
    /**
     * Token returned by slide inspection under request 1501, consumed by sendLoginRequest when
     * hasToken is true.
     */
    private String token;
    private SmsVerifyHelper smsVerifyHelper;
    private VerifyHelper verifyHelper;
    /**
     * Written by the prefetch and local-number check callbacks; read by showSecurePhone and
     * startSecureVerify.
     */
    private String verifyToken;


    /**
     * A failure code of exactly "" hands off to handleVerifyType with oneKey true; any other code,
     * including null, falls back to the edit panel. On success the returned token replaces
     * verifyToken before verifyLocalNumber uses it.
     */
    private void verifyByToken(String token) {
        verifyHelper.checkLocalNumber(token, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                if ("".equals(code)) {
                    handleVerifyType(true);
                } else {
                    showPhoneEditLayout();
                }
            }

            @Override
            public void onSuccess(String token) {
                verifyToken = token;
                verifyHelper.verifyLocalNumber(activity, verifyToken);
            }
        });
    }

    //显示本机号码校验的界面
    private void showSecurePhone(String verifyToken) {
        // Hides the keyboard because only the one-key panel stays visible and it has no input
        // field.
        PassportHelper.hideSoftkeyboard(activity);
        editPhoneLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        // Displays verifyToken itself after a fixed "+86 " prefix, whatever areaCode currently
        // holds.
        securePhoneText.setText("+86 " + verifyToken);
        verifyHelper.showProtocol(activity, protocolText);
    }

    /**
     * A null or empty tips string is replaced by the default failure text; dismissing the dialog
     * in any way returns the user to phone entry.
     */
    private void showVerifyFailedDialog(String tips) {
        if (StringUtils.isEmpty(tips)) {
            tips = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        DialogUtils.showTipsDialog(activity, tips,
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showPhoneEditLayout();
                }
            });
    }

    private String getPhoneText() {
        return phoneInput.getText().toString();
    }

    /**
     * The loading bar stays up on the "" branch because handleVerifyType decides whether to
     * dismiss it. Example: a type 2 action 10 leaves it showing while the secure panel appears.
     */
    private void verifyPhoneAndSend() {
        activity.showLoginLoadingBar(null);
        phoneNumber = getPhoneText();
        verifyHelper.checkPhoneNumber(areaCode, phoneNumber, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                // The "" test must come before TextUtils.isEmpty, which is also true for "". This
                // splits an empty code (verify-type handling) from a null code (network toast).
                if ("".equals(code)) {
                    handleVerifyType(false);
                } else if (!TextUtils.isEmpty(code)) {
                    activity.dismissLoadingBar();
                    DialogUtils.showTipsDialog(activity, msg, null);
                } else {
                    activity.dismissLoadingBar();
                    ToastUtils.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String verifyCode) {
                verifyHelper.verifyPhoneNumber(activity, areaCode, phoneNumber);
            }
        });
    }

    private void startOneKeyVerify() {
        activity.showLoginLoadingBar(null);
        // On failure the user sees the failure dialog, which leads back to phone entry.
        verifyHelper.requestOneKeyToken(activity, 26, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showVerifyFailedDialog(msg);
            }

            @Override
            public void onSuccess(String unused) {
                // Posted to the main executor so that startSecureVerify, which shows the loading
                // bar, runs there.
                SessionUtils.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        startSecureVerify();
                    }
                });
            }
        });
    }

    /**
     * Relies on verifyToken already set by the prefetch path; the phone number passed to onSuccess
     * is ignored.
     */
    private void startSecureVerify() {
        activity.showLoginLoadingBar(null);
        verifyHelper.checkLocalNumber(verifyToken, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showVerifyFailedDialog(msg);
            }

            @Override
            public void onSuccess(String phoneNumber) {
                verifyHelper.verifyLocalNumber(activity, verifyToken);
            }
        });
    }

    /**
     * Without arguments, fromSecondInspect stays false and areaCode and phoneNumber stay null, so
     * restoreRegionAndPhone falls back to the saved or default region.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            bundle.getString("areaName");
        }
    }

    /**
     * Each show method sets all three panels so exactly one is visible afterwards.
     */
    private void showForbiddenLayout() {
        editPhoneLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.VISIBLE);
    }

    private void showPhoneEditLayout() {
        PassportHelper.showSoftKeyboard(phoneInput, activity);
        editPhoneLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
    }

    /**
     * Entry point when not coming from a second inspection; any prefetch failure simply shows
     * phone entry.
     */
    private void fetchVerifyToken() {
        activity.showLoginLoadingBar(null);
        verifyHelper.prefetchNumber(activity, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                //失败显示手机号编辑界面
                showPhoneEditLayout();
            }

            @Override
            public void onSuccess(String token) {
                verifyToken = token;
                verifyByToken(token);
            }
        });
    }

    /**
     * Action 10 shows the one-key panel and 8 shows the forbidden panel. Any other value starts
     * secondary SMS verification with an empty third argument and action id 9, then shows the
     * forbidden panel when done.
     */
    private void handleVerifyAction(int action) {
        if (action == 10) {
            showSecurePhone(verifyToken);
        } else if (action == 8) {
            showForbiddenLayout();
        } else {
            smsVerifyHelper.startVerify(areaCode, phoneNumber, "", getActionId(), new VerifyDoneCallback() {
                @Override
                public void onDone() {
                    activity.dismissLoadingBar();
                    showForbiddenLayout();
                }
            });
        }
    }

    private void sendByMode(boolean oneKey) {
        if (oneKey) {
            startOneKeyVerify();
        } else {
            verifyPhoneAndSend();
        }
    }

    /**
     * Reads the shared VerifyInfo from LoginManager. Type 1 resumes the normal flow for the given
     * mode, 2 defers to its action and 3 forbids. Any other type does nothing, leaving the loading
     * bar and panels as they were.
     */
    private void handleVerifyType(boolean oneKey) {
        int type;
        VerifyInfo info = LoginManager.getInstance().getVerifyInfo();
        type = info.getType();
        switch (type) {
            case 1:
                //走正常流程
                sendByMode(oneKey);
                break;
            case 2:
                handleVerifyAction(info.getAction());
                break;
            case 3:
                activity.dismissLoadingBar();
                showForbiddenLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Action id 9 is reused for secondary SMS verification, the vcode type of slide inspection and
     * the arguments of the next pages.
     */
    @Override
    protected int getActionId() {
        return 9;
    }

    @Override
    protected void onBackKeyEvent() {
        exitPage();
    }

    protected View inflateContentView() {
        return View.inflate(activity, R.layout.psdk_lite_verify_phone, null);
    }

    /**
     * Precedence is the argument areaCode, then the last saved region code, then a config default.
     * Example: with no argument or saved code on a non-Taiwan config, areaCode becomes "86" and
     * the label reads "+86". The region name lookups have their results discarded.
     */
    protected void restoreRegionAndPhone() {
        String localRegionCode = PassportPrefs.getLastRegionCode();
        PassportPrefs.getLastRegionName();
        if (!TextUtils.isEmpty(areaCode)) {
            regionText.setText("+" + areaCode);
        } else if (!TextUtils.isEmpty(localRegionCode)) {
            areaCode = localRegionCode;
            regionText.setText("+" + areaCode);
        } else {
            boolean isTW = SessionUtils.getConfig().isTaiwan();
            areaCode = isTW ? "886" : "86";
            if (isTW) {
                activity.getString(R.string.psdk_phone_my_setting_region_taiwan);
            } else {
                activity.getString(R.string.psdk_phone_my_setting_region_mainland);
            }
            regionText.setText("+" + areaCode);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Runs after the TextWatcher is attached in onCreateDialog, so a prefilled valid
            // number enables submit immediately.
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneNumber.length());
        }
    }

    /**
     * Counts characters only, not digits. "86" needs exactly 11, "886" exactly 10, and any other
     * code just a non-empty input. Example: 10 characters under "86" is invalid, but becomes valid
     * after switching to "886".
     */
    public boolean isPhoneValid() {
        boolean valid;
        if ("86".equals(areaCode)) {
            valid = phoneInput.length() == 11;
        } else if ("886".equals(areaCode)) {
            valid = phoneInput.length() == 10;
        } else {
            valid = phoneInput.length() != 0;
        }
        return valid;
    }

    /**
     * Submit goes through the number check in verifyPhoneAndSend rather than sending an SMS code
     * directly.
     */
    protected void onSubmit() {
        verifyPhoneAndSend();
    }

    protected void reportPageView() {
        PingbackHelper.sendPageShow(getRpage());
    }

    protected void dismissLoading() {
        // Re-attaching the listener is what makes the button clickable again, since
        // setOnClickListener sets clickable after showLoading cleared it.
        submitLayout.setOnClickListener(submitClickListener);
        loadingView.setVisibility(View.GONE);
        loadingSubmitText.setVisibility(View.GONE);
        submitText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the area code picker started from the region label. The new code is saved
        // for next time and validity is recomputed because the length rule depends on it.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                String regionName = region.regionName;
                regionText.setText("+" + areaCode);
                submitText.setEnabled(isPhoneValid());
                submitLayout.setEnabled(isPhoneValid());
                PassportPrefs.saveLastRegionCode(areaCode);
                PassportPrefs.saveLastRegionName(region.regionName);
                showKeyboard(phoneInput);
            }
        } else if (requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            token = data != null ? data.getStringExtra("token") : null;
            sendLoginRequest(true, true);
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            // 二级验证的回调
            smsVerifyHelper.handleResult(data, requestCode, new VerifyDoneCallback() {
                @Override
                public void onDone() {
                    showForbiddenLayout();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Change account returns to manual entry; the one-key button restarts one-key
        // verification.
        if (id == R.id.psdk_tv_change_accout) {
            showPhoneEditLayout();
        } else if (id == R.id.psdk_on_key_verify) {
            startOneKeyVerify();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views must be looked up before readArguments and restoreRegionAndPhone, which write into
        // regionText and phoneInput. The helpers must exist before fetchVerifyToken or
        // handleVerifyType use them.
        rootView = inflateContentView();
        editPhoneLayout = (ViewGroup) rootView.findViewById(R.id.phone_my_account_edit_phone_layout);
        inspectVerifyLayout = (ViewGroup) rootView.findViewById(R.id.psdk_inspect_verify_layout);
        forbiddenLayout = (ViewGroup) rootView.findViewById(R.id.psdk_rl_forbidden);
        rootView.findViewById(R.id.psdk_on_key_verify).setOnClickListener(this);
        rootView.findViewById(R.id.psdk_tv_change_accout).setOnClickListener(this);
        securePhoneText = (TextView) rootView.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        loadingView = (CircleLoadingView) rootView.findViewById(R.id.loading_view);
        applyLoadingColor(loadingView);
        submitLayout = rootView.findViewById(R.id.rl_btl);
        loadingSubmitText = (TextView) rootView.findViewById(R.id.tv_submit2);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        regionText = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        rootView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackHelper.sendClick("", getRpage());
                hideKeyboard(phoneInput);
                Intent i = new Intent(activity, AreaCodeListActivity.class);
                i.putExtra("KEY_STYLE", 1);
                // Request code 0 matches the region branch in onActivityResult.
                startActivityForResult(i, 0);
            }
        });
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        // Recomputes the enabled state of both submit views on every edit, so the button tracks
        // isPhoneValid.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                submitText.setEnabled(isPhoneValid());
                submitLayout.setEnabled(isPhoneValid());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        submitLayout.setOnClickListener(submitClickListener);
        // Submit starts disabled until a valid number is entered or restored.
        submitText.setEnabled(false);
        submitLayout.setEnabled(false);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackHelper.sendClick("", getRpage());
                hideKeyboard(phoneInput);
                activity.finish();
            }
        });
        smsVerifyHelper = new SmsVerifyHelper(activity, this);
        smsVerifyHelper.init();
        verifyHelper = new VerifyHelper();
        PageStatistics.bind(rootView);
        readArguments();
        restoreRegionAndPhone();
        if (fromSecondInspect) {
            handleVerifyType(false);
        } else {
            fetchVerifyToken();
        }
        reportPageView();
        return createDialog(rootView);
    }

    /**
     * Blocks further clicks and swaps the submit label for the spinner; dismissLoading reverses
     * each step.
     */
    protected void showLoading() {
        submitLayout.setClickable(false);
        submitText.setVisibility(View.GONE);
        loadingSubmitText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Shown without arguments, so the dialog always takes the token-prefetch path.
     */
    public static void showIn(FragmentActivity fragmentActivity) {
        LiteVerifyPhoneUI liteVerifyPhoneUI = new LiteVerifyPhoneUI();
        liteVerifyPhoneUI.show(fragmentActivity.getSupportFragmentManager(), "LiteVerifyPhoneUI");
    }

    public static void showInWithArgs(FragmentActivity fragmentActivity, Bundle bundle) {
        LiteVerifyPhoneUI liteVerifyPhoneUI = LiteVerifyPhoneUI.newInstance(bundle);
        liteVerifyPhoneUI.show(fragmentActivity.getSupportFragmentManager(), "LiteVerifyPhoneUI");
    }

    /**
     * The bundle keys read by readArguments are "from_second_inspect", "phoneNumber" and
     * "areaCode".
     */
    public static LiteVerifyPhoneUI newInstance(Bundle bundle) {
        LiteVerifyPhoneUI liteVerifyPhoneUI = new LiteVerifyPhoneUI();
        liteVerifyPhoneUI.setArguments(bundle);
        return liteVerifyPhoneUI;
    }
    /**
     * Leaves the view's own color unchanged when the theme gives no loading color.
     */
    protected void applyLoadingColor(CircleLoadingView view) {
        String loadingColor = ThemeConfig.getInstance().getTheme().loadingColor;
        if (!TextUtils.isEmpty(loadingColor)) {
            view.setLoadingColor(StringUtils.parseColor(loadingColor));
        }
    }

    protected Fragment getFragment() {
        return this;
    }

    protected String getRpage() {
        return "ol_verification_phone";
    }

    /**
     * isOldLogin only controls the loading spinner. hasToken selects the request that carries the
     * slide-inspection token; both requests report to sendCodeCallback.
     */
    public void sendLoginRequest(boolean isOldLogin, boolean hasToken) {
        if (isOldLogin) {
            showLoading();
        }
        if ("LoginBySMSUI".equals(PassportPrefs.getLoginPageName()) && getRpage().equals("sms_login_embed")) {
            PingbackHelper.sendClick("", getRpage());
        } else {
            PingbackHelper.sendClick("", getRpage());
        }
        // Reads the number from the input again, so edits made after the last check are what get
        // sent.
        phoneNumber = phoneInput.getText().toString();
        if (hasToken) {
            DeviceStatStore.getInstance().sendSmsCodeWithToken(this.getRequestType(), phoneNumber, areaCode, token, sendCodeCallback);
        } else {
            DeviceStatStore.getInstance().sendSmsCode(this.getRequestType(), phoneNumber, areaCode, sendCodeCallback);
        }
    }

    /**
     * 网络请求回调
     */
    private SendCodeCallback sendCodeCallback = new SendCodeCallback() {
        // Two-button dialog; the second button clears the SMS flag, opens PhoneAccountActivity
        // with action 26 and the current number and region, and finishes the host activity.
        @Override
        public void onOverLimit() {
            dismissLoading();
            submitText.setEnabled(true);
            hideKeyboard(phoneInput);
            PingbackHelper.sendClick("", getRpage());
            DialogUtils.showConfirmDialog(activity,
                    activity.getString(R.string.psdk_sms_over_limit_tips),
                    activity.getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackHelper.sendClick("", getRpage());
                        }
                    },
                    activity.getString(R.string.psdk_sms_btn_use_up),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginManager.getInstance().setSmsFlag(false);
                            Intent intent = new Intent();
                            intent.setClass(activity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 26);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("areaCode",areaCode);
                            intent.putExtra("page_action_vcode", getActionId());
                            activity.startActivity(intent);
                            activity.finish();
                            PingbackHelper.sendClick("", getRpage());
                        }
                    });
        }

        // An empty code, unless VerifyInfo type is 3, starts slide inspection under request 1501.
        // Its result returns in onActivityResult and resends with the token; other failures just
        // toast msg.
        @Override
        public void onFailed(String code, String msg) {
            ErrorStatistics.reportError(getRpage(), new String[]{code});
            dismissLoading();
            submitText.setEnabled(true);
            hideKeyboard(phoneInput);

            VerifyInfo info = LoginManager.getInstance().getVerifyInfo();
            if ("".equals(code) && info.getType() != 3) {
                PassportHelper.toSlideInspection(activity, getFragment(), 1501,
                        info.getToken(), VcodeUtils.getVcodeType(getActionId()));
            } else {
                ToastUtils.showToast(activity, msg);
            }
        }

        @Override
        public void onNetworkError() {
            dismissLoading();
            submitText.setEnabled(true);
            //networkError
            PingbackHelper.sendClick("", getRpage());
            ToastUtils.showToastRes(activity, R.string.psdk_net_err);
        }

        // Passes number, area code and action id 9 to LiteSmsVerifyUI, then dismisses this dialog
        // so only the code-entry page remains.
        @Override
        public void onSuccess() {
            dismissLoading();
            ToastUtils.showToastRes(activity, R.string.psdk_phone_email_register_vcodesuccess);
            hideKeyboard(phoneInput);
            submitText.setEnabled(true);
            Bundle args = new Bundle();
            args.putString("phoneNumber", phoneNumber);
            args.putString("areaCode",areaCode);
            args.putInt("page_action_vcode", getActionId());
            LoginManager.getInstance().setSmsFlag(false);
            LiteSmsVerifyUI.showDialog(activity.getSupportFragmentManager(), "LiteSmsVerifyUI", args);
            dismiss();
        }
    };

    /**
     * Created with the instance, so it is already set when onCreateDialog and dismissLoading
     * attach it.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSubmit();
        }
    };

}
