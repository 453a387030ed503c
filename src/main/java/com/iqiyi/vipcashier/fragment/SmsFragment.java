/*
 * Runs an SMS payment page: it reads order details from the fragment arguments, prefills and
 * watches a phone field, asks SmsApi for an SMS order, then pays through PayManager with pay type
 * "70". A tap on the verify button calls requestSmsCode. A usable response stores orderCode and
 * either pays straight away with a redirect URL or opens SmsDialog. The dialog's submit calls
 * submitPayment with the typed code, and its resend repeats the request. Pay success hides the
 * dialog and pushes VipPayResultFragment with the order code; failures end in a toast or a dialog.
 */
package com.iqiyi.vipcashier.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.SmsApi;
import com.iqiyi.vipcashier.model.SmsData;
import com.iqiyi.vipcashier.presenter.ResultPresenter;
import com.iqiyi.vipcashier.views.SmsDialog;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Implements ViewController so the fragment itself can be handed to PayManager.create in
 * onViewCreated; finishPay, close and setProgress are its side of that interface.
 */
public class SmsFragment extends VipBaseFragment implements ViewController {


    private PayManager payController;

    /**
     * Stays -1 unless the "amount" argument is set; submitPayment refuses any amount of 0 or less,
     * while requestSmsCode sends it unchecked.
     */
    private int amount = -1;

    /**
     * An empty value blocks submitPayment with the intent-data error; it is only sent on the code
     * path, not with a redirect URL.
     */
    private String autoRenew = "";

    private ImageView clearButton;

    private TextView verifyButton;

    private TextView userNameText;

    private TextView priceText;

    private EditText phoneEdit;

    private SmsDialog smsDialog;

    /**
     * Set only from a usable SmsApi response, and overwritten by each resend; submitPayment
     * returns early while it is empty.
     */
    private String orderCode = "";

    public String trips = "";

    public String productId = "";

    public String serviceCode = "";


    @Override
    public boolean interceptBackPress() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_sms, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no Bundle was set, and these reads would then throw, so
        // the fragment needs one; each missing key falls back to -1 or an empty string.
        amount = getArguments().getInt("amount", -1);
        autoRenew = getArguments().getString("vippayautorenew", "");
        activityId = getArguments().getString("aid", "");
        fromPage = getArguments().getString("fr", "");
        channelCode = getArguments().getString("fc", "");
        trips = getArguments().getString("trips", "");
        productId = getArguments().getString("pid", "");
        serviceCode = getArguments().getString("serviceCode", "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // payController must exist before onResume calls resumePay; the init calls that follow
        // fill the view fields that the listeners and requests use.
        payController = PayManager.create(1, payActivity, this);
        loadUserInfo();
        initPhoneInput();
        initVerifyButton();
        initSmsDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        payController.resumePay();
    }

    public void loadUserInfo() {
        setTitle(getString(R.string.p_sms_vip_pay));
        // This and the other view lookups go through getActivity().findViewById, so the views come
        // from the activity's hierarchy rather than the view onCreateView returned.
        ImageView backImg = (ImageView) getActivity().findViewById(R.id.backImg);
        backImg.setTag("http://pic2.images.example/common/20181207/phonePayCard.png");
        ImageLoaderManager.load(backImg);

        userNameText = (TextView) getActivity().findViewById(R.id.userName);
        if (UserInfoHelper.isLogin()) {
            String nickname = UserInfoHelper.getUserNickname();
            if (!StringUtils2.isEmpty(nickname)) {
                // Names of 8 or more characters become their first 6 plus "...": "abcdefghij"
                // shows as "abcdef...", while a 7-character name stays whole.
                if (nickname.length() >= 8) {
                    nickname = nickname.substring(0, 6) + "...";
                }
            } else {
                nickname = "";
            }

            String maskedPhone = UserInfoHelper.getMaskedPhone();
            // The masked phone is added in brackets even to an empty nickname, so a user with no
            // nickname and masked phone M sees just "(M)".
            if (!StringUtils2.isEmpty(maskedPhone)) {
                nickname = nickname + "(" + maskedPhone + ")";
            }
            userNameText.setText(nickname);
        }

        priceText = (TextView) getActivity().findViewById(R.id.smsPrice);
        if (!StringUtils2.isEmpty(trips))
            priceText.setText(trips);
    }

