/*
 * Runs the lite SMS code entry page. It reads the phone number, area code and page action from its
 * arguments, shows the formatted number, sends message 1 to the countdown handler and collects the
 * code through a row of digit boxes kept by VerifyCodeViewHolder. When the last box fills, the
 * digits are joined into verifyCode and either sent to loginOrRegisterBySms (page actions 4 and 5)
 * or passed to LiteAccountDelegate.showSmsVerify together with this fragment. Resend requests
 * share requestCallback; a P00223 failure opens slide inspection with request code 1505, and
 * onActivityResult then resends with the returned token. Network callbacks check isAdded before
 * touching views, and failures clear the boxes through onVerifyFailed.
 */
package com.iqiyi.pbui.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.lite.LiteAccountDelegate;
import ui.dialog.DialogHelper;
import ui.dialog.LoadingDialog2;
import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardKeyMapper;
import app.ui.dialog.ViewThemer;
import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.auth.VerifyCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Acts as its own VerifyCodeListener, receiving box selection, last-box and resend events, and as
 * the CountDownListener that handler reports ticks and completion to.
 */
public class LiteSmsVerifyUI extends PBLiteBaseFragment implements VerifyCodeListener, CountDownHandler.CountDownListener {
    private View rootView = null;

    /**
     * phoneNumber starts null and areaCode empty; readArguments replaces both when arguments
     * exist, and restoreState reads the saved bundle only while phoneNumber is still empty.
     */
    private String phoneNumber, areaCode = "";
    /**
     * Concatenated text of all boxes, rebuilt in onLastBlockFilled and sent by verifyCode and
     * submitVerifyCode.
     */
    public String verifyCode;
    /**
     * Taken from the "page_action_vcode" argument; it selects the pingback page name, serves as
     * the title key, and decides whether the code is checked here (4 or 5) or through
     * LiteAccountDelegate.
     */
    private int pageAction;
    /**
     * Message 1 is sent when a code request starts and when the page is built; message 2 is sent
     * on the failure paths of every request callback.
     */
    public CountDownHandler handler = new CountDownHandler(this);

    /**
     * Token returned by slide inspection, read only by the resend that follows it.
     */
    private String token;
    /**
     * Read from KEY_INSPECT_FLAG; when true, submitVerifyCode hands the code to
     * LiteAccountDelegate.onLoginResult instead of verifySmsCode2.
     */
    private boolean inspectFlag;
    private VerifyCodeViewHolder viewHolder;

