/*
 * An inline panel for entering the SMS code of a carrier bill payment, with a resend countdown, a
 * masked phone number and a submit button. show() makes it visible and starts the countdown, a tap
 * on the timer view asks the GetMsgCodeListener for a new code and restarts it, and hide() stops
 * the timer and clears the input. Submit is enabled only while the input is non-empty, and its tap
 * hands the text to the InputListener. The caller wires listeners, colors and phone number through
 * the setters.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.TimeFormat;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;

/**
 * 运营商支付短信消息输入界面
 */

public class QiDouSmsDialog extends LinearLayout implements View.OnClickListener {

    private Context context;
    private InputListener inputListener;
    private TextView timerText;
    private CloseImgListener closeImgListener;
    private GetMsgCodeListener getMsgCodeListener;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds; startCountDown with a non-negative value replaces it, so later
     * restarts from the timer view reuse the last value.
     */
    private int timerSeconds = 60;
    private EditText codeInput;
    private TextView submitBtn;
    private boolean showing;
    private TextView telNumText;
    private String textColor;
    private String backgroundColor;

    public QiDouSmsDialog(@Nullable Context context) {
        super(context);
        initView(context);
    }

    public QiDouSmsDialog(@Nullable Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QiDouSmsDialog(@Nullable Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Cancels and drops the running timer; called from hide() and from onFinish so no stale timer
     * reference remains.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reapplies the colors from setColors on every call, so new colors show only on the next
     * enable change, such as the next edit of the input; a disabled button is drawn at 0.8 alpha.
     */
    private void setSubmitEnable(boolean isEnable){
        if (submitBtn == null){
            return;
        }

        submitBtn.setEnabled(isEnable);
        submitBtn.setTextColor(ValueParser.parseColor(textColor));
        submitBtn.setBackgroundColor(ValueParser.parseColor(backgroundColor));
        if (isEnable){
            submitBtn.setAlpha(1f);
        }else {
            submitBtn.setAlpha(0.8f);
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.p_title_close) {
            if (closeImgListener != null) {
                closeImgListener.onClick(view);
            }

        } else if (i == R.id.p_timer){
            codeInput.requestFocus();
            if (getMsgCodeListener != null){
                getMsgCodeListener.onClick(view);
                startCountDown(context);
            }
        }
    }

    public interface CloseImgListener {
        void onClick(View view);
    }

    public void setIClickCloseImgListener(CloseImgListener iClickCloseImgListener) {
        this.closeImgListener = iClickCloseImgListener;
    }

    public interface GetMsgCodeListener{
        void onClick(View view);
    }

    public void setIGetMsgCodeListener(GetMsgCodeListener listener){
        this.getMsgCodeListener = listener;
    }

    public interface InputListener{
        void onSubmit(boolean isInputFinish, @Nullable String input);
    }

    public void setIInputListener(InputListener listener){
        this.inputListener = listener;
    }

    /**
     * Keeps the first three characters and everything from the eighth on, with four asterisks
     * between: "13812345678" shows as "138****5678". A non-empty value shorter than seven
     * characters makes substring throw; an empty or null one leaves the text unchanged.
     */
    public void setTel(String tel){
        if (!TextUtils.isEmpty(tel)) {
            String h = tel.substring(0,3);
            String t = tel.substring(7);
            String maskedTel = h + "****" + t;
            telNumText.setText(getResources().getString(R.string.p_have_send_msg_to,maskedTel));
        }
    }

    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.p_qd_sms_dialog, this, true);
        ImageView close = view.findViewById(R.id.p_title_close);
        close.setOnClickListener(this);
        telNumText = view.findViewById(R.id.p_tel_num);
        codeInput = view.findViewById(R.id.editView);
        submitBtn = view.findViewById(R.id.submitBtn);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the EditText's current text rather than s; an empty input disables submit
                // and any character enables it.
                if (StringUtils2.isEmpty(codeInput.getText().toString())){
                    setSubmitEnable(false);
                }else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (codeInput != null) {
            codeInput.requestFocus();
            codeInput.setText("");
        }

        // Starts disabled; setColors cannot have been called yet, so the color fields are still
        // null at this point.
        setSubmitEnable(false);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // isInputFinish is always true here, and since a disabled button fires no click,
                // empty text does not reach this listener.
                if (codeInput != null && inputListener != null){
                    inputListener.onSubmit(true, codeInput.getText().toString());
                }
            }
        });

        timerText = view.findViewById(R.id.p_timer);
        timerText.setOnClickListener(this);
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        startCountDown(context);
    }

    public void setColors(String backgroundColor, String textColor){
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * 启动可重发验证码的倒计时
     */
    public void startCountDown(Context context) {
        startCountDown(context, timerSeconds);
    }

    /**
     * @param timerSeconds 定时器秒数
     */
    public void startCountDown(Context context, int timerSeconds) {
        // Each start clears the typed code, so a resend also empties the input.
        codeInput.setText("");
        if (timerSeconds >= 0) {
            this.timerSeconds = timerSeconds;
        }

        // Cancelling the old timer keeps only one countdown ticking, so repeated starts do not
        // make two timers write to timerText.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // With 60 seconds the timer runs 60000 ms and ticks every 1000 ms, passing the remaining
        // milliseconds to onTick for formatting.
        countDownTimer = new CountDownTimer(this.timerSeconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

                String time = TimeFormat.formatDuration(context, millisUntilFinished);
                setTimerText(time, false);

            }

            @Override
            public void onFinish() {
                cancelTimer();
                setTimerText("", true);
            }
        };

        countDownTimer.start();
    }

    /**
     * 显示定时器
     */
    public void setTimerText(@Nullable String time ,boolean isFinished) {

       if (timerText == null){
           return;
       }

        // While counting, the timer view is disabled so taps do not reach onClick; onFinish
        // re-enables it with the retry text, which lets the user request a new code.
        if (isFinished){
            timerText.setText(getResources().getString(R.string.p_retry));
            timerText.setEnabled(true);
        }else {
            String target = "";
            if (!TextUtils.isEmpty(time)) {
                target = context.getString(R.string.p_time_show, time);
            }
            timerText.setText(target);
            timerText.setEnabled(false);
        }

    }

    public boolean isShowing(){
        return showing;
    }

    public void hide() {
        showing = false;
        // Cancelling here stops further ticks and the finish callback from updating the hidden
        // view.
        cancelTimer();
        codeInput.setText("");
        setVisibility(GONE);
    }
}
