/*
 * Half-screen dialog for entering a six-digit SMS verification code, with a resend button
 * controlled by a countdown. Each of the two show methods fills in the title and phone text, binds
 * the resend click and slides the dialog in. Only showWithResend also starts the 60-second
 * countdown at once. A posted runnable then marks the dialog ready and binds PasswordKeyboard.
 * Countdown ticks arrive in countdownHandler, which relabels and disables the send button until
 * the count runs out. Keys build up codeBuilder, and when the keyboard closes with six characters
 * the SmsCodeListener receives the code.
 */
package com.velreren.financesdk.forpay.smallchange.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.view.BasePopDialog;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class PlusForPaySmsDialog extends BasePopDialog {
    private static final String TAG = PlusForPaySmsDialog.class.getSimpleName();
    public ImageView backButton;
    private View transparentLayout;
    private TextView titleText;
    private TextView phoneText;
    private LinearLayout keyboardLayout;
    private EditText pwdInput;
    private TextView sendSmsButton;
    private TextView statusText;
    private View rootView;
    /**
     * Holds the code typed so far. It is null until the keyboard first shows, then reset to empty
     * on every onShow and in clearCode.
     */
    private StringBuilder codeBuilder;
    private boolean ready;
    // Countdown ticks arrive as message 4096 with the seconds left in obj
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (PlusForPaySmsDialog.this.rootView != null && msg != null && msg.what == 4096 && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                // obj is cast directly to Integer, so every tick must carry an Integer.
                int secondsLeft = ((Integer) msg.obj).intValue();
                if (secondsLeft > 0) {
                    String string;
                    TextView textView = PlusForPaySmsDialog.this.sendSmsButton;
                    // With no suffix, the resource string is used as a format string with the
                    // seconds; for example, 45 seconds left fills its placeholder with "45". With
                    // a suffix, the label is the seconds followed by the suffix, and String.format
                    // then runs over that text.
                    if (TextUtils.isEmpty(PlusForPaySmsDialog.this.countdownSuffix)) {
                        string = PlusForPaySmsDialog.this.getContext().getString(R.string.f_for_pay_time_re_get);
                    } else {
                        string = String.valueOf(secondsLeft) + PlusForPaySmsDialog.this.countdownSuffix;
                    }
                    textView.setText(String.format(string, new Object[]{String.valueOf(secondsLeft)}));
                    PlusForPaySmsDialog.this.sendSmsButton.setTextColor(PlusForPaySmsDialog.this.disabledTextColor);
                    PlusForPaySmsDialog.this.sendSmsButton.setEnabled(false);
                } else if (PlusForPaySmsDialog.this.firstTickPassed) {
                    Countdown.stop();
                    PlusForPaySmsDialog.this.sendSmsButton.setEnabled(true);
                    PlusForPaySmsDialog.this.sendSmsButton.setText(PlusForPaySmsDialog.this.getContext().getString(R.string.f_for_pay_re_get));
                    PlusForPaySmsDialog.this.sendSmsButton.setTextColor(PlusForPaySmsDialog.this.defaultTextColor);
                } else {
                    PlusForPaySmsDialog.this.firstTickPassed = true;
                }
            }
        }
    };
    @ColorInt
    private int defaultTextColor;
    @ColorInt
    private int disabledTextColor;
    /**
     * Set by the first non-positive tick and never cleared in this class. After that, every
     * non-positive tick restores the button straight away.
     */
    private boolean firstTickPassed;
    @Nullable
    private String countdownSuffix;
    private SmsCodeListener smsListener;
    /**
     * Kept so that a new slide-out can cancel one that is still running.
     */
    private TranslateAnimation slideAnimation;

    public PlusForPaySmsDialog(Context context) {
        super(context);
        initViews();
    }

    public PlusForPaySmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlusForPaySmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public PlusForPaySmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the countdown and removing queued ticks keeps late messages from changing a
        // view that is no longer attached.
        Countdown.stop();
        if (this.countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public void applyTheme(boolean isBlackTheme) {
        ImageView backButton = (ImageView) findViewById(R.id.sms_top_back);
        findViewById(R.id.half_dialog).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.p_color_ffffff));
        backButton.setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.p_close_3));
        ((TextView) findViewById(R.id.phoneTitle)).setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.splite_line).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.p_color_e6e6e6));
        ((TextView) findViewById(R.id.phoneText)).setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewById(R.id.sendSms)).setTextColor(ResourceUtils.getColor(getContext(), R.color.f_color_sms_tip_color));
        ((TextView) findViewById(R.id.sms_status_text)).setTextColor(ResourceUtils.getColor(getContext(), R.color.f_color_sms_tip_color));
        ResourceUtils.applySmsInputStyle(getContext(), findViewById(R.id.pwd_input));
    }

    public void setBackClickListener(final OnClickListener backClick) {
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the password dialog's back handler, this one also clears ready and
                    // stops the countdown before passing the click on.
                    PlusForPaySmsDialog.this.ready = false;
                    PlusForPaySmsDialog.this.setVisibility(View.GONE);
                    Countdown.stop();
                    PlusForPaySmsDialog.this.slideOutAnimation(PlusForPaySmsDialog.this.transparentLayout, PlusForPaySmsDialog.this.rootView);
                    PasswordKeyboard.dismiss();
                    if (backClick != null) {
                        backClick.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Shows the fixed expired-code message; tapping the resend button hides statusText again.
     */
    public void setExceptionStatus() {
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText(getContext().getResources().getString(R.string.f_for_pay_sms_out_date_re_try));
    }

    /**
     * Works like setExceptionStatus but shows the caller's text; a null error leaves the view
     * visible with empty text.
     */
    public void setExcpetionStatusSms(@Nullable String error) {
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText(error);
    }

    public void setOnVerifySmsCallback(SmsCodeListener listener) {
        this.smsListener = listener;
    }

    /**
     * Replaces the default set in initViews. The handler and resetSendButton read this field each
     * time, so the new colour applies from the next update.
     */
    public void setSendCodeTextDefaultColor(@ColorInt int defaultColor) {
        this.defaultTextColor = defaultColor;
    }

    public void setSendCodeTextUnenableColor(@ColorInt int unenableColor) {
        this.disabledTextColor = unenableColor;
    }

    /**
     * Binds the resend click with 60 seconds, like the rest of the class, but starts no countdown.
     */
    private void initResend() {
        bindResendClick(60);
    }

    public void initViews() {
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_for_pay_sms_dialog, this);
        this.transparentLayout = this.rootView.findViewById(R.id.transparent_layout);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.sms_top_back);
        this.titleText = (TextView) this.rootView.findViewById(R.id.phoneTitle);
        this.phoneText = (TextView) this.rootView.findViewById(R.id.phoneText);
        this.keyboardLayout = (LinearLayout) this.rootView.findViewById(R.id.w_keyb_layout);
        this.pwdInput = (EditText) this.rootView.findViewById(R.id.edt_pwdinput);
        this.sendSmsButton = (TextView) this.rootView.findViewById(R.id.sendSms);
        this.statusText = (TextView) this.rootView.findViewById(R.id.sms_status_text);
        // Default colours for the enabled and disabled send button; the two setters can replace
        // them.
        this.defaultTextColor = ContextCompat.getColor(getContext(), R.color.p_color_FF7E00);
        this.disabledTextColor = ContextCompat.getColor(getContext(), R.color.p_color_999999);
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Stops the countdown and returns the send button to its enabled resend state, however much
     * time was left.
     */
    public void resetSendButton() {
        Countdown.stop();
        this.sendSmsButton.setEnabled(true);
        this.sendSmsButton.setText(getContext().getString(R.string.f_for_pay_re_get));
        this.sendSmsButton.setTextColor(this.defaultTextColor);
    }

    public void showKeyboard() {
        if (this.pwdInput != null && this.keyboardLayout != null) {
            // The length 6 given to bindKeyboard matches the length onDismiss requires before it
            // reports a code.
            PasswordKeyboard.bindKeyboard(getContext(), this.pwdInput, false, 6, new KeyboardListener() {
                @Override
                public void onKeyboardEvent(int value, Object iconView) {
                    PasswordKeyboard.handleKey(PlusForPaySmsDialog.this.keyboardLayout, PlusForPaySmsDialog.this.codeBuilder, value, iconView);
                }

                @Override
                public void onDismiss() {
                    ErrorLogger.log(PlusForPaySmsDialog.TAG, "onKeyBoardDismiss");
                    // Both listener calls happen only when exactly six characters were entered and
                    // a listener is set. Closing the keyboard after four digits tells the listener
                    // nothing, including onKeyboardDismissed.
                    if (PlusForPaySmsDialog.this.codeBuilder != null && PlusForPaySmsDialog.this.codeBuilder.length() == 6) {
                        if (PlusForPaySmsDialog.this.smsListener != null) {
                            PlusForPaySmsDialog.this.smsListener.onCodeEntered(PlusForPaySmsDialog.this.codeBuilder.toString());
                            PlusForPaySmsDialog.this.smsListener.onKeyboardDismissed();
                        }
                    }
                }

                @Override
                public void onShow() {
                    ErrorLogger.log(PlusForPaySmsDialog.TAG, "onKeyBoardCreated");
                    PlusForPaySmsDialog.this.codeBuilder = new StringBuilder();
                    PasswordKeyboard.refreshPasswordDots(PlusForPaySmsDialog.this.keyboardLayout, PlusForPaySmsDialog.this.codeBuilder);
                    // onKeyboardCreated is called after the reset, so the listener always sees an
                    // empty entry.
                    if (PlusForPaySmsDialog.this.smsListener != null) {
                        PlusForPaySmsDialog.this.smsListener.onKeyboardCreated();
                    }
                }
            });
            this.pwdInput.requestFocus();
        }
    }

    public void startCountdown() {
        runCountdown(60);
    }

    /**
     * Starts the countdown at once. The keyboard is bound only after the posted runnable runs, so
     * isReady() stays false until then.
     */
    public void showWithResend(@NonNull String countDownSuffixDescript, @NonNull SpannableString phoneStr) {
        setPhoneInfo(countDownSuffixDescript, phoneStr);
        bindResendClick(60);
        runCountdown(60);
        this.keyboardLayout.post(new Runnable() {
            @Override
            public void run() {
                PlusForPaySmsDialog.this.ready = true;
                PlusForPaySmsDialog.this.showKeyboard();
            }
        });
        slideInAnimation(this.transparentLayout, this.rootView);
    }

    /**
     * Binds the resend click but starts no countdown, so the button stays enabled until it is
     * tapped or startCountdown is called.
     */
    public void showWithCountdown(@NonNull String countDownSuffixDescript, @NonNull SpannableString phoneStr) {
        setPhoneInfo(countDownSuffixDescript, phoneStr);
        initResend();
        this.keyboardLayout.post(new Runnable() {
            @Override
            public void run() {
                PlusForPaySmsDialog.this.ready = true;
                PlusForPaySmsDialog.this.showKeyboard();
            }
        });
        slideInAnimation(this.transparentLayout, this.rootView);
    }

    /**
     * Has no visibility guard, so every call closes the keyboard, stops the countdown and replays
     * the slide-out.
     */
    public void dismiss() {
        this.ready = false;
        PasswordKeyboard.dismiss();
        setVisibility(View.GONE);
        Countdown.stop();
        slideOutAnimation(this.transparentLayout, this.rootView);
    }

    public void clearCode() {
        if (this.pwdInput != null) {
            this.pwdInput.setText("");
            this.codeBuilder = new StringBuilder();
            PasswordKeyboard.refreshPasswordDots(this.keyboardLayout, this.codeBuilder);
        }
    }

    /**
     * Replaces the base version without calling it. Type 1 is Animation.RELATIVE_TO_SELF, so the
     * root slides down by its own full height (Y from 0 to 1.0) over 500 ms. Any slide still
     * running is cancelled first.
     */
    @Override
    public void slideOutAnimation(View targetLayout, View rootView) {
        if (this.slideAnimation != null) {
            this.slideAnimation.cancel();
            this.slideAnimation = null;
        }
        this.slideAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        this.slideAnimation.setDuration(500);
        if (rootView != null) {
            rootView.startAnimation(this.slideAnimation);
        }
    }

    /**
     * A tap hides the status text, notifies the listener, clears the EditText, then asks for a
     * countdown of second seconds.
     */
    private void bindResendClick(final int second) {
        this.sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlusForPaySmsDialog.this.statusText != null) {
                    PlusForPaySmsDialog.this.statusText.setVisibility(View.GONE);
                }
                if (PlusForPaySmsDialog.this.smsListener != null) {
                    PlusForPaySmsDialog.this.smsListener.onResendClicked();
                }
                if (PlusForPaySmsDialog.this.pwdInput != null) {
                    PlusForPaySmsDialog.this.pwdInput.setText("");
                }
                // If a countdown is already scheduled, this does nothing, so repeated taps do not
                // restart it. onResendClicked has still been called for each tap.
                PlusForPaySmsDialog.this.runCountdown(second);
            }
        });
    }

    private void setPhoneInfo(@NonNull String countDownSuffixDescript, @NonNull SpannableString phoneStr) {
        // Makes the dialog visible before the caller starts the slide-in.
        setVisibility(View.VISIBLE);
        this.titleText.setText(countDownSuffixDescript);
        this.phoneText.setText(phoneStr);
    }

    /**
     * If Countdown reports that a countdown is already scheduled, this call does nothing. Ticks go
     * to countdownHandler as message 4096.
     */
    public void runCountdown(int second) {
        if (!Countdown.isSchedule()) {
            Countdown.start(1000, 1000, second, this.countdownHandler);
        }
    }

    public interface SmsCodeListener {
        void onCodeEntered(String code);

        void onKeyboardCreated();

        void onKeyboardDismissed();

        void onResendClicked();
    }
}
