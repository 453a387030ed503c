/*
 * Shows a pop-up that asks for an SMS verification code. showForPhone makes the view visible,
 * masks the phone number in the subtitle, starts a PayTimer countdown on the resend label, and
 * sets the close, resend, text-entry and submit listeners. Countdown ticks arrive on a main-looper
 * Handler, so they may update the label directly. The label stays disabled while ticks are
 * non-zero and becomes a clickable retry prompt at zero. Resend and submit clicks are forwarded to
 * the SmsVerifyCallback, so it must be set before the dialog is shown. hideDialog hides the views
 * and cancels the countdown.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.timer.PayTimer;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.view.BasePopDialog;
import com.iqiyi.vipcashier.R;

public class SmsDialog extends BasePopDialog {

    private View rootView;
    private ImageView closeImage;
    private View transparentLayout;
    private TextView subTitle;
    private EditText codeEdit;
    private TextView timeTitle;
    private TextView submitButton;
    /**
     * Called from the resend and submit click listeners with no null check, so
     * setOnVerifySmsCallback has to run before the user can tap either one.
     */
    private SmsVerifyCallback verifyCallback;

    public SmsDialog(Context context) {
        super(context);
        // Every constructor inflates the layout at once, so the child view fields are filled
        // before any public method runs.
        initViews();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Sets both clickability and look. Each disabled color is its enabled color with an alpha byte
     * of 0x66 (about 40% opacity) in front, so the disabled button shows the same colors faded.
     */
    private void setSubmitEnable(boolean submitEnable) {
        // Returns without change if the layout has no submit view.
        if (submitButton == null) {
            return;
        }
        submitButton.setEnabled(submitEnable);

        if (submitEnable) {
            submitButton.setTextColor(Color.parseColor("#5e3b20"));
            submitButton.setBackgroundResource(R.drawable.p_draw_f0d19e_e7bb78);
        } else {
            submitButton.setTextColor(Color.parseColor("#665e3b20"));
            submitButton.setBackgroundResource(R.drawable.p_draw_66f0d19e_66e7bb78);
        }
    }

    public void setOnVerifySmsCallback(SmsVerifyCallback fllback) {
        this.verifyCallback = fllback;
    }

    private void startCountdown() {
        // Passes PayTimer a Handler bound to the main looper, so each tick's Message is handled on
        // the UI thread and may touch timeTitle.
        PayTimer.startCountdown(1000, 1000, 60, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A Message whose obj is not an Integer is ignored.
                if (msg.obj instanceof Integer) {
                    String timeValue = String.valueOf(msg.obj);
                    // At zero the label turns into the retry prompt and is enabled so its click
                    // listener can fire. The countdown is also cancelled.
                    if (StringUtils2.isEmpty(timeValue) || timeValue.equals("0")) {
                        timeTitle.setText(getContext().getString(R.string.p_retry));
                        timeTitle.setEnabled(true);
                        PayTimer.cancelCountdown();
                        timeTitle.setTextColor(Color.parseColor("#e2b167"));
                        return;
                    } else {
                        // Any other value is formatted into the time string, and the label is
                        // disabled so resend cannot be tapped mid-countdown.
                        timeTitle.setText(getContext().getString(R.string.p_time_show, timeValue));
                        timeTitle.setEnabled(false);
                        timeTitle.setTextColor(Color.parseColor("#999999"));
                        return;
                    }
                }
            }
        });
    }

    public void initViews() {
        // Inflating with this as the parent attaches the layout and returns this, so rootView is
        // the dialog view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_sms_code_dialog, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);

        closeImage = rootView.findViewById(R.id.closeImg);
        subTitle = rootView.findViewById(R.id.dialogSubTitle);
        timeTitle = rootView.findViewById(R.id.timeTitle);
        codeEdit = rootView.findViewById(R.id.editView);
        submitButton = rootView.findViewById(R.id.submitBtn);
    }

    public void showForPhone(final String phone) {
        // The pop-up animation runs only when the view was GONE. Calling this while already
        // visible still resets the listeners, the input field and the countdown.
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
            showPopView(transparentLayout, rootView);
        }

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
            }
        });

        if (!StringUtils2.isEmpty(phone)) {
            // Keeps the first three and the characters from index 7 onward, with four asterisks
            // between them. For example, 12345678901 is shown as 123****8901.
            subTitle.setText(getContext().getString(R.string.p_send_msg_code, phone.substring(0, 3) + "****" + phone.substring(7, phone.length())));
        }
        // A countdown starts on every show, so resend stays locked until it reaches zero.
        startCountdown();
        timeTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the caller for a new code, restarts the countdown, then clears and focuses
                // the field for the new code.
                verifyCallback.onResendRequested();
                startCountdown();
                if (codeEdit != null) {
                    codeEdit.requestFocus();
                    codeEdit.setText("");
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Checks the field's current text rather than the charSequence argument: any
                // non-empty text enables submit, and empty text disables it.
                if (StringUtils2.isEmpty(codeEdit.getText().toString())) {
                    setSubmitEnable(false);
                } else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        // Each show starts with an empty, focused field, and setSubmitEnable(false) below leaves
        // submit disabled until the user types.
        if (codeEdit != null) {
            codeEdit.requestFocus();
            codeEdit.setText("");
        }
        setSubmitEnable(false);

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codeEdit != null) {
                    // Sends the raw text as typed. The dialog does no length or format check and
                    // relies on the callback to verify it.
                    verifyCallback.onSubmitCode(codeEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Cancelling the countdown stops later ticks from updating the hidden label. The close image
     * also reaches this method through its click listener.
     */
    public void hideDialog() {
        this.setVisibility(View.GONE);
        dismissPopView(transparentLayout, rootView);
        PayTimer.cancelCountdown();
    }


    /**
     * Implemented by the host screen. The dialog only collects input and leaves sending and
     * checking codes to these two methods.
     */
    public interface SmsVerifyCallback {
        /**
         * 当重新请求验证码时调用
         */
        void onResendRequested();

        /**
         * 当输入验证码后，点击确定后调用。
         */
        void onSubmitCode(String smsCode);
    }
}
