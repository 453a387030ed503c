/*
 * Runs the SMS-code step of binding a bank card for a payment. onCreate rebuilds the card-binding
 * bean from the activity intent's JSON. The view shows a masked phone tip, and the user can ask
 * the presenter to resend the code or submit a typed code for checking. The presenter reports back
 * through getSmsCodeSuc, which refreshes the bean's keys, or through verifySuccess, which keeps
 * the result string and finishes the activity with a result code. setPresenter has to run before a
 * resend, a submit or onDestroy, since each of them calls the presenter without a null check.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.state.core.State;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.bankcard.contracts.BindBankCardSmsPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardSmsContract;
import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.base.FBaseSmsFragment;
import com.velreren.financesdk.forpay.base.utils.ToastUtil;
import com.velreren.financesdk.forpay.device.PayDeviceInfo;
import com.velreren.financesdk.forpay.pingback.Pingback2;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.util.MaskUtil;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.SecurityInfoUtil;
import com.velreren.financesdk.forpay.util.SpanTextUtil;

import java.util.Map;

public class FBindBankCardSmsFragment extends FBaseSmsFragment implements
        IBindBankCardSmsContract.IView {
    /**
     * Filled from the intent extra "json_data" in onCreate, and stays null when that extra is
     * missing or empty. showSmsTip and the resend flow read its fields.
     */
    FBindBankCardBean bindBankCardBean;
    BindBankCardSmsPresenter presenter;
    /**
     * Holds the result string from the last successful verification. It starts as "", so finishing
     * before any verification passes an empty result.
     */
    private String smsResult ="";

    private void reportError(String errorInfo) {
        // A null or empty message is replaced with "", so both tracking calls below always get a
        // value for the error field.
        if (TextUtils.isEmpty(errorInfo)) {
            errorInfo = "";
        }
        Pingback2.create("t", "21").add("rpage", "input_smscode").add("rseat", "error_msg").add("mcnt", errorInfo).send();
        Map<String ,String> analyticsMap = Analytics.newParams();
        analyticsMap.put("err_msg",errorInfo);
        Analytics.sendEvent("21", "pay_input_smscode", "input_smscode", "error_msg", analyticsMap);
    }

    @Override
    public void handleBack() {
        Pingback2.create("t", "20").add("rpage", "input_smscode").add("rseat", "back").send();
        Analytics.sendClick("pay_input_smscode", "input_smscode", "back");
        // While the loading state view is current, back is ignored if it is still loading. If it
        // has finished, back ends the flow with code 9 and the stored result instead of stepping
        // back. Any other state falls through to a normal doback.
        State state = stateLayoutHelper.getCurrentState();
        if (state == loadingStateView) {
            if (loadingStateView.isLoading()) {
                return;
            } else if (loadingStateView.isFinished()) {
                finishWithResult(9, null, smsResult);
                return;
            }
        }
        doback();
    }

    @Override
    protected void onResendClicked() {
        showDefaultLoading();
        showSmsTip();
        PingbackSender.create("t", "20").add("rpage", "input_smscode").add("rseat", "get_sms").send();
        Analytics.sendClick("pay_input_smscode", "input_smscode", "get_sms");
        // The request sends the bean's current order_code and cache_key. getSmsCodeSuc replaces
        // both after each successful send, so the next resend uses the newest values.
        presenter.getSmsCode(bindBankCardBean.order_code, bindBankCardBean.cache_key, PayDeviceInfo.getDeviceInfo(getContext()));
    }

    public void showSmsTip() {
        SmsInfo smsInfo = new SmsInfo();

        // The tip is the prefix string followed by the masked phone number, coloured with the
        // title colour.
        CharSequence smsTelDesc = SpanTextUtil.getColoredText(getString(R.string.f_p_sms_tip_prefix) + MaskUtil.maskPhone(bindBankCardBean.tel), R.color.f_title_color);

        smsInfo.smsTip = smsTelDesc;
        setSmsConfig(smsInfo);
    }

    @Override
    public void dimissHalfScreenLoading() {
        showContentView();
    }

    @Override
    public FBindBankCardBean getFBindBankCardBean() {
        return bindBankCardBean;
    }

    @Override
    public void getSmsCodeSuc(WSmsCodeModel model) {
        // Every returned field goes through nullToEmpty before it is stored on the shared bean,
        // which later requests read.
        bindBankCardBean.trans_seq = NetworkUtils2.nullToEmpty(model.trans_seq);
        bindBankCardBean.cache_key = NetworkUtils2.nullToEmpty(model.cache_key);
        bindBankCardBean.sms_key = NetworkUtils2.nullToEmpty(model.sms_key);
        bindBankCardBean.order_code = NetworkUtils2.nullToEmpty(model.order_code);

        showSmsTip();
    }

    @Override
    public boolean shouldInterceptBack() {
        // Always true, so back presses are routed into handleBack above.
        return true;
    }

    @Override
    protected void onSmsComplete(String smsCode) {
        PingbackSender.create("t", "20").add("rpage", "input_smscode").add("rseat", "finish").send();
        Analytics.sendClick("pay_input_smscode", "input_smscode", "finish");
        showHalfScreenLoading();
        // The bean isn't passed here; the contract exposes it to the presenter through
        // getFBindBankCardBean.
        presenter.verifySmsCode(PayDeviceInfo.getDeviceInfo(getContext()), smsCode, SecurityInfoUtil.getSecurityInfo(getContext()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("json_data");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                bindBankCardBean = gson.fromJson(json, FBindBankCardBean.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackSender.create("t", "22").add("rpage", "input_smscode").send();
        Analytics.sendPageShow("pay_input_smscode");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tip is drawn once the view exists, which relies on the bean having been loaded in
        // onCreate.
        showSmsTip();
    }

    @Override
    public void showDataError(String msg) {
        // The toast appears only when the UI can be touched, but the error is reported in every
        // case.
        if (isUISafe()) {
            ToastUtil.show(getActivity(), msg);
        }
        reportError(msg);
    }

    @Override
    public void showLoading() {
        super.showDefaultLoading();
    }

    @Override
    public void verifySuccess(final WVerifySmsCodeModel model) {

        PingbackSender.send("21", null, "pay_success", null);
        Analytics.sendBlockShow("pay_input_smscode", "pay_success");
        // The result is stored before the UI check, so a later back press on a finished loading
        // view can still return it.
        smsResult = model.result;
        if (isUISafe()) {
            // With showPayResult on, a result view is shown and finishing waits for its button
            // click; with it off, the flow finishes at once with code 9.
            if (BankCardConfig.showPayResult) {
                showPayResultView(getString(R.string.f_string_pay_result), getString(R.string.p_complete), getString(R.string.p_pay_success), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Any has_pwd other than "1", including null, finishes with code 3 through
                      // navigateToNext. Exactly "1" finishes with code 4 and a bundle flag
                      // to_recommand_from_page set to 1.
                      if (!TextUtils.equals(model.has_pwd, "1")) {
                            navigateToNext(model);
                        } else {
                            Pingback2.create("rpage", "input_smscode").add("block", "success").send();
                            Analytics.sendBlockShow("pay_input_smscode", "success");
                            Bundle bundle = new Bundle();
                            bundle.putInt("to_recommand_from_page", 1);
                            finishWithResult(4, bundle, smsResult);
                        }
                    }
                });
            } else {
                finishWithResult(9, null, smsResult);
            }
        }
    }

    @Override
    public void setPresenter(BindBankCardSmsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Finishes with code 3, passing the verify response's order_code in the bundle and its result
     * string.
     */
    public void navigateToNext(WVerifySmsCodeModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("order_code", model.order_code);
        finishWithResult(3, bundle, model.result);
    }
}
