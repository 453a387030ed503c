/*
 * A cashier page that buys a single item and offers a list of payment methods. Arguments are read
 * as a URI: parseArguments takes the activity, product, source and channel values from its query
 * and picks a cashier type by region and a cashier key by a query flag. On resume, a
 * SinglePayPresenter loads the price and pay types, unless they are already loaded, and returns
 * them through showSinglePayData or showErrorMessage. Submit builds a PayOrderInfo. Two pay types
 * go to a receipt page through PayNavigator; the rest go to the presenter together with this
 * page's PayManager, for which this fragment is the ViewController.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.PayTypeViewFactory;
import com.iqiyi.vipcashier.model.SinglePayData;
import com.iqiyi.vipcashier.presenter.SinglePayPresenter;
import com.iqiyi.vipcashier.retain.PayNavigator;
import com.iqiyi.vipcashier.view.SinglePayCallback;
import com.iqiyi.vipcashier.view.SinglePayView;

public class SinglePayFragment extends VipBaseFragment implements SinglePayView, ViewController {

    private TextView submitButton;
    private TextView titleText;
    private TextView priceText;
    private PayTypesView payTypesView;
    private SinglePayPresenter presenter;
    private PayManager payHelper;
    /**
     * Starts as "" and stays so when the URI is rejected; otherwise it is set by region in
     * parseArguments.
     */
    private String cashierType = "";
    /**
     * Left null when the URI is rejected; it is sent to the presenter with every data request.
     */
    private String cashierKey;

    private SinglePayData payData;
    /**
     * The selected pay type, set by the selection callback and re-synced by refreshPayTypes; a
     * null or empty value blocks submit.
     */
    private String payType;
    private String pid;

    private void parseArguments() {
        final Bundle bundle = getArguments();
        final Uri uri = UriBundles.toUri(bundle);
        // A missing URI or one with any other scheme returns before assigning anything, so pid,
        // activityId and the rest keep their earlier values.
        if (uri == null || !"iqiyi".equals(uri.getScheme())) {
            return;
        }

        activityId = uri.getQueryParameter("aid");
        pid = uri.getQueryParameter("pid");
        fromPage = uri.getQueryParameter("fr");
        channelCode = uri.getQueryParameter("fc");

        if (VipInfoUtils.isTwMode()) {
            cashierType = "twsingle";
        } else {
            cashierType = "mainlandsingle";
        }

        // Educate
        if ("educate".equals(uri.getQueryParameter("singleCashierType"))) {
            // Only a singleCashierType of exactly "educate" selects this key; an absent or
            // different value selects the other one.
            cashierKey = "ujas56adfg9sdh3d";
        } else {
            cashierKey = "lyksc7aq36aedndk";
        }
    }

    /**
     * True when no data has arrived, when the list is null, or when it is empty; onResume then
     * asks for the data again.
     */
    private boolean hasNoPayTypes() {
        return payData == null || payData.payTypes == null || payData.payTypes.size() <= 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parsing must come first, because the presenter is built below from activityId, fromPage
        // and channelCode.
        parseArguments();
        bindViews(view);
        // The content stays hidden until showSinglePayData makes it visible.
        setViewVisible(R.id.sview, false);
        presenter = new SinglePayPresenter(this, activityId, fromPage, channelCode);
        payHelper = PayManager.create(
                1,
                payActivity,
                this
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_single_pay_page, container, false);
        return view;
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showToast(String msg) {
        // Messages appear in a progress dialog, not a toast widget, with 2000 passed as its
        // duration argument.
        showProgressDialog(msg, R.drawable.p_loading_16, 2000);
    }

    private void bindViews(View rootView) {
        // The redeem-code link is offered only outside TW mode; the click reads pid when tapped,
        // not when bound.
        if (!VipInfoUtils.isTwMode()) {
            TextView expTv = rootView.findViewById(R.id.exp_code_tv);
            if (expTv != null) {
                expTv.setText(getString(R.string.p_exp_code_pay));
                expTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startExpCodePay(pid);
                    }
                });
                expTv.setVisibility(View.VISIBLE);
            }
        }

        // The title and price views come from the host activity's layout, not this fragment's, so
        // they may be null if the activity has no such views.
        titleText = getActivity().findViewById(R.id.title1);
        priceText = getActivity().findViewById(R.id.title2);
        submitButton = rootView.findViewById(R.id.submitBtn);
        ImageView cancelButton = rootView.findViewById(R.id.closeBtn);
        payTypesView = rootView.findViewById(R.id.paymentInfo);
        payTypesView.setPayTypeItemAdapter(new PayTypeViewFactory());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: data loaded, then user logged in, then a pay type chosen,
                // and each failure returns without ordering.
                if (payData == null) {
                    return;
                }
                if (!UserInfoHelper.isLogin()) {
                    ToastHelper.showToast(getContext(), getContext().getString(R.string.p_login_toast));
                    return;
                }
                if (StringUtils2.isEmpty(payType)) {
                    ToastHelper.showToast(getContext(), getContext().getString(R.string.p_select_paymethod));
                    return;
                }

                final PayOrderInfo orderInfo = new PayOrderInfo();
                orderInfo.serviceCode = payData.serviceCode;
                orderInfo.pid = payData.pid;
                orderInfo.payType = payType;
                // A non-numeric or missing amount becomes 0.
                orderInfo.amount = ValueParser.parseInt(payData.amount, 0);
                orderInfo.activityId = activityId;
                // No verification code is used on this page, so the field is sent empty.
                orderInfo.vcode = "";
                orderInfo.channelCode = channelCode;
                orderInfo.fromPage = fromPage;
                orderInfo.cashierType = cashierType;

                // pay types 310 and 312 are handed to the navigator instead of the presenter
                if ("310".equals(payType) || "312".equals(payType)) {
                    startPayment(orderInfo);
                } else {
                    presenter.startPayment(payHelper, payData, payType, orderInfo);
                }

            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedListener() {
            @Override
            public boolean shouldSelect(PayType payTypeInfo, int position) {
                // Records the choice, or null for a null item, and always returns true, so no
                // selection is ever refused.
                payType = payTypeInfo == null ? null : payTypeInfo.payType;
                return true;
            }
        });
    }

    @Override
    public void goBack() {
        super.goBack();
        // After the base handling, back also finishes the host activity.
        close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume has no data and asks the presenter for it. A later resume with pay
        // types already loaded just redraws them, without asking again.
        if (hasNoPayTypes()) {
            presenter.requestSinglePayData(activityId, pid, cashierKey, cashierType);
        } else {
            showSinglePayData(payData);
        }
        // payHelper is set in onViewCreated, which runs before onResume.
        payHelper.resumePay();
    }

    @Override
    public void onDestroy() {
        if (payHelper != null) {
            payHelper.reset();
            // Nulled after reset so a second onDestroy does not reset it twice.
            payHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void showPayResult(Object data) {
        handlePaySuccess(data);
    }

    @Override
    public void showErrorMessage(final String message) {
        // Hides the content, finishes the activity, then shows the given message, or a default
        // error text when the message is empty.
        setViewVisible(R.id.sview, false);
        close();
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showToast(getActivity(), message);
        } else {
            ToastHelper.showToast(getActivity(), getString(R.string.p_getdata_error));
        }
    }

    @Override
    public void showSinglePayData(final SinglePayData data) {
        // Stored even when the activity is not ready, so a later resume can redraw from it without
        // a new request.
        payData = data;
        if (isActivityReady()) {
            setViewVisible(R.id.sview, true);
            showPriceInfo();
            refreshPayTypes();
        }
    }

    private void showPriceInfo() {
        if (payData == null) {
            return;
        }
        String title = payData.contentName;
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(getString(R.string.p_buy_title, title));
        }

        int price = payData.price;
        // A negative price leaves the price text as it is. TW mode shows the dollar sign with
        // MoneyFormat's integer form; otherwise it shows the yuan sign with its decimal form.
        if (priceText != null && price >= 0) {
            if (VipInfoUtils.isTwMode()) {
                priceText.setText(getString(R.string.p_usd_fuhao) + MoneyFormat.toIntegerString(price));
            } else {
                priceText.setText(getString(R.string.p_cny_fuhao) + MoneyFormat.toDecimalString(price));
            }
        }
    }

    private void refreshPayTypes() {
        if (!isActivityReady() || payData == null) {
            return;
        }
        // The view gets the current payType so an earlier choice can stay selected. Reading the
        // selection back then copies the view's choice into payType, which keeps the two in step.
        payTypesView.setPayTypes(payData.payTypes, payType);
        final PayType payTypeInfo = payTypesView.getSelectedPayType();
        if (payTypeInfo != null) {
            payType = payTypeInfo.payType;
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(final SinglePayCallback presenter) {

    }

    @Override
    public void setProgress(final int errCode) {
        if (isActivityReady()) {
            // Code 4 shows a verifying dialog with 0 as its duration argument; every other code
            // shows the default loading dialog.
            if (errCode == 4) {
                showProgressDialog(getString(R.string.pay_verifying), R.drawable.loading_style_17, 0);
            } else {
                showLoading();
            }
        }
    }

    private void startPayment(PayOrderInfo payOrderInfo) {
        // Hands the finished order to the receipt page instead of paying from this page.
        PayNavigator.showReceiptFragment(this, payOrderInfo);
    }

    @Override
    public void finishPay() {
        dismissDialogs();
    }

    @Override
    public void close() {
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    public void startExpCodePay(String pid) {
        // Does nothing until pay data is loaded, because the service code comes from it. A fixed
        // source string is passed in place of this page's fromPage.
        if (payData != null) {
            PayNavigator.showExpcodeFragment(this, payData.serviceCode, pid, activityId, "PAY-JMP-0102", channelCode);
        }
    }

    /**
     * Returns true, so this page reports that it handles the back key.
     */
    public boolean isSupportKeyBack() {
        return true;
    }

}