    public void initPhoneInput() {
        clearButton = (ImageView) getActivity().findViewById(R.id.phone_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        phoneEdit = (EditText) getActivity().findViewById(R.id.phoneEdit);
        if (phoneEdit != null) {
            // Prefills the account phone only into an empty field, and shows the clear button by
            // hand because the watcher below is not attached yet and does not react to this
            // setText.
            if (StringUtils2.isEmpty(phoneEdit.getText().toString())) {
                String phone = UserInfoHelper.getPhone();
                if (!StringUtils2.isEmpty(phone)) {
                    phoneEdit.setText(phone);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Verify is enabled and the clear button shown exactly while the field has
                    // text; the clear button's own setText("") ends here too, disabling verify and
                    // hiding itself.
                    if (TextUtils.isEmpty(phoneEdit.getText())) {
                        verifyButton.setEnabled(false);
                    } else {
                        verifyButton.setEnabled(true);
                    }
                    if (TextUtils.isEmpty(phoneEdit.getText())) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The hint gets a 15 dp AbsoluteSizeSpan over its whole length, so its size is set
            // apart from the typed text.
            SpannableString ss = new SpannableString(getString(R.string.p_pay_sms_phonenumber_hint));
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneEdit.setHint(new SpannedString(ss));

        }
    }


    public void initVerifyButton() {
        verifyButton = (TextView) getActivity().findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
    }

    /**
     * The dialog may be absent from the layout; then passPhoneToDialog does nothing and only the
     * redirect-URL path of requestSmsCode can reach submitPayment.
     */
    private void initSmsDialog() {
        smsDialog = (SmsDialog) getActivity().findViewById(R.id.smsdialog);
        if (smsDialog != null) {
            smsDialog.setOnVerifySmsCallback(new SmsDialog.SmsVerifyCallback() {
                @Override
                public void onSubmitCode(String code) {
                    // An empty redirectUrl sends submitPayment down the code path, with the stored
                    // orderCode and the typed code.
                    submitPayment("", orderCode, code);
                }

                @Override
                public void onResendRequested() {
                    requestSmsCode();
                }
            });
        }
    }

    private void passPhoneToDialog() {
        if (smsDialog != null && phoneEdit != null && !StringUtils2.isEmpty(phoneEdit.getText().toString())) {
            smsDialog.showForPhone(phoneEdit.getText().toString());
        }
    }

    /**
     * Checks the phone, shows the loading dialog and sends SmsApi an order with empty smsOrderCode
     * and smsCode; the asynchronous reply then picks between an error toast, an immediate redirect
     * payment, or the code dialog.
     */
    private void requestSmsCode() {
        if (phoneEdit == null || StringUtils2.isEmpty(phoneEdit.getText().toString())) {
            ToastHelper.showToast(getContext(), getString(R.string.p_pay_sms_input_phone_num));
            return;
        }
        showLoading(getString(R.string.loading_submit));

        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.serviceCode = serviceCode;
        orderInfo.productId = productId;
        orderInfo.amount = amount;
        orderInfo.activityId = activityId;
        // The same pay type "70" is sent by submitPayment and passed to the result page as
        // "paytype".
        orderInfo.payType = "70";
        orderInfo.channelCode = channelCode;
        orderInfo.fromPage = fromPage;
        orderInfo.phone = phoneEdit.getText().toString();
        orderInfo.smsOrderCode = "";
        orderInfo.smsCode = "";
        orderInfo.cashierType = "mainlandvip";
        SmsApi.getSmsData(orderInfo).enqueue(new INetworkCallback<SmsData>() {


            @Override
            public void onResponse(SmsData data) {
                // A reply is usable only with code "A00000" and a non-empty orderCode; otherwise
                // the server's message is toasted, or a generic error string when there is no data
                // or no message.
                if (data == null || !"A00000".equals(data.code) || StringUtils2.isEmpty(data.orderCode)) {
                    if (data == null || StringUtils2.isEmpty(data.message)) {
                        ToastHelper.showToast(SmsFragment.this.getActivity(), getString(R.string.p_pay_sms_getcode_error));
                    } else {
                        ToastHelper.showToast(SmsFragment.this.getActivity(), data.message);
                    }
                } else {
                    orderCode = data.orderCode;
                    // contentType "url" with a redirect URL pays straight away with no SMS code;
                    // any other usable reply toasts its optional message and opens the code
                    // dialog.
                    if ("url".equals(data.contentType) && !StringUtils2.isEmpty(data.redirectUrl)) {
                        submitPayment(data.redirectUrl, orderCode, "");
                    } else {
                        if (!StringUtils2.isEmpty(data.message)) {
                            ToastHelper.showToast(SmsFragment.this.getActivity(), data.message);
                        }
                        passPhoneToDialog();
                    }
                }

                // Runs after every branch above, so the loading dialog is closed even after
                // submitPayment has started the pay call.
                dismissDialogs();
            }

            @Override
            public void onErrorResponse(Exception httpException) {
                dismissDialogs();
                ToastHelper.showToast(getActivity(), getString(R.string.p_network_error));
            }
        });
    }


    /**
     * Back first closes a visible code dialog; only with the dialog hidden or absent does the page
     * go back.
     */
    @Override
    public void onLeave() {
        if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE) {
            smsDialog.hideDialog();
        } else {
            goBack();
        }
    }

    /** The pay steps' end: the page's loading dialogs close. */
    @Override
    public void finishPay() {
        dismissDialogs();
    }

    @Override
    public void close() {
        if (isActivityReady()) {
            payActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // payController is only made in onViewCreated, so a fragment destroyed without a view has
        // none to reset.
        if (payController != null) {
            payController.reset();
            payController = null;
        }
    }


    /**
     * Opens VipPayResultFragment with the arguments it reads in onViewCreated: "isShowPop" "1"
     * turns on its float popup and the report sent on leaving, and "paytype" and "cash" go into
     * that report.
     */
    private void showPayResult(String orderCode) {
        VipPayResultFragment resultFragment = new VipPayResultFragment();
        // created only for its effect on the result fragment
        new ResultPresenter(resultFragment, hostActivity);
        Bundle bundle = new Bundle();
        bundle.putString("orderCode", orderCode);
        bundle.putString("isShowPop", "1");
        bundle.putString("paytype", "70");
        bundle.putString("cash", "mainlandvip");
        resultFragment.setArguments(bundle);
        showFragment(resultFragment, true);
    }

    /**
     * Runs its checks in the order phone, stored orderCode, amount, autoRenew, and the first
     * failure toasts and returns. With a redirect URL only cashier type, pay type, service code,
     * order code and the URL are sent; without one, the full order with phone, SMS code,
     * smsOrderCode and autoRenew goes out. Called from the dialog with ("", orderCode, code) and
     * from requestSmsCode with (redirectUrl, orderCode, "").
     */
    private void submitPayment(String redirectUrl, String payOrderCode, String sms) {
        // The keyboard is hidden before the checks, so it closes even when one of them fails.
        StringUtils2.hideSoftKeyboard(getActivity());
        if (phoneEdit == null || StringUtils2.isEmpty(phoneEdit.getText().toString())) {
            ToastHelper.showToast(getContext(), getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        if (StringUtils2.isEmpty(orderCode)) {
            ToastHelper.showToast(getContext(), getString(R.string.p_pay_sms_getcode_re));
            return;
        }

        if (amount <= 0) {
            ToastHelper.showToast(getContext(), getString(R.string.p_smspay_intentdata_error));
            return;
        }

        if (StringUtils2.isEmpty(autoRenew)) {
            ToastHelper.showToast(getContext(), getString(R.string.p_smspay_intentdata_error));
            return;
        }

        final PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.cashierType = "mainlandvip";
        orderInfo.payType = "70";
        orderInfo.serviceCode = serviceCode;
        orderInfo.orderCode = payOrderCode;
        if (!StringUtils2.isEmpty(redirectUrl)) {
            orderInfo.redirectUrl = redirectUrl;
        } else {
            orderInfo.productId = productId;
            orderInfo.activityId = activityId;
            orderInfo.smsCode = sms;
            orderInfo.channelCode = channelCode;
            orderInfo.fromPage = fromPage;
            orderInfo.amount = amount;
            orderInfo.phone = phoneEdit.getText().toString();
            orderInfo.smsOrderCode = orderCode;
            orderInfo.autoRenew = autoRenew;
        }

        payController.pay("70", orderInfo, new Pay.Callback2() {
            @Override
            public void onSuccess(Object payType, Object result) {
                if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE)
                    smsDialog.hideDialog();

                // The result page gets the order code that was sent in orderInfo; an empty one
                // shows the failure dialog instead.
                if (!StringUtils2.isEmpty(orderInfo.orderCode)) {
                    showPayResult(orderInfo.orderCode);
                } else {
                    showPayFailed();
                }
            }

            @Override
            public void onSuccessWithExtra(Object payType, Object result, String orderCode) {
                if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE)
                    smsDialog.hideDialog();

                if (!StringUtils2.isEmpty(orderInfo.orderCode)) {
                    showPayResult(orderInfo.orderCode);
                } else {
                    showPayFailed();
                }
            }

            @Override
            public void onFailure(Object payType, PayError error) {
                // An error whose isFinishActivity is true only toasts the cancel text and keeps
                // this page; other errors go to showPayError, and a null error goes to the generic
                // failure dialog.
                if (error != null) {
                    if (error.isFinishActivity()) {
                        ToastHelper.showToast(hostActivity, getString(R.string.p_cancel_pay));
                    } else {
                        showPayError(error);
                    }
                } else {
                    showPayFailed();
                }
            }
        });
    }


    @Override
    public void setProgress(int p) {
        // Every progress report just shows the submit loading dialog again.
        showLoading(getString(R.string.loading_submit));
    }
}
