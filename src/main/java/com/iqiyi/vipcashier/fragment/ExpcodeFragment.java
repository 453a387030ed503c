/*
 * A redeem-code payment form: the user types a code and a verification code, and both go into one
 * payment request through a PayManager. Arguments read in onCreate supply the product, service,
 * activity, source and channel values that submit copies into the order. Two flags, one set by the
 * code field's watcher and one by the verification view's listener, decide through
 * updateSubmitEnabled whether the submit button is enabled. The fragment is also the PayManager's
 * ViewController. The manager it creates in onViewCreated can call back setProgress, finishPay and
 * close, and the result returns through a Pay.Callback2 to handlePaySuccess or showPayError.
 */
package com.iqiyi.vipcashier.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.vipcashier.R;

public class ExpcodeFragment extends VipBaseFragment implements View.OnClickListener, ViewController {
    protected EditText codeInput;
    protected TextView submitButton;
    protected VCodeView vcodeView;
    protected TextView errorText;
    private String serviceCode;
    private String pid;
    /**
     * Set by the code field's watcher and read only by updateSubmitEnabled.
     */
    private boolean hasCodeInput = false;
    /**
     * Mirrors the last validity reported by vcodeView's input listener; it starts false, so submit
     * stays disabled until the view reports a valid code.
     */
    private boolean vcodeValid = false;
    /**
     * Base address for the verification image; onCreateView appends the user account, device id
     * and user token as query parameters.
     */
    private String vcodeUrl = "https://pay.example/order/gvc.action";
    private PayManager payHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, none of the five fields below is assigned here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // pid and serviceCode fall back to "" when the key is absent, while aid, fr and fc
            // come back null.
            pid = bundle.getString("pid", "");
            serviceCode = bundle.getString("serviceCode", "");
            activityId = bundle.getString("aid");
            fromPage = bundle.getString("fr");
            channelCode = bundle.getString("fc");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_vip_activation_code, container, false);
        errorText = rootView.findViewById(R.id.p_exp_code_text_error);
        submitButton = rootView.findViewById(R.id.p_vip_exp_code_submit);
        submitButton.setOnClickListener(this);

        vcodeView = rootView.findViewById(R.id.p_vip_exp_vcode);
        vcodeView.setVCodeUrl(vcodeUrl + "?userId=" + UserInfoHelper.getUserAccount() + "&qyid=" + BaseInfoUtils.getQiyiId3() + "&P00001" + "=" + UserInfoHelper.getUserToken());
        vcodeView.setVCodeInputListener(new VCodeView.OnCodeInputListener() {
            @Override
            public void onInputChanged(final boolean valid, @Nullable String codeStr) {
                // The flag must be stored before updateSubmitEnabled runs, because that method
                // reads the field, not the callback argument.
                vcodeValid = valid;
                updateSubmitEnabled();
            }
        });

        codeInput = rootView.findViewById(R.id.p_exp_code_editor);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than the change arguments, so after any
                // edit that empties the field the flag becomes false.
                hasCodeInput = !TextUtils.isEmpty(codeInput.getText());
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Must run after codeInput, vcodeView and submitButton are assigned, because initViews
        // sets hints and text on all three.
        initViews(rootView);
        return rootView;
    }

    /**
     * Submit is enabled only when both inputs are ready. For example, with "AB12" typed but an
     * invalid verification code, the button stays disabled until the listener reports valid.
     */
    private void updateSubmitEnabled() {
        submitButton.setEnabled(hasCodeInput && vcodeValid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager is built only once the view exists and gets this fragment as its
        // ViewController, so the pay flow drives this page's dialogs and closing.
        payHelper = PayManager.create(
                1,
                payActivity,
                this
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payHelper != null) {
            // Guarded because onDestroy can run without onViewCreated ever having created the
            // manager.
            payHelper.reset();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StringUtils2.hideSoftInput(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.p_vip_exp_code_title));
        if (payHelper != null) {
            payHelper.resumePay();
        }
        // refreshCode runs on every resume, so each return to the page calls for a fresh
        // verification image.
        vcodeView.refreshCode();

    }

    /**
     * Chooses between two tip blocks and sets the hint and button texts for the TW mode or the
     * default mode; it relies on pid being set in onCreate.
     */
    public void initViews(@NonNull View rootView) {
        final View tipsCn = rootView.findViewById(R.id.p_exp_code_tips);
        final View tipsTw = rootView.findViewById(R.id.p_exp_code_tips_tw);
        if (VipInfoUtils.isTwMode()) {
            tipsCn.setVisibility(View.GONE);
            tipsTw.setVisibility(View.VISIBLE);
            codeInput.setHint(R.string.p_expcode_hnt1_tw);
            vcodeView.setHint(R.string.p_input_vcode);
            submitButton.setText(R.string.p_expcode_submit_tw);
        } else {
            tipsCn.setVisibility(View.VISIBLE);
            tipsTw.setVisibility(View.GONE);
            codeInput.setHint(R.string.phone_my_account_expcode_pay_hint);
            vcodeView.setHint(R.string.p_input_msg_code_2_hint);
            submitButton.setText(R.string.phone_my_account_submit_number);
            // For this one pid the three default tip lines get other strings; submit also picks
            // the "twvip" cashier type for the same pid.
            if (pid.equals("ad283c876955473f")) {
                TextView tv1 = tipsCn.findViewById(R.id.p_exp_code_tips_p1);
                tv1.setText(getString(R.string.p_demand_exp_tips1));
                TextView tv2 = tipsCn.findViewById(R.id.p_exp_code_tips_p2);
                tv2.setText(getString(R.string.p_demand_exp_tips2));
                TextView tv3 = tipsCn.findViewById(R.id.p_exp_code_tips_p3);
                tv3.setText(getString(R.string.p_demand_exp_tips3));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_vip_exp_code_submit) {
            submit();
        }
    }

    /**
     * The checks run in order: code field, then verification code, and the first failure shows its
     * message and returns false. Success clears the error and opens a loading dialog, so a true
     * result commits the caller to a pay step that later dismisses it through finishPay.
     */
    protected boolean checkInput() {
        StringUtils2.hideSoftInput(getActivity());
        if (codeInput == null || StringUtils2.isEmpty(codeInput.getText().toString())) {
            showError(getActivity().getString(R.string.phone_my_account_expcode_pay_hint));
            return false;
        } else if (vcodeView.getText().length() <= 0) {
            showError(getActivity().getString(R.string.p_input_msg_code_2_hint));
            return false;
        }
        showError("");
        showLoading(getActivity().getString(R.string.loading_submit));
        return true;
    }

    /**
     * An empty or null message clears the text and uses INVISIBLE, not GONE, so the error line
     * keeps its layout space.
     */
    private void showError(String error) {
        if (errorText != null) {
            if (!StringUtils2.isEmpty(error)) {
                errorText.setText(error);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setText("");
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setProgress(final int errCode) {
        if (isActivityReady()) {
            showDefaultLoading();
        }
    }

    /** The pay steps' end: the page's loading dialogs close. */
    @Override
    public void finishPay() {
        dismissDialogs();
    }

    @Override
    public void close() {
        // Finishes the host activity only while it is ready, so a late close from the pay flow is
        // dropped.
        if (isActivityReady()) {
            payActivity.finish();
        }
    }

    protected void submit() {
        if (checkInput()) {
            final PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.serviceCode = serviceCode;
            payOrderInfo.pid = pid;
            // "6" is both the order's pay type and the type handed to payHelper.pay below.
            payOrderInfo.payType = "6";
            payOrderInfo.activityId = activityId;
            // The verification code goes with the order, but the typed redeem code is sent as
            // expCode.
            payOrderInfo.vcode = vcodeView.getText();
            payOrderInfo.channelCode = channelCode;
            payOrderInfo.fromPage = fromPage;
            payOrderInfo.expCode = codeInput.getText().toString();
            // The cashier type comes from the pid: the special pid gets "twvip" and any other pid
            // gets "mainlandsingle".
            if (pid.equals("ad283c876955473f")) {
                payOrderInfo.cashierType = "twvip";
            } else {
                payOrderInfo.cashierType = "mainlandsingle";
            }
            // Registers this fragment's manager as the shared instance before paying, so code that
            // looks up PayManager's instance reaches the same helper.
            PayManager.setInstance(payHelper);
            payHelper.pay("6", payOrderInfo, new Pay.Callback2() {
                @Override
                public void onSuccess(Object arg, Object resultObject) {
                    handlePaySuccess(resultObject);
                }

                @Override
                public void onSuccessWithExtra(Object arg, Object resultObject, String dataJson) {
                    handlePaySuccess(resultObject);
                }


                @Override
                public void onFailure(Object arg, PayError payError) {
                    showPayError(payError);
                }
            });
        }
    }

}
