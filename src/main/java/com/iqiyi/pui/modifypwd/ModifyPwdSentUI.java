/*
 * Shows the page that follows sending a password-reset email: it displays the target mailbox,
 * opens that mailbox's web mail in the system browser, and offers a resend button locked by a
 * 60-second countdown. onViewCreated binds the views, starts the countdown and then calls
 * onUICreated. The nested CountdownHandler ticks once per second through a weak reference and
 * calls back into updateResendText and, at the end, resetResendButton. The mailbox string comes
 * from AuthManager.getPassword() both for the shown text and for the web mail host. The back key
 * is routed by the modify-password call type and the login state.
 */
package com.iqiyi.pui.modifypwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class ModifyPwdSentUI extends AccountBaseUIPage {
    private TextView emailNameView;
    private TextView resendView;
    private TextView submitView;
    /**
     * Created lazily by the first startCountdown call and reused for every later countdown;
     * onDestroyView relies on onViewCreated having set it.
     */
    private CountdownHandler countdownHandler;

    // Builds the web mail address for the mailbox's domain; Gmail is served under google.com.
    private String buildMailUrl(String email) {
        // Null or empty input returns an empty string without parsing a host.
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        // The string must contain '@'; element 1 is the text after the first '@' and before any
        // second one.
        String host = email.split("@")[1];
        if ("gmail.com".equals(host)) {
            host = "google.com";
        }
        return "http://mail." + host;
    }

    private void startCountdown() {
        // One shared handler means a restart cancels the previous run's pending tick instead of
        // running two countdowns side by side.
        if (this.countdownHandler == null) {
            this.countdownHandler = new CountdownHandler(this);
        }
        this.countdownHandler.start();
    }

    private void initViews() {
        this.emailNameView = (TextView) this.includeView.findViewById(R.id.tv_emailsent_name);
        this.resendView = (TextView) this.includeView.findViewById(R.id.tv_emailsent_resend);
        this.submitView = (TextView) this.includeView.findViewById(R.id.tv_submit);
        // The same AuthManager value later feeds buildMailUrl, so the shown mailbox and the opened
        // web mail match; the formatted text is parsed as HTML.
        String email = String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), AuthManager.getInstance().getPassword());
        this.emailNameView.setText(Html.fromHtml(email));
        this.resendView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ModifyPwdSentUI.this.resendVerifyEmail();
                // The countdown restarts on click, before the request returns, so resend is locked
                // while the email is being sent.
                ModifyPwdSentUI.this.startCountdown();
            }
        });
        this.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("go2mil", getRpage());
                PassportHelper.jump2SysWebview(buildMailUrl(AuthManager.getInstance().getPassword()));
            }
        });
    }

    /**
     * Sends a pingback, shows the loading bar and asks the server to resend the verification email
     * to the AuthManager mailbox; the callback ignores results once the page is detached.
     */
    private void resendVerifyEmail() {
        AltPingbackSender.sendPassportAct("iv_resent", getRpage());
        this.mActivity.showLoginLoadingBar(this.mActivity.getString(R.string.psdk_loading_wait));
        PassportApi.sendVerifyEmail2(
                AuthManager.getInstance().getPassword(),
                new ResponseCallback<Void>() {
                    public void onFailed(Object error) {
                        if (ModifyPwdSentUI.this.isAdded()) {
                            ModifyPwdSentUI.this.mActivity.dismissLoadingBar();
                            // Restarting here resets the 60 seconds begun by the click.
                            ModifyPwdSentUI.this.startCountdown();
                            // A String error is a server message shown in a dialog; any other
                            // error, including null, is treated as a timeout and only toasted.
                            if (error == null || !(error instanceof String)) {
                                AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
                                ToastHelper.showToast(ModifyPwdSentUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
                                return;
                            }
                            ConfirmDialog.showMessage(ModifyPwdSentUI.this.mActivity, (String) error, null, "");
                        }
                    }

                    public void onSuccess(Void result) {
                        if (ModifyPwdSentUI.this.isAdded()) {
                            ModifyPwdSentUI.this.mActivity.dismissLoadingBar();
                        }
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_sent;
    }

    @Override
    public void onDestroyView() {
        // Drops pending ticks so the handler stops calling into this page once its views are gone.
        this.countdownHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false so the host can handle them; back is consumed after its
        // pingback.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        AltPingbackSender.sendPassportAct("psprt_back", getRpage());
        handleBackPress();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.includeView = view;
        initViews();
        // Starting here locks resend for the first 60 seconds after the page appears.
        startCountdown();
        onUICreated();
    }

    private void handleBackPress() {
        // Example: type 3 while logged out returns to the mail login page; type 4 while logged in
        // returns to the logged-in page; every other combination finishes the activity.
        int actionMode = AuthManager.getInstance().getModifyPwdCall().type;
        if (!PassportManager.isLoggedIn()) {
            switch (actionMode) {
                case 1:
                    this.mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                    return;
                case 2:
                    this.mActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
                    return;
                case 3:
                    this.mActivity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
                    return;
                case 6:
                    this.mActivity.finish();
                    return;
                default:
                    this.mActivity.finish();
                    return;
            }
        } else if (actionMode != 4) {
            this.mActivity.finish();
        } else {
            this.mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        }
    }

    protected String getPageTag() {
        return "ModifyPwdSentUI";
    }

    protected String getRpage() {
        return "al_findpwd_input_verification";
    }

    private void resetResendButton() {
        this.resendView.setText(R.string.psdk_modify_pwd_emailsent_resend);
        this.resendView.setEnabled(true);
    }

    private void updateResendText(int seconds) {
        // The argument is the seconds still left; the button stays disabled until
        // resetResendButton runs.
        this.resendView.setText(this.mActivity.getString(R.string.psdk_modify_pwd_emailsent_retip, seconds));
        this.resendView.setEnabled(false);
    }

    // Counts down 60 seconds, once per second, before the resend button is enabled again.
    private static class CountdownHandler extends Handler {
        /**
         * Held weakly so a pending delayed message doesn't keep a closed page alive.
         */
        private WeakReference<ModifyPwdSentUI> pageRef;
        private int secondsLeft;

        public CountdownHandler(ModifyPwdSentUI modifyPwdSentUI) {
            this.pageRef = new WeakReference<>(modifyPwdSentUI);
        }

        public void start() {
            // Removing queued ticks first makes a restart exact; the first tick is sent at once,
            // so 59 shows immediately.
            removeMessages(1);
            this.secondsLeft = 60;
            sendEmptyMessage(1);
        }

        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // Trace from start: 60 becomes 59 and is shown, then one tick per second down to 0
                // is shown; the next tick finds 0, resets to 60 and re-enables the button, about
                // 60 seconds after start.
                if (this.secondsLeft > 0) {
                    this.secondsLeft--;
                    ModifyPwdSentUI modifyPwdSentUI = this.pageRef.get();
                    // When the page is gone the next tick isn't scheduled, so the chain of ticks
                    // ends.
                    if (modifyPwdSentUI != null) {
                        modifyPwdSentUI.updateResendText(this.secondsLeft);
                        sendEmptyMessageDelayed(1, 1000);
                        return;
                    }
                    return;
                }
                this.secondsLeft = 60;
                ModifyPwdSentUI modifyPwdSentUI2 = this.pageRef.get();
                if (modifyPwdSentUI2 != null) {
                    modifyPwdSentUI2.resetResendButton();
                }
            }
        }
    }
}
