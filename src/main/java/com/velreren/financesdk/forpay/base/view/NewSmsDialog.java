/*
 * Shows an SMS verification sheet with a title, a phone number, a six-digit code typed on a custom
 * password keyboard, and a resend button locked behind a countdown. showSmsDialog runs the set-up
 * in a fixed order: texts, resend listener, 60-second countdown, keyboard binding, then slide-in.
 * Typed digits collect in a shared StringBuilder that is rebuilt each time the keyboard shows, and
 * a full code goes to the callback on dismiss. Countdown ticks reach a main-looper Handler that
 * relabels the resend button, and hideDialog stops the countdown and reports the close.
 */
package com.velreren.financesdk.forpay.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

/**
 * 新自动键盘短信校验Dialog
 *
 */
public class NewSmsDialog extends BasePopDialog {
    private static final String TAG = NewSmsDialog.class.getSimpleName();
    private TextView sendSmsButton;

    private View contentView;
    private View transparentView;
    private TextView titleText;
    private ImageView backImage;
    private TextView phoneText;
    private LinearLayout keyboardLayout;
    private EditText codeInput;
    private TextView smsStatusText;
    /**
     * Digits typed so far. It is null until the keyboard's first onShow and is replaced by an
     * empty builder on each later show, so a reopened keyboard starts from zero.
     */
    private StringBuilder codeBuffer;
    private VerifySmsCallback verifyCallback;
    /**
     * When non-empty, the countdown label is the remaining seconds followed by this text, in place
     * of the formatted string resource.
     */
    @Nullable
    private String resendSuffix;
    /**
     * Resend button colour once the countdown has run out. initViews sets it from a resource, and
     * setSendCodeTextDefaultColor can replace it.
     */
    @ColorInt
    private int defaultColor;
    @ColorInt
    private int disabledColor;
    /**
     * 第一次收到倒计时结束通知时忽略，之后才恢复重新获取按钮
     */
    private boolean timerExpiredOnce = false;

    public NewSmsDialog(Context context) {
        super(context);
        initViews();
    }

    public NewSmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewSmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewSmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Receives the sheet's user-facing events. Every call to it below is null-checked, so leaving
     * it unset just drops the events.
     */
    public interface VerifySmsCallback {
        /**
         * 获取验证码按钮功能
         */
        void onResend();

        /**
         * Called from the keyboard's dismiss handler with exactly six characters, and followed
         * right away by onKeyboardDismissed.
         */
        void onCodeComplete(String code);

        /**
         * 关闭当前弹框
         */
        void onClose();

        /**
         * 键盘创建时的callback
         */
        void onKeyboardShown();

        /**
         * 键盘消失时的callback
         */
        void onKeyboardDismissed();
    }

    /**
     * Shows the fixed expired-code message from resources. The status line stays visible until the
     * user taps resend, which hides it.
     */
    public void setExceptionStatus() {
        smsStatusText.setVisibility(VISIBLE);
        smsStatusText.setText(getContext().getResources().getString(R.string.f_c_sms_out_date_re_try_for_pay));
    }

    /**
     * Same as setExceptionStatus but with caller-supplied text; a null msg leaves the line visible
     * with empty text.
     */
    public void setExcpetionStatusSms(@Nullable String msg) {
        smsStatusText.setVisibility(VISIBLE);
        smsStatusText.setText(msg);
    }

    public void setOnVerifySmsCallback(VerifySmsCallback callback) {
        this.verifyCallback = callback;
    }

    /**
     * The colour setters only store the value, which takes effect at the next countdown tick that
     * reaches the matching branch.
     */
    public void setSendCodeTextDefaultColor(@ColorInt int color) {
        defaultColor = color;
    }

    public void setSendCodeTextUnenableColor(@ColorInt int color) {
        disabledColor = color;
    }

    private void initResendListener() {
        setResendClickListener(60);
    }



