/*
 * Runs the SMS-code step of the bank-card flow. Each resume sets the title, shows a masked phone
 * number from the arguments and binds the keypad to the presenter. It starts the resend countdown
 * once per instance. The presenter reads request values through the getters, which pass argument
 * entries through. showSmsResult opens WSetPwdState with order_code and fromPage; showSmsFail
 * opens WFingerprintPayRecommandState with the raw result and return page. Errors show a dialog
 * and send a pingback; back sends a pingback and leaves.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.bankcard.verify.SetPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.SmsVerifyPresenter2;
import com.velreren.financesdk.forpay.bankcard.contract2.SmsCodePresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.SmsCodeView;
import com.velreren.financesdk.forpay.bankcard.verify.NoopPresenter;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;

public class WVerifySmsCodeState extends WalletBaseFragment implements SmsCodePresenter {
    private SmsCodeView smsPresenter;

    /**
     * Makes sure the countdown starts only on the first resume of this instance, not on every
     * return to the page.
     */
    private boolean timerStarted;

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();

        bindActionWithTitle(smsPresenter, getString(R.string.p_w_verify_msg));
        // When the phone number is missing, restoreFromArguments calls goBack, yet keypad binding
        // and the countdown below still run in this pass.
        restoreFromArguments();
        restoreSavedState();
        createViewStateBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_smscode");
        ((PingbackSender) event).send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_msg_code_for_pay, container, false);
    }

    private void restoreSavedState() {
        LinearLayout keypadLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        EditText smsCodeInput = (EditText) findViewOf(R.id.edt_pwdinput);
        if(smsCodeInput != null){
            if(keypadLayout != null && smsPresenter != null){
                // Binding needs both the keypad and a presenter; focus is requested whenever the
                // input exists.
                smsPresenter.bindInputLayout(keypadLayout, smsCodeInput);
            }

            smsCodeInput.requestFocus();
        }
    }

    private void restoreFromArguments() {
        String phoneNum = getArguments().getString("");
        TextView msgTelTv = (TextView) findViewOf(R.id.p_w_verify_msg_code_tel);
        if(!TextUtils.isEmpty(phoneNum)) {
            // Keeps the first three characters and everything from index 6, with "***" in between.
            // For example "13812345678" gives "138***45678". This expects at least six characters.
            msgTelTv.setText(getString(R.string.p_we_send_msg_to_your_phone)
                        + phoneNum.substring(0, 3) + "***"
                        + phoneNum.substring(6, phoneNum.length())
                        + getString(R.string.p_send_msg_and_write_it));
            msgTelTv.setFocusable(false);
        } else {
            ToastUtils2.showToast(getActivity(), getString(R.string.p_getdata_error));
            goBack();
        }
    }

    private void createViewStateBundle() {
        if(!timerStarted){
            timerStarted = true;
            TextView timerTv = (TextView) findViewOf(R.id.p_w_verify_msg_timer_tv);
            // The timer text takes the presenter's goBack() listener, and showCountdown then
            // drives it.
            timerTv.setOnClickListener(smsPresenter.goBack());
            smsPresenter.showCountdown(timerTv);
        }
    }

    @Override
    public void setPresenter(SmsCodeView presenter) {
        if (presenter != null) {
            smsPresenter = presenter;
        } else {
            // A null argument falls back to a new SmsVerifyPresenter2 built with this view.
            smsPresenter = new SmsVerifyPresenter2(getActivity(), this);
        }
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void showSmsResult(WVerifySmsCodeModel verify) {
        WSetPwdState setPwdState = new WSetPwdState();
        // The presenter is built with the new page before verify shows it.
        new SetPwdPresenter(getActivity(), setPwdState);
        verify(verify, setPwdState);
    }

    @Override
    public void showSmsFail(String result, int return_to_page) {
        WFingerprintPayRecommandState state = new WFingerprintPayRecommandState();
        // The next page gets its NoopPresenter through setPresenter before it is shown.
        state.setPresenter(new NoopPresenter(getActivity(), state));
        Bundle arguments = new Bundle();
        arguments.putString("pay_result_json_data", result);
        arguments.putInt("to_recommand_from_page", return_to_page);
        state.setArguments(arguments);
        showFragment(state, true, false);
    }

    private void verify(WVerifySmsCodeModel verify, WSetPwdState setPwdState) {
        Bundle arguments = new Bundle();
        arguments.putString("order_code", verify.order_code);
        arguments.putString("fromPage", getArguments().getString("fromPage"));
        setPwdState.setArguments(arguments);
        showFragment(setPwdState, true, false);
    }

    @Override
    public void onSmsEnd() {
        dismissDialogs();
    }

    @Override
    public void showError(String msg) {
        dismissDialogs();

        // The dialog is shown first, then the same message goes out as a pingback.
        DialogUtil.showErrorDialog(getActivity(), msg, "");
        reportRetainPayCode(msg);
    }

    /**
     * Sends the error-message pingback of the SMS code page.
     */
    private void reportRetainPayCode(String smsErrorMsg) {
        if (TextUtils.isEmpty(smsErrorMsg)) {
            // An empty or null message is replaced with a fixed text so the pingback always
            // carries a value.
            smsErrorMsg = "The info of the bank card is wrong";
        }
        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_smscode");
        event.addParam("rseat", "error_msg");
        event.addParam("", smsErrorMsg);
        ((PingbackSender) event).send();
    }

    @Override
    public void onSmsStart() {
        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_smscode");
        event.addParam("rseat", "back");
        ((PingbackSender) event).send();
        goBack();
    }

    @Override
    public String getSmsCode() {
        // Passes through the sms_key argument.
        return getArguments().getString("sms_key");
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getPhoneNumber() {
        // Passes through the order_code argument.
        return getArguments().getString("order_code");
    }

    @Override
    public String getSmsToken() {
        // Passes through the trans_seq argument.
        return getArguments().getString("trans_seq");
    }

    @Override
    public String getSmsKey() {
        // Passes through the fromPage argument.
        return getArguments().getString("fromPage");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs once the view exists, before resume. The cache_key argument goes to the
        // presenter only when one is already set.
        if(null != smsPresenter) {
            smsPresenter.showSmsError(getArguments().getString("cache_key"));
        }
    }
}
