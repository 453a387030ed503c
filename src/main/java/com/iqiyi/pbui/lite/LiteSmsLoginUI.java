/*
 * A fragment page inside the lite account activity for logging in or registering with a phone
 * number and an SMS code. The submit button checks whether the entered number has an account: a
 * registered number goes straight to requestLogin, and an unregistered one first has to pass a
 * protocol dialog. Typing six characters into the code field calls loginWithSmsCode, whose check
 * result goes to handleLoginResult for the final request, the toast and the navigation. A static
 * lastSendTime, shared by all instances, drives a 60-second countdown through CountDownHandler,
 * whose tick and finish callbacks relabel the submit button and turn it off and on.
 */
package com.iqiyi.pbui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.auth.VerifyCallback;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.iface.AccountApi;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.baseui.R;

import app.login.lite.LiteAccountDelegate;
import app.login.lite.keyboard.AccountUiHelper;
import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements CountDownHandler.CountDownListener {
    private EditText areaCodeEdit;
    private ImageView clearButton;
    /**
     * Created with this fragment as its CountDownListener.
     */
    private CountDownHandler timerHandler = new CountDownHandler(this);
    /**
     * Static, so the send time outlives this page within the process; until it is set it is 0,
     * which makes elapsedSeconds far above 60, so no countdown starts.
     */
    public static long lastSendTime;

    private void updateClearButton(String s) {
        boolean hideClearPhone = PBUtils.isBlank(String.valueOf(s));
        clearButton.setVisibility(hideClearPhone ? View.GONE : View.VISIBLE);
        // While under 60 seconds have passed since the last send, typing leaves the button to the
        // countdown callbacks; after that each edit enables it only for a valid number.
        if (elapsedSeconds() > 60) {
            submitButton.setEnabled(isPhoneValid());
        }
    }

    private void showToast(String msg) {
        ToastHelper.showToast(activity, msg);
    }

    /**
     * Send sms code.
     */
    private void sendSmsCode() {
        // When hasSavedAccount is false, the network-error message is shown and no request is
        // made.
        if (!hasSavedAccount()) {
            ToastHelper.showToast(activity, R.string.psdk_net_err);
            return;
        }

        LoginPrefs.setIntentToLogin("LoginBySMSUI");

        phoneNumber = getPhoneNumber();
        if (!isValidPhone(areaCode, phoneNumber)) {
            ToastHelper.showToast(activity, R.string.psdk_enter_correct_phonenum);
            return;
        }

        showLoading();
        // checkAccount2 chooses the path: registered numbers log in directly, and unregistered
        // ones go through the protocol dialog.
        AccountApi.checkAccount2(areaCode, phoneNumber, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isAccountReg) {
                if (isAccountReg) {
                    requestLogin(false, false);
                } else {
                    // The loading bar is dismissed before the dialog opens. Accepting the dialog
                    // calls requestLogin with true as its first argument; declining only sends a
                    // cancel pingback.
                    resetLoadingState();
                    /**
                     * 处理未注册号码弹窗
                     */
                    AccountUiHelper.hideSoftkeyboard(activity);
                    DialogHelper.showProtocolDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Pingback2.sendCancel(getRpage());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestLogin(true, false);
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object error) {
                // One particular String value continues to requestLogin as if the number were
                // registered, and other String errors open the sign-in failure dialog. Any
                // non-String error is treated as a network failure. Both failure paths clear the
                // loading bar and send a failure pingback.
                if (error instanceof String) {
                    if ("".equals(error)) {
                        requestLogin(false, false);
                    } else {
                        resetLoadingState();
                        DialogHelper.showSignInFailedDialogAndTrack(activity, (String) error, null);
                        Pingback2.sendFailed(getRpage());
                    }
                } else {
                    resetLoadingState();
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    Pingback2.sendFailed(getRpage());
                }
            }
        });
    }

    /**
     * Resumes a countdown left from an earlier send: 45 seconds after lastSendTime it starts at 60
     * - 45 = 15, and at 60 seconds or more it does nothing.
     */
    private void startCountdown() {
        long second = elapsedSeconds();
        if (second < 60) {
            timerHandler.setRemainingSeconds(60 - (int) second);
            timerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clear area code input.
     */
    private void clearAreaCodeInput() {
        if (areaCodeEdit != null) {
            areaCodeEdit.setText("");
        }
    }

    /**
     * Whole seconds since lastSendTime, for example 45,800 ms gives 45; Math.abs keeps the value
     * positive if the clock is earlier than the stored time.
     */
    private long elapsedSeconds() {
        return Math.abs(System.currentTimeMillis() - lastSendTime) / 1000;
    }

    @Override
    public void initRegionAndPhone() {
        super.initRegionAndPhone();
    }

    /**
     * Read data from the fragment arguments.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Without a phoneNumber argument the areaCode argument is ignored too, and areaCode
            // keeps its current value.
            if (PBUtils.isBlank(args.getString("phoneNumber"))) {
                return;
            }
            areaCode = args.getString("areaCode");
            args.getString("areaName");
        }
    }

    private boolean isValidPhone(String areaCode, String phoneNumber) {
        return PBUtils.isValidMobileNumber(areaCode, phoneNumber);
    }

    // callbacks

    @Override
    public void onCountDownFinished() {
        // Timer callbacks can arrive after the fragment is detached, when getString would throw,
        // so they stop early.
        if (!isAdded()) {
            return;
        }
        // The label is always restored, but the button is enabled again only for a valid number.
        if (isPhoneValid()) {
            submitButton.setEnabled(true);
        }
        submitButton.setText(getString(R.string.psdk_bind_phone_number_get_msg_text));
    }

    @Override
    protected void onNextClick() {
        Pingback2.startLoginPingback(getRpage(), "");
        sendSmsCode();
    }

    /**
     * Logs in with the six-character code typed into the code field.
     *
     * @param smsCodeWithToken the code entered by the user
     */
    public void loginWithSmsCode(String smsCodeWithToken) {
        // The number is read and checked again because the code field can reach six characters
        // while the number is invalid; the code is then cleared so the user types it again.
        phoneNumber = getPhoneNumber();
        if (!isValidPhone(areaCode, phoneNumber)) {
            ToastHelper.showToast(activity, R.string.psdk_enter_correct_phonenum);
            clearAreaCodeInput();
            return;
        }

        PBUtils.hideSoftInputForView(areaCodeEdit);
        activity.showLoginLoadingBar(null);
        StatisticsState.getInstance().setBType("");
        // onCheckResult passes on the confirmed number and whether it was already registered,
        // which decides the toast and navigation in handleLoginResult.
        LoginManager.getInstance().loginOrRegisterBySms(getTitleResId(), areaCode, phoneNumber, smsCodeWithToken, new VerifyCallback() {
            @Override
            public void onCheckResult(String phoneNumber, boolean isRegistered) {
                // Each outcome clears the code field, so typing a new six-character code starts a
                // fresh attempt.
                clearAreaCodeInput();
                handleLoginResult(phoneNumber, isRegistered);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                clearAreaCodeInput();
                if (!PBUtils.isBlank(errorMsg) && (errorMsg.startsWith("") || errorMsg.startsWith(""))) {
                    // The dialog shows the text after the first '#'; when there is no '#', indexOf
                    // returns -1 and substring(0) keeps the whole message.
                    int index = errorMsg.indexOf('#');
                    DialogHelper.showSignInFailedDialog(activity, errorMsg.substring(index + 1), null);
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                clearAreaCodeInput();
                activity.dismissLoadingBar();
                showToast(getString(R.string.psdk_net_err));
            }
        });
    }

    @Override
    protected void handleBackKey() {
        Pingback2.sendCancel("onBackKeyEvent" + getRpage());
        finishHostActivity();
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, LiteAccountDelegate.getInstance().getLayoutResId(), null);
    }

    @Override
    protected int getTitleKey() {
        return 4;
    }


    @Override
    protected void onLoginSuccess() {
        // Gives the code field focus, records the send time and starts the countdown on the
        // handler; because the time is static, startCountdown can resume the countdown on a
        // reopened page.
        if (areaCodeEdit != null) {
            areaCodeEdit.requestFocus();
        }
        lastSendTime = System.currentTimeMillis();
        timerHandler.sendEmptyMessage(1);
    }

    @Override
    protected Fragment getSelfFragment() {
        return this;
    }

    /**
     * Left empty; createContentView calls it after initRegionAndPhone, so a subclass can adjust
     * the phone view at that point.
     */
    protected void initPhoneView() {
    }

    // pingback

    public void pingbackPageShow() {
        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
    }

    public void pingbackSubmitClick() {
        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
    }

    public void pingbackBackClick() {
        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
    }

    public void pingbackSendSuccess() {
        AltPingbackSender.sendActEmbed("");
    }

    @Override
    public void onCountDownTick(int leftSeconds) {
        if (!isAdded()) {
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.psdk_send_count_authcode, leftSeconds));
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }

    @Override
    public String getRpage() {
        return "";
    }

    @Override
    protected boolean shouldShowSmsPage() {
        return true;
    }

    /**
     * The arguments are read by readArguments, which uses phoneNumber and areaCode.
     */
    public static LiteSmsLoginUI newInstance(Bundle args) {
        LiteSmsLoginUI fragment = new LiteSmsLoginUI();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments, readArguments finds nothing, and areaCode keeps its current value.
     */
    public static void launch(LiteAccountActivity activity) {
        new LiteSmsLoginUI().showFragment(activity, "LiteSmsLoginUI");
    }

    /**
     * Shows the page with the given arguments.
     *
     * @param activity activity
     * @param args     the fragment arguments
     */
    public static void launch(LiteAccountActivity activity, Bundle args) {
        newInstance(args).showFragment(activity, "LiteSmsLoginUI");
    }

    @Override
    public void resetLoadingState() {
        activity.dismissLoadingBar();
    }

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        View view = createContentView();
        activity.getContentView().setVisibility(View.VISIBLE);
        clearButton = (ImageView) view.findViewById(R.id.psdk_phone_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the phone watcher, which hides the clear button and
                // updates the session.
                phoneInput.setText("");
            }
        });

        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        regionText = (TextView) view.findViewById(R.id.phone_my_account_region_choice);
        view.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportActEmbed("", getRpage());
                // The keyboard is hidden before the region list activity is started for result
                // with request code 0.
                AccountUiHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        areaCodeEdit = (EditText) view.findViewById(R.id.et_areacode);
        areaCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a length of exactly six starts a login; because each outcome clears the
                // field, the next code starts again from empty.
                if (editable.length() == 6) {
                    String text = String.valueOf(editable);
                    loginWithSmsCode(text);
                }
            }
        });

        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        // The saved number is filled in before the watcher is attached, so the prefill is not
        // written to UserSession.
        fillSavedPhone(phoneInput);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton(String.valueOf(s));
                // Text containing '*' is not stored; any other edit is passed to setSmsToken and
                // marks the phone as not bound.
                if (!String.valueOf(s).contains("*")) {
                    UserSession.getInstance().setSmsToken(String.valueOf(s));
                    UserSession.getInstance().setPhoneBound(false);
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus hides the button with INVISIBLE, which keeps its space, whereas
                    // updateClearButton uses GONE.
                    clearButton.setVisibility(View.INVISIBLE);
                } else if (!PBUtils.isBlank(phoneInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The button starts disabled; updateClearButton, after 60 seconds, or onCountDownFinished
        // enables it for a valid number.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(nextClickListener);

        // Arguments are read first so that areaCode is set before the region and phone
        // initialisation; updateClearButton and startCountdown then act on the number already
        // filled in.
        readArguments();
        initRegionAndPhone();
        initPhoneView();
        updateClearButton(phoneInput.getText().toString());
        startCountdown();
        ViewThemer.applyToView(view);
        LiteAccountDelegate.getInstance().bindThirdPartyLogin(activity, view, thirdLoginPresenter, this);

        TextView protocolT = (TextView) view.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(activity, protocolT);

        AltPingbackSender.sendActEmbed(getRpage());
        return wrapView(view);
    }

    private void handleLoginResult(String tel, final boolean newRegUser) {
        // Final request with the confirmed number. Each outcome that reaches the attached page
        // dismisses the loading bar and sends message 2 to the countdown handler, and network
        // errors and failures also show a toast.
        PassportManager.requestWithArgs(tel, true, "", new SimpleCallback() {
            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                showToast(getString(R.string.psdk_net_err));
            }

            @Override
            public void onFailed(final String code, final String msg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                showToast(msg);
            }

            @Override
            public void onSuccess() {
                // The pingback and the last login way are recorded before the isAdded check, so
                // they happen even when the page is already detached.
                pingbackSendSuccess();
                LoginPrefs.setLastLoginWay("LoginBySMSUI");
                if (!isAdded()) {
                    return;
                }
                UserPrefs.setNewRegUser(newRegUser);

                timerHandler.sendEmptyMessage(2);
                AccountUiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();

                ToastHelper.showToast(activity, newRegUser ? R.string.psdk_phone_my_account_reg_success : R.string.psdk_login_success);
                // A new user with the delegate enabled leaves through dismiss and canGoBack and
                // skips afterLoginSuccess; all others continue to afterLoginSuccess.
                if (newRegUser && LiteAccountDelegate.getInstance().isEnabled()) {
                    dismiss();
                    LiteAccountDelegate.getInstance().canGoBack(activity);
                    return;
                }
                afterLoginSuccess();
            }
        });
    }
}
