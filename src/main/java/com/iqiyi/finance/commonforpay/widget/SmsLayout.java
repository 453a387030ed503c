/*
 * An SMS verification panel that fills in its title, tip and identity texts from an SmsInfo and
 * runs a once-per-second countdown that turns into a tappable resend link at zero. Digits typed on
 * the embedded FinanceKeyboard come back here through onKeyboardAction and are passed into the
 * CodeInputLayout. When the code is complete, that layout's callback is relayed to the
 * SmsListener, which also receives resend taps. The countdown ticks run on a main-looper Handler
 * whose pending callbacks are cleared on restart and on detach.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.utils.StringFormatter;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

public class SmsLayout extends ConstraintLayout implements KeyboardActionListener {

    private ImageView topLeftImg;
    private TextView titleTv;
    private TextView topRightTv;
    private LinearLayout contentContainer;
    private TextView smsTipTv;
    private TextView smsIdentifyTip;
    private TextView timeTip;
    private CodeInputLayout codeInputLayout;
    private FinanceKeyboard keyboard;

    /**
     * Text color of the time tip while counting down; it is reapplied on every tick, so a new
     * value set mid-countdown shows from the next second.
     */
    private int countDownColor;
    /**
     * Overwritten with a resource color in the constructor; showResendButton skips recoloring when
     * this is -1 (opaque white as an ARGB int), so passing -1 keeps the countdown color.
     */
    @ColorInt
    private int resendColor = -1;

    /**
     * Seconds left; the runnable decrements it before testing, so it reaches 0 or below only on
     * the final tick.
     */
    private int countDown;
    private String timeUnit;
    /**
     * Starts true even before showSmsInfo is called; only showResendButton sets it false and only
     * startCountDown sets it back.
     */
    private boolean countingDown = true;

    private SmsListener smsListener;

    public interface SmsListener extends CodeInputLayout.OnInputCompleteListener {
        void onResendClick();
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Example with countDown 3: startCountDown shows 3, then ticks show 2 and 1, and the third
     * tick takes 3 to 0 and switches to resend. With 0 from a failed parse, "0" shows for one
     * second, then -1 triggers resend.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (--countDown <= 0) {
                showResendButton();
            } else {
                refreshCountDownText();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 重新开始倒计时
     */
    private void startCountDown() {
        countingDown = true;
        refreshCountDownText();
        // Drops any tick already queued, so calling showSmsInfo again restarts cleanly instead of
        // running two decrement chains.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countDownRunnable, 1000);
    }

    public SmsLayout(Context context) {
        this(context, null);
    }

    public SmsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.f_lay_sms_layout, this);
        findViews();
        setBackgroundResource(R.drawable.f_bg_top_corner_dialog);
        countDownColor = ContextCompat.getColor(context, R.color.f_title_color);
        resendColor = ContextCompat.getColor(context, R.color.f_color_sms_resend);
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }

    /**
     * Without clearing, the self-reposting runnable would keep ticking and holding this view after
     * it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示短信相关信息
     */
    public void showSmsInfo(SmsInfo smsInfo) {
        titleTv.setText(StringFormatter.format(smsInfo.title));
        smsTipTv.setText(smsInfo.smsTip);
        timeUnit = StringFormatter.format(smsInfo.timeUnit);
        countDown = parseCount(smsInfo.countDown);
        showIdentifyTip(smsInfo);
        startCountDown();
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    /**
     * 设置短信码输入回调
     */
    public void setOnSmsChangeListener(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public void setTimeTipInCountDownColor(@ColorInt int countDownColor) {
        this.countDownColor = countDownColor;
    }

    public void setTimeTipInResendColor(@ColorInt int resendColor) {
        this.resendColor = resendColor;
    }

    public TextView getTimeTip() {
        return timeTip;
    }

    /**
     * Shown as " (label value)" only when identifyValue is non-empty; otherwise the tip is hidden.
     */
    private void showIdentifyTip(SmsInfo smsInfo) {
        if (TextUtils.isEmpty(smsInfo.identifyValue)) {
            smsIdentifyTip.setVisibility(GONE);
        } else {
            smsIdentifyTip.setVisibility(VISIBLE);
            smsIdentifyTip.setText(" (" + smsInfo.identifyLabel + smsInfo.identifyValue + ")");
        }
    }

    private void findViews() {
        topLeftImg = findViewById(R.id.top_left_img);
        titleTv = findViewById(R.id.title_tv);
        topRightTv = findViewById(R.id.top_right_tv);
        contentContainer = findViewById(R.id.content_container);

        smsTipTv = findViewById(R.id.sms_tip_tv);
        smsIdentifyTip = findViewById(R.id.sms_identify_tip);
        timeTip = findViewById(R.id.time_tip_tv);
        codeInputLayout = findViewById(R.id.sms_code_layout);
        // The wrapper reads smsListener at call time, so setOnSmsChangeListener may be called
        // after construction.
        codeInputLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String password, CodeInputLayout codeInputLayout) {
                if (smsListener != null) {
                    smsListener.onInputComplete(password, codeInputLayout);
                }
            }
        });
        codeInputLayout.startInput();
        keyboard = findViewById(R.id.keyboard_layout);
        keyboard.setOnKeyboardActionListener(this);
    }

    /**
     * 倒计时数字
     */
    private void refreshCountDownText() {
        // Removing the click listener keeps a resend tap from firing while the countdown is still
        // showing.
        timeTip.setText(countDown + timeUnit);
        timeTip.setTextColor(countDownColor);
        timeTip.setOnClickListener(null);
    }

    /**
     * 重新发送提示
     */
    private void showResendButton() {
        countingDown = false;
        // Unlike the countdown text, the resend label comes from a string resource, not from
        // SmsInfo.
        timeTip.setText(getResources().getString(R.string.f_string_sms_resend));
        if (resendColor != -1) {
            timeTip.setTextColor(resendColor);
        }
        timeTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsListener != null) {
                    smsListener.onResendClick();
                }
            }
        });
    }

    /**
     * Null, empty or non-numeric input gives 0, which ends the countdown on the first tick.
     */
    private int parseCount(String countStr) {
        try {
            return Integer.parseInt(countStr);
        } catch (Exception e) {
        }
        return 0;
    }

    public void clearCodeInput() {
        codeInputLayout.clear();
    }

    /**
     * Action codes match those FinanceKeyboard sends: 0 carries the pressed digit's text, and 1
     * (with null text) deletes; other codes are ignored.
     */
    @Override
    public void onKeyboardAction(int action, String text) {
        // 0: 输入数字, 1: 删除
        if (action == 0) {
            codeInputLayout.appendDigit(text);
        } else if (action == 1) {
            codeInputLayout.deleteLastDigit();
        }
    }
}