    /**
     * 初始化视图和默认颜色
     */
    public void initViews() {
        // Because this view is passed as the root, inflate returns this view itself. contentView
        // is therefore the whole dialog, and slide animations move every child, including
        // transparent_layout.
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.p_plus_new_verify_sms_dialog_forpay, NewSmsDialog.this);
        transparentView = this.findViewById(R.id.transparent_layout);
        backImage = (ImageView) contentView.findViewById(R.id.phoneTopBack);
        titleText = (TextView) contentView.findViewById(R.id.phoneTitle);
        phoneText = (TextView) contentView.findViewById(R.id.phoneText);
        keyboardLayout = (LinearLayout) contentView.findViewById(R.id.w_keyb_layout);
        codeInput = (EditText) contentView.findViewById(R.id.edt_pwdinput);
        sendSmsButton = (TextView) contentView.findViewById(R.id.sendSms);
        smsStatusText = (TextView) contentView.findViewById(R.id.sms_status_text);
        defaultColor = ContextCompat.getColor(getContext(), R.color.p_color_FF7E00);
        disabledColor = ContextCompat.getColor(getContext(), R.color.p_color_999999);
    }

    /**
     * 展示键盘，绑定各键盘输入操作的行为
     */
    public void showKeyboard() {
        if (codeInput != null && keyboardLayout != null) {
            PasswordKeyboard.bindKeyboard(getContext(), codeInput, false, 6, new KeyboardListener() {
                @Override
                public void onKeyboardEvent(int keyCode, Object object) {
                    // Each key event is handed, together with codeBuffer and the keyboard layout,
                    // to the helper. This relies on onShow having created codeBuffer first.
                    PasswordKeyboard.handleKey(keyboardLayout, codeBuffer, keyCode, object);
                }

                @Override
                public void onDismiss() {
                    Logger.log(TAG, "onKeyBoardDismiss");
                    // The code is passed on only when exactly six digits were entered. A shorter
                    // entry closes the keyboard with only the dismiss callback.
                    if (codeBuffer != null && codeBuffer.length() == 6) {
                        if (verifyCallback != null) {
                            verifyCallback.onCodeComplete(codeBuffer.toString());
                        }
                    }
                    if (verifyCallback != null) {
                        verifyCallback.onKeyboardDismissed();
                    }
                }

                @Override
                public void onShow() {
                    Logger.log(TAG, "onKeyBoardCreated");
                    // A fresh buffer on each show discards digits from an earlier entry, and the
                    // dots are redrawn from the empty buffer.
                    codeBuffer = new StringBuilder();
                    PasswordKeyboard.refreshPasswordDots(keyboardLayout, codeBuffer);
                    if (verifyCallback != null) {
                        verifyCallback.onKeyboardShown();
                    }
                }
            });
            codeInput.requestFocus();
        }
    }

    public void startCountdown() {
        startTimer(60);
    }

    /**
     * 展示短信校验对话框
     *
     * @param title 标题
     * @param phone 显示的手机号
     */
    public void showSmsDialog(@NonNull String title, @NonNull String phone) {
        Logger.log(TAG, "showSmsDialog");
        // Order matters here: setTexts makes the view visible before the countdown and keyboard
        // start, and the resend listener exists before a tick can re-enable the button.
        setTexts(title, phone);
        initResendListener();
        startCountdown();
        showKeyboard();
        slideIn(transparentView, contentView);
    }

    /**
     * 滑入效果
     */
    public void slideIn(View hasChild, final View needSlide) {

        // Y runs from 1.0 to 0.0 of the view's own height, so the dialog rises into place over 500
        // ms; a null needSlide skips the animation.
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,    //fromXType
                        0.0f,//fromXValue
                        Animation.RELATIVE_TO_SELF,    //toXType
                        0.0f,//toXValue
                        Animation.RELATIVE_TO_SELF,    //fromYType
                        1.0f,//fromYValue
                        Animation.RELATIVE_TO_SELF,    //toYType
                        0.0f//toYValue
                );
        animation.setDuration(500);
        if (needSlide != null) {
            needSlide.startAnimation(animation);
        }
    }

    /**
     * 显示弹框并设置标题和手机号
     *
     * @param title 标题
     * @param phone 显示的手机号
     */
    private void setTexts(@NonNull String title, @NonNull String phone) {
        setVisibility(VISIBLE);
        titleText.setText(title);
        // The back arrow goes through hideDialog, so closing by back also stops the countdown and
        // fires onClose.
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSmsDialog.this.hideDialog();
            }
        });
        phoneText.setText(phone);
    }

    /**
     * 关闭短信校验对话框, 并释放定时器等资源
     */
    public void hideDialog() {
        // The view is hidden first, then the shared countdown is stopped and the slide-out
        // started; only then is the callback told, so onClose runs after the timer is stopped.
        setVisibility(GONE);
        //结束倒计时
        Countdown.stop();
        //滑出动画
        slideOut(transparentView, contentView);
        if (verifyCallback != null) {
            verifyCallback.onClose();
        }

    }

    /**
     * 滑出效果
     */
    public void slideOut(View hasChild, final View needSlide) {
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,    //fromXType
                        0.0f,//fromXValue
                        Animation.RELATIVE_TO_SELF,    //toXType
                        0.0f,//toXValue
                        Animation.RELATIVE_TO_SELF,    //fromYType
                        0.0f,//fromYValue
                        Animation.RELATIVE_TO_SELF,    //toYType
                        1.0f//toYValue
                );
        animation.setDuration(500);
        if (needSlide != null) {
            needSlide.startAnimation(animation);
        }
    }


    /**
     * 开启定时器，已在计时中则不重复开启
     *
     * @param second 秒为单位的总持续时间
     */
    public void startTimer(int second) {
        Log.d(TAG, " TimerTaskManager.startTimer");
        // Countdown is queried and started through static calls. If any countdown is still
        // scheduled, including one from an earlier display, this call does nothing and the old
        // remaining time keeps showing.
        if (!Countdown.isSchedule()) {
            Log.d(TAG, "!TimerTaskManager.isSchedule()");
            Countdown.start(1000, 1000, second, timerHandler);
        }
    }

    /**
     * 倒计时handler
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contentView != null && msg != null && msg.what == 4096) {
                Log.d(TAG, "TimerTaskManager.ACTION_UNDATE_TIMER");
                if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    Log.d(TAG, "!TextUtils.isEmpty(String.valueOf(msg.obj))");
                    // msg.obj must be an Integer holding the seconds left. The cast unboxes it and
                    // would throw for any other type.
                    int second = (int) msg.obj;
                    Log.d(TAG, "second: " + second);
                    if (second > 0) {
                        // With no suffix, the resource string is used as a format with the seconds
                        // as its argument. With a suffix, the label is built directly, for example
                        // 45 and "s" give "45s", and the extra argument is ignored.
                        sendSmsButton.setText(String.format(
                                PayCommonUtils.isEmptyOrNull(resendSuffix) ?
                                        getContext().getString(R.string.f_c_time_re_get_for_pay) :
                                        String.valueOf(second) + resendSuffix,
                                String.valueOf(second)));
                        sendSmsButton.setTextColor(disabledColor);
                        // A disabled view does not fire its click listener, so resend cannot be
                        // triggered while seconds remain.
                        sendSmsButton.setEnabled(false);
                    } else {
                        // A zero or negative tick is ignored the first time it arrives; only the
                        // next one stops the countdown and restores the button's label and default
                        // colour. The flag is never cleared, so on any later countdown the first
                        // zero tick already restores the button.
                        if (timerExpiredOnce) {
                            Countdown.stop();
                            sendSmsButton.setEnabled(true);
                            sendSmsButton.setText(getContext().getString(R.string.f_c_re_get_for_pay));
                            sendSmsButton.setTextColor(defaultColor);
                        } else {
                            timerExpiredOnce = true;
                        }
                    }
                }
            }
        }
    };

    /**
     * 设置重新获取验证码的点击事件
     */
    private void setResendClickListener(final int second) {
        // The error line is hidden before a new code is requested, so a stale message never sits
        // beside it. The countdown restarts only if none is still scheduled.
        sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (smsStatusText != null) {
                    smsStatusText.setVisibility(GONE);
                }
                if (verifyCallback != null) {
                    verifyCallback.onResend();
                }
                if (codeInput != null) {
                    codeInput.setText("");
                }
                startTimer(second);
            }
        });
    }
}