    /**
     * Builds the box holder with this fragment as listener, then wires the back and close icons.
     * Back finishes the host when a user is logged in, otherwise opens LiteSmsLoginUI and
     * dismisses this page; close hides the keyboard before finishing the activity.
     */
    private void initViews() {
        viewHolder = new VerifyCodeViewHolder(rootView, this);

        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AltPingbackSender.sendPassportActEmbed("psprt_back", getRpage());
                if (PassportManager.isLoggedIn()) {
                    finishHostActivity();
                } else {
                    LiteSmsLoginUI.launch(activity);
                    dismiss();
                }
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AltPingbackSender.sendPassportActEmbed("psprt_close", getRpage());
                AccountUiHelper.hideSoftkeyboard(activity);
                activity.finish();
            }
        });
    }

    private String getFormattedPhone() {
        return AccountUiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * Missing string keys give empty strings, a missing int gives 0 and a missing boolean false;
     * with no bundle at all the fields keep their initial values.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Page action 9 gives "ol_verification_sms"; any other value, such as 4, gives
     * "sl_input_verification".
     */
    private String getRpage() {
        return pageAction == 9 ? "ol_verification_sms" : "sl_input_verification";
    }

    /**
     * Shared by both resend paths. Each branch checks isAdded first because the reply can arrive
     * after the fragment has left its activity; onProgress is reported as a timeout with a network
     * error toast.
     */
    private ActionCallback requestCallback = new ActionCallback() {
        @Override
        public void onProgress(Object o) {
            if (isAdded()) {
                AltPingbackSender.sendPassportActEmbed("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                ToastHelper.showToast(activity, R.string.psdk_net_err);
            }
        }

        @Override
        public void onFailed(String code, String reason) {
            // The failure pingback goes out even when the fragment is detached; only the UI work
            // is guarded.
            AltPingbackSender.sendPsprtPingback(getRpage(), new String[]{code});
            if (isAdded()) {
                dismissLoading();
                handler.sendEmptyMessage(2);
                CheckEnvResult checkEnvResult = UserSession.getInstance().getLoginInfo();
                // P00223 with a login-info level other than 3 opens slide inspection under request
                // code 1505, handled in onActivityResult; any other code just shows the server's
                // reason.
                if ("P00223".equals(code) && checkEnvResult.getLevel() != 3) {
                    AccountUiHelper.toSlideInspection(activity, LiteSmsVerifyUI.this, 1505, checkEnvResult.getToken(),
                            KeyboardKeyMapper.getHeightForKeyCode(getTitleKey()));
                } else {
                    ToastHelper.showToast(activity, reason);
                }
            }
        }

        @Override
        public void onSuccess() {
            if (isAdded()) {
                dismissLoading();
                ToastHelper.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                // Focus returns to the first box, the keyboard opens there, and every box is
                // cleared so the new code is typed from the start.
                viewHolder.focusIndex = 0;
                AccountUiHelper.showSoftKeyboard(viewHolder.getCurrentBlock(), activity);
                for (TextView box : viewHolder.blockInputs) {
                    box.setText(null);
                }
            }
        }

        @Override
        public void onCancel3() {
            if (isAdded()) {
                dismissLoading();
                ToastHelper.showToast(activity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };

    /**
     * Shows loading and sends message 1 before the request goes out. With fromSlide the token
     * saved from slide inspection is sent along through sendSmsCodeWithVcode; otherwise a plain
     * sendSmsCode is made.
     */
    private void resendCode(boolean fromSlide) {
        showLoading();
        AltPingbackSender.sendPassportActEmbed("iv_resent", getRpage());
        handler.sendEmptyMessage(1);
        if (fromSlide) {
            LoginManager.getInstance().sendSmsCodeWithVcode(getTitleResId(), phoneNumber, areaCode, token, requestCallback);
        } else {
            LoginManager.getInstance().sendSmsCode(getTitleResId(), phoneNumber, areaCode, requestCallback);
        }
    }

    @Override
    public void onCountDownFinished() {
        if (!this.isAdded()) {
            return;
        }
        viewHolder.verifyCodeText.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.verifyCodeText.setEnabled(true);
    }

    @Override
    public void onLastBlockFilled() {
        AltPingbackSender.sendPassportActEmbed("iv_sent", getRpage());
        viewHolder.pendingDigits = null;
        showLoading();
        verifyCode = "";
        for (EditText vw : viewHolder.blockInputs) {
            verifyCode += vw.getText().toString();
        }

        // Page actions 4 and 5 log in or register right here; every other action is handed to
        // LiteAccountDelegate with this fragment.
        if (pageAction == 4 || pageAction == 5) {
            verifyCode();
        } else {
            LiteAccountDelegate.getInstance().showSmsVerify(activity, pageAction, this);
        }
    }

    public void fillCode(String payload) {
        viewHolder.fillDigits(payload);
    }

    @Override
    protected int getTitleKey() {
        return pageAction;
    }

    @Override
    protected void handleBackKey() {
        AltPingbackSender.sendPassportActEmbed("psprt_back", getRpage());
        if (activity.isKeyboardShowing()) {
            AccountUiHelper.hideSoftkeyboard(activity);
            return;
        }
        if (PassportManager.isLoggedIn()) {
            finishHostActivity();
        } else {
            LiteSmsLoginUI.launch(activity);
        }
    }

    /**
     * Sends the joined code. A check result passes its token and new-user flag to loginWithSms, so
     * the loading dialog stays up until that second request ends.
     */
    public void verifyCode() {
        LoginManager.getInstance().loginOrRegisterBySms(getTitleResId(), areaCode, phoneNumber, verifyCode, new VerifyCallback() {
            @Override
            public void onCheckResult(String token, boolean flag) {
                loginWithSms(token, flag);
            }

            @Override
            public void onFailed(String msg) {
                if (isAdded()) {
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    // For P00182 or P00180 the text after '#' is shown in a sign-in-failed dialog,
                    // e.g. "P00182#Blocked" shows "Blocked"; with no '#', indexOf gives -1 and the
                    // whole message is shown.
                    if (!TextUtils.isEmpty(msg) && (msg.startsWith("P00182") || msg.startsWith("P00180"))) {
                        int i = msg.indexOf('#');
                        DialogHelper.showSignInFailedDialog(activity, msg.substring(i + 1), null);
                    } else {
                        onVerifyFailed(msg, null);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    dismissLoading();
                    AltPingbackSender.sendPassportActEmbed("psprt_timeout", getRpage());
                    handler.sendEmptyMessage(2);
                    onVerifyFailed(getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    /**
     * Checks the code without logging in. On success the keyboard is hidden and
     * LiteAccountDelegate.handleVerifyResult receives pageAction, area code and number; on failure
     * message 2 is sent and the boxes are reset through onVerifyFailed.
     */
    public void submitVerifyCode() {
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                AltPingbackSender.sendPsprtPingback(getRpage(), new String[]{code});
                if (isAdded()) {
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVerifyFailed(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    AltPingbackSender.sendPassportActEmbed("psprt_timeout", getRpage());
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVerifyFailed(getString(R.string.psdk_net_err), null);
                }
            }

            @Override
            public void onSuccess() {
                if (isAdded()) {
                    handler.sendEmptyMessage(2);
                    dismissLoading();
                    ToastHelper.showToast(activity, R.string.psdk_phone_my_account_vcode_success);
                    PBUtils.hideSoftInputForView(rootView);
                    LiteAccountDelegate.getInstance().handleVerifyResult(activity, pageAction, areaCode, phoneNumber);
                }
            }
        };
        if (inspectFlag) {
            LiteAccountDelegate.getInstance().onLoginResult(verifyCode, callback);
        } else {
            LoginManager.getInstance().verifySmsCode2(areaCode, verifyCode, phoneNumber, getTitleResId(), callback);
        }
    }

    @Override
    public void onCountDownTick(int seconds) {
        if (!isAdded()) return;
        viewHolder.verifyCodeText.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, seconds));
        viewHolder.verifyCodeText.setEnabled(false);
    }

    /**
     * Clears pendingDigits, marks every box line enabled and selected, shows msg, clears all boxes
     * with focus on the first, then sets inCooldown and posts the holder's resetRunnable to run
     * after 850 ms.
     */
    public void onVerifyFailed(String msg, String errCode) {
        VerifyCodeViewHolder holder = viewHolder;
        holder.pendingDigits = null;
        for (View codeBox : holder.blockLines) {
            codeBox.setEnabled(true);
            codeBox.setSelected(true);
        }

        ToastHelper.showToast(activity, msg);
        holder.focusIndex = 0;
        holder.getCurrentBlock().requestFocus();
        for (TextView vw : viewHolder.blockInputs) {
            vw.setText(null);
        }
        holder.inCooldown = true;
        holder.delayHandler.postDelayed(holder.resetRunnable, 850);
    }

    @Override
    public void onResendClicked() {
        resendCode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Slide inspection passed: resend the code with the returned token
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            token = data != null ? data.getStringExtra("token") : null;
            resendCode(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountUiHelper.showSoftKeyboard(viewHolder.getCurrentBlock(), activity);
    }

    private LoadingDialog2 loadingDialog;

    /**
     * The dialog is built once and reused; back can cancel it but touching outside cannot. The
     * wait text is set again on every call.
     */
    protected void showLoading() {
        String msg = this.activity.getString(R.string.psdk_loading_wait);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(activity);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!PBUtils.isBlank(msg)) {
            loadingDialog.setLoadingText(msg);
        }
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Falls back to the saved bundle only when the arguments gave no phone number, then shows the
     * formatted number, sends message 1 and clears pendingDigits. It must run after initViews
     * because it uses viewHolder.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        viewHolder.phoneText.setText(getFormattedPhone());
        handler.sendEmptyMessage(1);
        viewHolder.pendingDigits = null;
    }

    /**
     * Attaches bundle as the arguments read later by readArguments, then shows the new page under
     * tag.
     */
    public static void start(LiteAccountActivity activity, String tag, Bundle bundle) {
        LiteSmsVerifyUI ui = new LiteSmsVerifyUI();
        ui.setArguments(bundle);
        ui.showFragment(activity, tag);
    }

    @Override
    public void onBlockSelected(View root) {
        AccountUiHelper.showSoftKeyboard(root, activity);
    }

    /**
     * Finishes login with the token from loginOrRegisterBySms. On success the login pingback and
     * last login way ("LoginBySMSUI") are recorded even if the fragment is detached; flag is
     * stored as the new-user mark, and the host is finished when
     * LiteAccountDelegate.handleSmsVerify returns false.
     */
    private void loginWithSms(final String token, final boolean flag) {
        PassportManager.request(token, new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                AltPingbackSender.sendPsprtPingback(getRpage(), new String[]{code});
                if (isAdded()) {
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVerifyFailed(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    AltPingbackSender.sendPassportActEmbed("psprt_timeout", getRpage());
                    dismissLoading();
                    handler.sendEmptyMessage(2);
                    onVerifyFailed(getString(R.string.psdk_net_err), null);
                }
            }

            @Override
            public void onSuccess() {
                AltPingbackSender.sendActEmbed("mbasmslgnok");
                LoginPrefs.setLastLoginWay("LoginBySMSUI");
                if (isAdded()) {
                    UserPrefs.setNewRegUser(flag);
                    AccountUiHelper.hideSoftkeyboard(activity);
                    dismissLoading();
                    if (!LiteAccountDelegate.getInstance().handleSmsVerify(flag, activity, LiteSmsVerifyUI.this)) {
                        finishHostActivity();
                    }
                }
            }
        });
    }

    @Override
    public View createContentView(Bundle savedInstanceState) {
        rootView = View.inflate(activity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        initViews();
        restoreState(savedInstanceState);
        ViewThemer.applyToActivity(activity);
        AltPingbackSender.sendActEmbed(getRpage());

        return wrapView(rootView);
    }
}
