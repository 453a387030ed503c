/*
 * Drives a phone-verification screen that switches among three panels: a number-entry form, a
 * one-tap panel that shows a stored number, and an inspection notice. attachView binds the views,
 * reads the fragment arguments and creates the device-verification flow and the PhoneVerifier. It
 * then either routes by the stored profile level (when from_second_inspect is set) or prefetches a
 * token. Token submits and typed-number submits both go through PhoneVerifier's async submit, and
 * a failure code "G00000" hands control to routeByLoginType. The token field is shared across
 * these callbacks and is what verifyAndLogin resubmits and handleVerifyStatus displays.
 */
package com.iqiyi.pui.verify;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;
import com.iqiyi.pui.verification.Callback2;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyDeviceFlow;
import com.iqiyi.pui.verification.VerifyResultCallback;

import ui.dialog.DialogHelper;
import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.view.ViewHost;
import app.ui.dialog.ViewThemer;

import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class VerifyPhonePresenter implements ViewHost, View.OnClickListener {

    private LiteAccountActivity activity;
    private LiteVerifyPhoneUI phoneUi;
    /**
     * Created in attachView; every submit and verification call goes through it, so no flow may
     * start before attachView runs.
     */
    private PhoneVerifier loginHelper;
    /**
     * Also created in attachView; startForResult and handleVerifyStatus rely on it being set.
     */
    private VerifyDeviceFlow verifier;
    private TextView securePhoneText;
    private TextView protocolText;
    private ViewGroup phoneEditLayout;
    private ViewGroup inspectVerifyLayout;
    private ViewGroup forbiddenLayout;
    /**
     * Holds the last value stored by a successful prefetch or token submit; stays null when both
     * fail.
     */
    private String token;

    public VerifyPhonePresenter(LiteAccountActivity activity, LiteVerifyPhoneUI ui) {
        this.activity = activity;
        this.phoneUi = ui;
    }

    /**
     * Shows the loading bar, then asks for the phone number token; on success it stores the token
     * and submits it at once, on failure it hides the bar and falls back to the number-entry form.
     */
    private void fetchToken() {
        activity.showLoginLoadingBar(null);
        loginHelper.prefetchPhoneNumber(activity, new VerifyResultCallback() {
            @Override
            public void onSuccess(String t) {
                token = t;
                loginWithToken(token);
            }

            @Override
            public void onFailed(String code, String na) {
                activity.dismissLoadingBar();
                showPhoneInput();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the change-number link and the one-tap button are wired to this listener in
        // attachView; any other view id is ignored.
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            //切换其他手机号
            showPhoneInput();
        } else if (id == R.id.psdk_on_key_verify) {
            //一键验证
            startOnKeyVerify();
        }
    }

    /**
     * Hides the keyboard and the other panels before showing the one-tap panel; the "+86 " prefix
     * is added whatever area code was chosen.
     */
    private void showSecurePhone(String number) {
        AccountUiHelper.hideSoftkeyboard(activity);
        phoneEditLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        String dispNumber = "+86 " + number;
        securePhoneText.setText(dispNumber);
        loginHelper.setProtocolText(activity, protocolText);
    }


    /**
     * Blank or null errors fall back to the resource message; closing the dialog always returns
     * the user to the number-entry form.
     */
    private void showErrorDialog(String error) {
        String reason = activity.getString(org.velreren.android.video.ui.account.R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        if (!PBUtils.isBlank(error)) {
            reason = error;
        }
        DialogHelper.showSignInFailedDialog(activity, reason, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                showPhoneInput();
            }
        });
    }

    private void showInspecting() {
        phoneEditLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.VISIBLE);
        // The inner icon is looked up and reset on every call, so it shows the level-3 image each
        // time the notice appears.
        ImageView inspectIv = forbiddenLayout.findViewById(org.velreren.android.video.ui.account.R.id.iv_inspecting_inner);
        inspectIv.setImageResource(org.velreren.android.video.ui.account.R.drawable.psdk_icon_inspect_level3);
    }

    private void showPhoneInput() {
        // Relies on phoneUi.phoneInput, which attachView assigns, so this must not run before the
        // views are bound.
        AccountUiHelper.showSoftKeyboard(phoneUi.phoneInput, activity);
        phoneEditLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
    }


    /**
     * Level 1 continues the verify flow, 2 branches on the auth type, 3 ends on the inspection
     * notice; any other level does nothing, leaving the loading bar as it was. auto is true only
     * when coming from a failed token submit.
     */
    private void routeByLoginType(boolean auto) {
        CheckEnvResult result = LoginState.getInstance().getUserProfile();
        switch (result.getLevel()) {
            case 1:
                runVerifyFlow(auto);
                break;
            case 2:
                handleVerifyStatus(result.getAuthType());
                break;
            case 3:
                activity.dismissLoadingBar();
                showInspecting();
                break;
        }
    }

    /**
     * The parameter shadows the field, so the success path writes through
     * VerifyPhonePresenter.this to keep the returned value for later resubmits.
     */
    private void loginWithToken(String token) {
        loginHelper.submitAsync(token, new VerifyResultCallback() {
            @Override
            public void onSuccess(String t) {
                VerifyPhonePresenter.this.token = t;
                loginHelper.startVerification(activity, VerifyPhonePresenter.this.token);
            }

            @Override
            public void onFailed(String code, String reason) {
                activity.dismissLoadingBar();
                // "G00000" defers to the profile level with auto set, so level 1 goes straight to
                // one-tap verification instead of the typed-number submit.
                if ("G00000".equals(code)) {
                    routeByLoginType(true);
                } else {
                    showPhoneInput();
                }
            }
        });
    }

    /**
     * With auto the one-tap flow runs; otherwise dismiss resubmits the number typed into the form.
     */
    private void runVerifyFlow(boolean auto) {
        if (auto) {
            startOnKeyVerify();
        } else {
            dismiss();
        }
    }

    /**
     * On failure the loading bar is hidden and the error dialog shows the reason, which then leads
     * back to number entry.
     */
    private void startOnKeyVerify() {
        activity.showLoginLoadingBar(null);
        // fetchAuthToken hands onSuccess an empty value, not a token; verifyAndLogin resubmits
        // the stored token field.
        loginHelper.fetchAuthToken(activity, 26, new VerifyResultCallback() {
            @Override
            public void onSuccess(String t) {
                PassportManager.getAccount().post(new Runnable() {
                    @Override
                    public void run() {
                        verifyAndLogin();
                    }
                });
            }

            @Override
            public void onFailed(String code, String reason) {
                activity.dismissLoadingBar();
                showErrorDialog(reason);
            }
        });
    }

    /**
     * With no arguments the phoneUi fields keep their values; a missing "from_second_inspect"
     * reads as false, which makes attachView prefetch a token.
     */
    private void readArguments() {
        Bundle data = phoneUi.getArguments();
        if (data != null) {
            phoneUi.sendingFlag = data.getBoolean("from_second_inspect");
            phoneUi.phoneNumber = data.getString("phoneNumber");
            phoneUi.areaCode = data.getString("areaCode");
            phoneUi.token = data.getString("areaName");
        }
    }

    /**
     * Status 10 shows the one-tap panel when a token is stored, passing it as the displayed
     * number. Status 8 shows the inspection notice. Any other status starts device verification,
     * then ends on the inspection notice.
     */
    private void handleVerifyStatus(int status) {
        // An empty or null token makes status 10 fall through to device verification, since there
        // is no number to show.
        if (status == 10 && !TextUtils.isEmpty(token)) {
            activity.dismissLoadingBar();
            showSecurePhone(token);
        } else if (status == 8) {
            activity.dismissLoadingBar();
            showInspecting();
        } else {
            // Passes this presenter's layout id and the area code and number read from the
            // arguments; the callback only hides the bar and shows the notice.
            verifier.startVerify(phoneUi.areaCode, phoneUi.phoneNumber, "", getLayoutResId(), new Callback2() {
                @Override
                public void onDone() {
                    activity.dismissLoadingBar();
                    showInspecting();
                }

            });
        }
    }

    /**
     * Reuses the stored token field rather than the callback value; unlike loginWithToken, the
     * value returned on success is not saved.
     */
    private void verifyAndLogin() {
        activity.showLoginLoadingBar(null);
        loginHelper.submitAsync(token, new VerifyResultCallback() {
            @Override
            public void onSuccess(String t) {
                loginHelper.startVerification(activity, token);
            }

            @Override
            public void onFailed(String code, String reason) {
                activity.dismissLoadingBar();
                showErrorDialog(reason);
            }
        });
    }

    /**
     * The typed number is copied into phoneUi before submitting so the success callback verifies
     * the same value that was sent.
     */
    @Override
    public void dismiss() {
        //输入手机
        activity.showLoginLoadingBar(null);
        phoneUi.phoneNumber = phoneUi.getPhoneNumber();
        loginHelper.submitAsyncWithCode(phoneUi.areaCode, phoneUi.phoneNumber, new VerifyResultCallback() {
            @Override
            public void onSuccess(String t) {
                loginHelper.startVerificationWithCode(activity, phoneUi.areaCode, phoneUi.phoneNumber);
            }

            @Override
            public void onFailed(String code, String reason) {
                // "G00000" keeps the loading bar up and routes by level without auto; a non-empty
                // code shows the server reason in a dialog; a null or empty code is treated as a
                // network failure and shows a toast.
                if ("G00000".equals(code)) {
                    routeByLoginType(false);
                } else if (!TextUtils.isEmpty(code)) {
                    activity.dismissLoadingBar();
                    DialogHelper.showSignInFailedDialog(activity, reason, null);
                } else {
                    activity.dismissLoadingBar();
                    ToastHelper.showToast(activity, org.velreren.android.video.ui.account.R.string.psdk_tips_network_fail_and_try);
                }
            }

        });
    }

    @Override
    public int getLayoutResId() {
        return 9;
    }

    /**
     * Binds the views first, because readArguments and the routing below may switch panels right
     * away and need them set.
     */
    @Override
    public View attachView(View contentView) {
        phoneEditLayout = contentView.findViewById(org.velreren.android.video.ui.account.R.id.phone_my_account_edit_phone_layout);
        inspectVerifyLayout = contentView.findViewById(org.velreren.android.video.ui.account.R.id.psdk_inspect_verify_layout);
        forbiddenLayout = contentView.findViewById(org.velreren.android.video.ui.account.R.id.psdk_rl_forbidden);
        contentView.findViewById(org.velreren.android.video.ui.account.R.id.psdk_on_key_verify).setOnClickListener(this);
        contentView.findViewById(org.velreren.android.video.ui.account.R.id.psdk_tv_change_accout).setOnClickListener(this);
        securePhoneText = contentView.findViewById(org.velreren.android.video.ui.account.R.id.psdk_tv_secure_phonenum);
        protocolText = contentView.findViewById(org.velreren.android.video.ui.account.R.id.psdk_tv_protocol);
        // The loading, next, submit and region views are stored on phoneUi, where its own methods
        // use them.
        phoneUi.loadingView = contentView.findViewById(org.velreren.android.video.ui.account.R.id.loading_view);
        phoneUi.applyLoadingColor(phoneUi.loadingView);
        phoneUi.nextButton = contentView.findViewById(org.velreren.android.video.ui.account.R.id.rl_btl);
        phoneUi.loadingText = contentView.findViewById(org.velreren.android.video.ui.account.R.id.tv_submit2);
        phoneUi.submitButton = (TextView) contentView.findViewById(org.velreren.android.video.ui.account.R.id.tv_submit);
        phoneUi.regionText = (TextView) contentView.findViewById(org.velreren.android.video.ui.account.R.id.phone_my_account_region_choice);
        contentView.findViewById(org.velreren.android.video.ui.account.R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AltPingbackSender.sendPassportActEmbed("psprt_region", phoneUi.getRpage());
                AccountUiHelper.hideSoftkeyboard(activity);
                Intent i = new Intent(activity, AreaCodeListActivity.class);
                i.putExtra("KEY_STYLE", 1);
                i.putExtra("KEY_AREA_TYPE", 4);
                // Request code 0 is used for the area-code picker; the returned region is not
                // handled in this class.
                phoneUi.startActivityForResult(i, 0);
            }
        });
        phoneUi.phoneInput = (EditText) contentView.findViewById(org.velreren.android.video.ui.account.R.id.et_phone);
        phoneUi.phoneInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Both buttons follow isPhoneValid on every edit; they start disabled below until
                // valid text is typed.
                phoneUi.submitButton.setEnabled(phoneUi.isPhoneValid());
                phoneUi.nextButton.setEnabled(phoneUi.isPhoneValid());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });
        phoneUi.nextButton.setOnClickListener(phoneUi.nextClickListener);
        phoneUi.submitButton.setEnabled(false);
        phoneUi.nextButton.setEnabled(false);
        contentView.findViewById(org.velreren.android.video.ui.account.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportActEmbed("psprt_close", phoneUi.getRpage());
                AccountUiHelper.hideSoftkeyboard(activity);
                activity.finish();
            }
        });
        // Must run before the sendingFlag check, which reads the flag these arguments set.
        readArguments();
        verifier = new VerifyDeviceFlow(activity, phoneUi);
        verifier.clearLoginData();
        // Created before the branch below because both routing paths call into it immediately.
        loginHelper = new PhoneVerifier();
        if (this.phoneUi.sendingFlag) {
            routeByLoginType(false);
        } else {
            fetchToken();
        }
        phoneUi.initRegionAndPhone();
        ViewThemer.applyToView(contentView);
        return contentView;
    }

    @Override
    public void startForResult(Intent i, int id) {
        verifier.handleResult(i, id, new Callback2() {
            @Override
            public void onDone() {
                showInspecting();
            }

        });
    }
}
