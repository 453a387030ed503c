/*
 * Runs a recharge page that lets a logged-in user pick a product from a grid and a pay type from a
 * list, then starts payment for it. The recharge data comes from the fragment arguments or, when
 * absent, from a RechargeLoader that calls showRecharge back. showRecharge picks the login layout,
 * the pay layout or a retry view. Shared fields hold the loaded info, the selected product and pay
 * type, and the min/max limits, and both readArguments and showRecharge refresh them. Submitting
 * checks the network, the selection and the limits before pay() hands an order to PayManager and
 * reports stats.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.LoginPageHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.PayTypeAdapter;
import com.iqiyi.commoncashier.adapter.QiDouProductAdapter;
import com.iqiyi.commoncashier.config.ThemeConfigs;
import com.iqiyi.commoncashier.loader.RechargeLoader;
import com.iqiyi.commoncashier.model.FragmentConfig;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.model.RechargeLimit;
import com.iqiyi.commoncashier.contract.RechargeCallback;
import com.iqiyi.commoncashier.contract.RechargeView;
import com.iqiyi.commoncashier.stats.StatsReporter;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypesView;

import java.util.ArrayList;
import java.util.List;

public class QiDouRechargeFragment extends CommonBaseFragment implements View.OnClickListener, RechargeView, ViewController {
    private Uri mUri;
    private RelativeLayout mLoginLayout = null;
    private RelativeLayout mPayLayout = null;
    private GridView mProductGrid = null;
    private QiDouProductAdapter mProductAdapter = null;
    protected RechargeInfo mRechargeInfo = null;
    private TextView mPriceText = null;
    private TextView mCountText = null;
    protected PayType mSelectPayType = null;
    private TextView mSubmitButton = null;
    private PayTypesView mPayTypesView;
    protected View mobileRechargeView;
    private RechargeLoader mLoader;
    /**
     * Display limits: the raw limits divided by 100, used in toasts and passed to the product
     * adapter.
     */
    private int minAmount;
    private int maxAmount;
    /**
     * Created at the end of onViewCreated; pay() also installs it as the global PayManager
     * instance.
     */
    private PayManager payManager;
    /**
     * Stores only the URI string, so the page will load its recharge info through the loader.
     */
    public static QiDouRechargeFragment newInstance(Uri uri) {
        QiDouRechargeFragment frag = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Also passes preloaded recharge info, which lets onViewCreated show the page without a load.
     */
    public static QiDouRechargeFragment newInstance(RechargeInfo rechargeInfo, Uri uri) {
        QiDouRechargeFragment frag = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        args.putSerializable("arg_recharge_info", rechargeInfo);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Returns true when something is missing, after showing a toast; a missing pay type is
     * reported before a missing product.
     */
    private boolean validateInput() {
        if (mSelectPayType == null) {
            ToastHelper.showToast(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }
        //请选择充值金额
        if (mSelectedProduct == null) {
            ToastHelper.showToast(getActivity(), getString(R.string.pay_vip_input_amount));
            return true;
        }
        return false;
    }

    /**
     * Checks run in this order: network, then the selection, then the limits, and pay() starts
     * only when every check passes.
     */
    private void onSubmit() {
        if (!StringUtils2.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(), getString(R.string.p_net_error2));
            return;
        }
        if (validateInput()) {
            return;
        }
        if (mSelectedProduct == null || null == mRechargeInfo) {
            return;
        }
        int amount = getSelectedAmount();
        // The parsed amount is compared with the raw limits, but the toast shows the limits
        // divided by 100; with minLimit 500 the lower bound is 500 and the toast shows 5. A
        // non-numeric amount parses to -1, which is always below the minimum, because getMinLimit
        // never returns less than 1.
        if (amount < getMinLimit() || amount > getMaxLimit() || mSelectPayType == null) {
            ToastHelper.showToast(getActivity(),
                    getString(R.string.p_qd_inputerror1) + minAmount + getString(R.string.p_qd_inputerror2)
                            + maxAmount + getString(R.string.p_qd_inputerror3));
            return;
        }
        pay();
    }

    /**
     * Formats the raw product amount with a scale of 100 for the price label; an empty result
     * makes updateSelectedProduct clear the selection.
     */
    protected String formatAmount(String amount) {
        return MoneyFormat.formatAmountScaled(amount, 100);
    }

    /**
     * A missing or non-positive server limit falls back to 100, which matches calcMinAmount's
     * fallback of 1 after dividing by 100.
     */
    protected int getMinLimit() {
        if (this.mRechargeInfo == null || this.mRechargeInfo.rechargeLimit == null
                || this.mRechargeInfo.rechargeLimit.minLimit <= 0) {
            return 100;
        }
        return this.mRechargeInfo.rechargeLimit.minLimit;
    }

    /**
     * The fallback of 100000000 matches calcMaxAmount's fallback of 1000000 after dividing by 100.
     */
    protected int getMaxLimit() {
        if (this.mRechargeInfo == null || this.mRechargeInfo.rechargeLimit == null
                || this.mRechargeInfo.rechargeLimit.maxLimit <= 0) {
            return 100000000;
        }
        return this.mRechargeInfo.rechargeLimit.maxLimit;
    }

    @Override
    public Activity getRechargeActivity() {
        return getActivity();
    }

    /**
     * Needs mRechargeInfo to be non-null; showRecharge calls it only after confirming there is an
     * amount list.
     */
    protected void updateMobileRechargeVisibility() {
        mobileRechargeView.setVisibility((mRechargeInfo.show_mobile_recharge == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing once the activity is no longer ready, so late loader callbacks do not touch
     * views.
     */
    protected void showLoginLayout() {
        if (!isActivityReady()) {
            return;
        }
        mLoginLayout.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.GONE);

        hideEmptyView();
    }

    protected void showPayLayout() {
        if (!isActivityReady()) {
            return;
        }
        mLoginLayout.setVisibility(View.GONE);
        mPayLayout.setVisibility(View.VISIBLE);
        hideEmptyView();
    }

    /**
     * ViewController callback that lets the pay flow end the hosting activity.
     */
    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any result returned to the fragment clears the pay dialogs that may still be open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissDialogs();
    }

    /**
     * Ignores clicks while the activity is finishing. The phone-pay branch opens the SMS fragment
     * and then reports the click.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (v.getId() == R.id.loginBtn) {
            if (getActivity() != null) {
                LoginPageHelper.openLoginPageNoFinish(getActivity());
            }
        } else if (v.getId() == R.id.txt_submit) {
            onSubmit();
        } else if (v.getId() == R.id.qd_phone_pay_tv) {
            showSmsFragment();
            StatsReporter.reportPhonePay(payFrom);
        }
    }

    private void showSmsFragment() {
        QiDouSmsFragment aFragment = QiDouSmsFragment.newInstance(this.mUri);
        showFragmentAnimated(aFragment, true, false);
    }

    /**
     * buildOrderInfo may return null, and in that case nothing is shown or sent.
     */
    private void pay() {
        final CashierOrderParams orderInfo = buildOrderInfo(mSelectedProduct.amount);
        if (null == orderInfo) {
            return;
        }

        // The submit button switches to its loading state before the call, and each of the three
        // callbacks below restores it.
        showSubmitLoading(mSelectPayType, mSubmitButton, uiConfig.loadingPicName);
        orderInfo.payType = mSelectPayType.payType;
        orderInfo.cardId = mSelectPayType.cardId;
        if (null != mRechargeInfo && mRechargeInfo.mWalletInfo != null) {
            orderInfo.isFingerprintOpen = mRechargeInfo.mWalletInfo.isFingerprintOpen;
        }
        final PayType lastPayType = this.mSelectPayType;
        // Registers this fragment's manager as the shared instance before paying, so other code
        // that uses PayManager sees the same one.
        PayManager.setInstance(payManager);
        payManager.pay(lastPayType.payType, orderInfo, new Pay.Callback2() {
            @Override
            public void onSuccess(Object o, Object result) {
                hideSubmitLoading(mSelectPayType, mSubmitButton);
                dismissDialogs();
                handlePayResult(result);
            }

            @Override
            public void onSuccessWithExtra(Object o, Object result, String s) {
                hideSubmitLoading(mSelectPayType, mSubmitButton);
                dismissDialogs();
                handlePayResult(result);
            }



            @Override
            public void onFailure(Object o, PayError error) {
                hideSubmitLoading(mSelectPayType, mSubmitButton);
                dismissDialogs();
                // When the activity is gone or there is no error object, only the loading state is
                // cleared. Otherwise ErrorCodeUtil gets the first chance to handle the code, and
                // if it does not, the server message is shown, or a generic failure text when that
                // message is empty.
                if (getActivity() != null && !getActivity().isFinishing() && error != null) {
                    String code = error.getErrorCode();
                    if (!ErrorCodeUtil.handleErrorCode(getActivity(), code)) {
                        if (StringUtils2.isEmpty(error.getErrorMsg())) {
                            ToastHelper.showToast(getActivity(), getString(R.string.p_pay_fail));//支付失败
                        } else {
                            ToastHelper.showToast(getActivity(), error.getErrorMsg());
                        }

                    }
                }
            }
        });
        // The pay event is reported right after the request starts, not when it ends, using flags
        // built from a single-item list that holds the chosen type.
        List<PayType> payTypeList = new ArrayList<>();
        payTypeList.add(this.mSelectPayType);
        String payTypes = buildPayTypeFlags(payTypeList, true);
        StatsReporter.reportPay(getPayTypeKey(this.mSelectPayType), payFrom, partnerId,
                platformCode, bizType, payTypes);
    }

    /**
     * Returns the key of the first channel whose recommend flag is "1". CARDPAY is split into
     * new_cardpay or binded_cardpay depending on whether a cardId is present. Returns an empty
     * string when no channel is recommended.
     */
    private String getRecommendedPayType() {
        if (mRechargeInfo != null && null != mRechargeInfo.channel_list
                && mRechargeInfo.channel_list.size() > 0) {
            for (PayType payType : mRechargeInfo.channel_list) {
                if ("1".equals(payType.recommend)) {
                    if ("CARDPAY".equals(payType.payType)) {
                        String type = StringUtils2.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                        return type;
                    } else {
                        return payType.payType;
                    }
                }


            }
        }
        return "";
    }

    /**
     * Finds the first channel with the same payType string. For CARDPAY, the cardId of the passed
     * pay type, not the list entry, decides between new and bound card. Returns an empty string
     * when there is no match.
     */
    private String getPayTypeKey(PayType payType) {
        if (mRechargeInfo != null && null != mRechargeInfo.channel_list
                && mRechargeInfo.channel_list.size() > 0) {
            for (PayType payType1 : mRechargeInfo.channel_list) {
                if (payType1.payType.equals(payType.payType)) {
                    if ("CARDPAY".equals(payType1.payType)) {
                        String type = StringUtils2.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                        return type;
                    } else {
                        return payType1.payType;
                    }
                }


            }
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    /**
     * Resets the pay manager and reports the exit with the start time kept by the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payManager != null) {
            payManager.reset();
        }
        StatsReporter.reportExit(Long.toString(startTime), payFrom);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mProductAdapter is null when bindViews never ran; the exception that follows is logged
        // instead of thrown.
        try {
            mProductAdapter.setEditing(false);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Clears dialogs, then lets the pay manager resume its flow whenever the fragment comes back
     * to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("dutingting", "qidou fragment onResume");
        if (payManager != null) {
            dismissDialogs();
            payManager.resumePay();
        }

    }

    private FragmentConfig uiConfig;

    private void initConfig() {
        uiConfig = ThemeConfigs.getTheme();
    }

    /**
     * The limits are computed even when no info was passed, which yields the defaults 1 and
     * 1000000. Stats fields are read from query parameters only for the one scheme checked here.
     * Other schemes leave them unchanged.
     */
    private void readArguments() {
        if (getArguments() != null) {
            mRechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            minAmount = calcMinAmount(mRechargeInfo);
            maxAmount = calcMaxAmount(mRechargeInfo);
            Uri uri = UriBundles.toUri(getArguments());
            this.mUri = uri;
            if (uri != null && "iqiyi".equals(uri.getScheme())) {
                payFrom = uri.getQueryParameter("partner");
                partnerId = uri.getQueryParameter("rpage");
                platformCode = uri.getQueryParameter("block");
                bizType = uri.getQueryParameter("rseat");
            }
        }
    }

    /**
     * initConfig must run before bindViews, because bindViews reads uiConfig colors; readArguments
     * must run before the info check below.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initConfig();
        readArguments();

        bindViews(view);
        String qidou = getString(R.string.p_qd_title);
        setTitleBar(qidou,
                uiConfig.topTextColor,
                uiConfig.topBackColor,
                uiConfig.topBackPicName);
        if (mLoader == null) {
            mLoader = new RechargeLoader(this);
        }
        if (mRechargeInfo != null) {
            showRecharge(mRechargeInfo);
        } else {
            // With no preloaded info, the load starts after a 200 ms delay on the root view.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoader.load(mUri);
                }
            }, 200);
        }

        // The manager is created only after the load has been scheduled, so it exists before the
        // delayed load can finish.
        this.payManager = PayManager.create(2, this.payActivity, this);
    }

    @Override
    public void setPresenter(RechargeCallback rechargeCallback) {

    }

    /**
     * Entry point for both preloaded and loaded info; the limits are recomputed here because the
     * loader can supply different info from the arguments.
     */
    @Override
    public void showRecharge(RechargeInfo rechargeInfo) {
        mRechargeInfo = rechargeInfo;
        maxAmount = calcMaxAmount(rechargeInfo);
        minAmount = calcMinAmount(rechargeInfo);
        // A detached fragment, a logged-out user and an empty amount list are each reported as a
        // load failure.
        if (!isActivityReady()) {
            StatsReporter.reportLoadFail(payFrom);
            return;
        }
        if (!UserInfoHelper.isLogin()) {
            StatsReporter.reportLoadFail(payFrom);
            showLoginLayout();
        } else if (null != rechargeInfo && null != rechargeInfo.amount_list && !rechargeInfo.amount_list.isEmpty()) {
            showPayLayout();
            setProducts(rechargeInfo.amount_list);
            // setProducts picks the default product and showPayTypes picks the pay type before
            // updateSelectedProduct runs, so the price label and submit button reflect both
            // choices.
            showPayTypes(rechargeInfo, true);
            mCountText.setText(rechargeInfo.rest_balance);

            updateSelectedProduct(mSelectedProduct);
            showPayTips(rechargeInfo);

            updateMobileRechargeVisibility();
            String payTypes = buildPayTypeFlags(rechargeInfo.channel_list, false);
            String payTypeInfos = buildPayTypesJson(rechargeInfo.channel_list, 1);
            StatsReporter.reportView(getRecommendedPayType(), payFrom, partnerId, platformCode,
                    bizType, payTypes, payTypeInfos);
        } else {
            StatsReporter.reportLoadFail(payFrom);
            showRechargeResult();
        }
    }

    @Override
    public void showRechargeResult() {

        // The retry handler reloads only when the network is available and a URI exists; otherwise
        // the empty view stays.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils2.isNetworkAvailable(getActivity())) {
                    if (mUri != null) {
                        mLoader.load(mUri);
                        hideEmptyView();
                    }
                }
            }
        });
    }



    /**
     * Card payment always shows the protection progress text. Other types show the verifying
     * dialog only when no submit is in progress. With no pay type, loading is hidden.
     */
    @Override
    public void showLoading() {
        if (null != mSelectPayType) {
            if ("CARDPAY".equals(mSelectPayType.payType)) {
                showProgress(getString(R.string.p_pay_protecting));
            } else if (!isSubmitting) {
                showLoading(getString(R.string.pay_verifying_other));
            }
        } else {
            hideLoading();
        }
    }

    /**
     * The progress value is ignored; each call simply reapplies showLoading.
     */
    @Override
    public void setProgress(int i) {
        showLoading();
    }

    @Override
    public void finishPay() {
        dismissDialogs();
    }

    /**
     * Looks up the tips container on the activity, clears it and adds one inflated row per
     * non-empty description; a null list hides the container.
     */
    private void showPayTips(RechargeInfo rechargeInfo) {
        LinearLayout payTipsContent = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);
        payTipsContent.removeAllViews();
        if (rechargeInfo == null || rechargeInfo.product_description == null) {
            payTipsContent.setVisibility(View.GONE);
        } else {
            payTipsContent.setVisibility(View.VISIBLE);
            TextView textView;
            for (String tip : rechargeInfo.product_description) {
                if (!StringUtils2.isEmpty(tip)) {
                    textView = (TextView) View.inflate(getActivity(), R.layout.p_qd_pay_tip_item, null);
                    textView.setText(tip);
                    payTipsContent.addView(textView);
                }
            }
        }
    }

    /**
     * Divides the raw min limit by 100 and floors at 1; minLimit 1000 gives 10, while minLimit 50
     * gives 0 and so 1.
     */
    public int calcMinAmount(RechargeInfo rechargeInfo) {
        int minAmount = 1;
        if (rechargeInfo != null && rechargeInfo.rechargeLimit != null) {
            minAmount = rechargeInfo.rechargeLimit.minLimit / 100;
            if (minAmount <= 0) {
                minAmount = 1;
            }
        }
        return minAmount;
    }

    /**
     * Divides the raw max limit by 100; maxLimit 200000 gives 2000, and 0 or a negative value
     * falls back to 1000000.
     */
    public int calcMaxAmount(RechargeInfo rechargeInfo) {
        int maxAmount = 1000000;
        if (rechargeInfo != null && rechargeInfo.rechargeLimit != null) {
            maxAmount = rechargeInfo.rechargeLimit.maxLimit / 100;
            if (maxAmount <= 0) {
                maxAmount = 1000000;
            }
        }
        return maxAmount;
    }

    /**
     * Applies theme colors from uiConfig to the count and submit views and wires the buttons to
     * this fragment's onClick.
     */
    private void bindViews(View rootView) {
        mLoginLayout = (RelativeLayout) rootView.findViewById(R.id.qdloginlayoutview);
        mPayLayout = (RelativeLayout) rootView.findViewById(R.id.qdpayview);

        mProductGrid = (GridView) rootView.findViewById(R.id.qd_orders);
        mPriceText = (TextView) rootView.findViewById(R.id.price1);
        rootView.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);
        mCountText = (TextView) rootView.findViewById(R.id.qd_count);
        mCountText.setTextColor(ValueParser.parseColor(uiConfig.mainColor));
        mCountText.setOnClickListener(this);

        rootView.findViewById(R.id.loginBtn).setOnClickListener(this);
        mSubmitButton = (TextView) rootView.findViewById(R.id.txt_submit);
        mSubmitButton.setTextColor(ValueParser.parseColor(uiConfig.textColor));
        mSubmitButton.setBackgroundColor(ValueParser.parseColor(uiConfig.mainColor));
        mSubmitButton.setOnClickListener(this);
        mobileRechargeView = rootView.findViewById(R.id.qd_phone_pay_tv);
        mobileRechargeView.setOnClickListener(this);

        // The pay types view is looked up on the activity rather than on this fragment's root
        // view.
        mPayTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);

        mProductAdapter = new QiDouProductAdapter(payActivity);
        mProductAdapter.setColors(uiConfig.mainColor, uiConfig.textColor, uiConfig.marketColor);
        mProductAdapter.setUnit("qidou");
        // Every product change refreshes the price label. Only changes made by the user are
        // reported, using a 1-based position.
        mProductAdapter.setListener(new QiDouProductAdapter.ProductSelectListener() {
            @Override
            public void onProductChecked(QiDouProduct qiDouProduct, boolean userCheck) {
                mSelectedProduct = qiDouProduct;
                updateSelectedProduct(mSelectedProduct);

                if (mSelectedProduct != null && userCheck) {
                    String message = String.valueOf(mSelectedProduct.index + 1);
                    StatsReporter.reportProductSelect(message, payFrom);
                }
            }

            @Override
            public void onInputDone() {
                // Shown when amount input finishes, using the display limits divided by 100.
                ToastHelper.showToast(payActivity,
                        getString(R.string.p_qd_limit_toast, String.valueOf(minAmount), String.valueOf(maxAmount)));
            }
        });
        mProductGrid.setAdapter(mProductAdapter);

        PayTypeAdapter payTypeItemAdapter = new PayTypeAdapter();
        payTypeItemAdapter.setColors(uiConfig.mainColor,
                uiConfig.marketColor);
        mPayTypesView.setPayTypeItemAdapter(payTypeItemAdapter);
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedListener() {
            // Always accepts the selection after resetting the submit button. It then reports the
            // choice with a 1-based position.
            @Override
            public boolean shouldSelect(PayType payType, int index) {
                resetSubmitButton(mSubmitButton, payType, R.string.pay_vip_paynow_nor);
                mSelectPayType = payType;
                List<PayType> temp = new ArrayList<PayType>();
                temp.add(mSelectPayType);
                int ind = index + 1;
                // a hidden pay type's position is offset by the number of visible ones
                if (mSelectPayType.is_hide.equals("1")) {
                    int hide_ind = 0;
                    if (mRechargeInfo.channel_list != null) {
                        for (int i = 0; i < mRechargeInfo.channel_list.size(); i++) {
                            if (!mRechargeInfo.channel_list.get(i).is_hide.equals("1")) {
                                hide_ind++;
                            }
                        }
                    }
                    ind = ind + hide_ind;
                }
                String payTypeInfos = buildPayTypesJson(temp, ind);
                StatsReporter.reportPayTypeSelect(getPayTypeKey(payType), String.valueOf(ind), payFrom, payTypeInfos);
                return true;
            }
        });
    }

    /**
     * The limits go to the adapter first, and the default product is chosen before the list is
     * set, so select() gets a product from that list.
     */
    protected void setProducts(ArrayList<QiDouProduct> productList) {
        mProductAdapter.setMaxCount(minAmount, maxAmount);
        selectDefaultProduct();
        mProductAdapter.setProducts(productList);
        mProductAdapter.select(mSelectedProduct);
    }

    /**
     * Keeps an existing selection; otherwise takes the first product flagged checked "1", or else
     * the first product in the list.
     */
    private void selectDefaultProduct() {
        if (mSelectedProduct != null) {
            return;
        }
        if (this.mRechargeInfo != null && this.mRechargeInfo.amount_list != null
                && !this.mRechargeInfo.amount_list.isEmpty()) {
            for (QiDouProduct qiDouProduct : this.mRechargeInfo.amount_list) {
                if ("1".equals(qiDouProduct.checked)) {
                    mSelectedProduct = qiDouProduct;
                    break;
                }
            }
            if (mSelectedProduct == null) {
                mSelectedProduct = mRechargeInfo.amount_list.get(0);
            }
        }
    }

    /**
     * Builds a fresh title row and inserts it as the first child after the pay types are set. The
     * previous pay type name is passed so the view can keep it selected. The selection is then
     * read back from the view.
     */
    private void showPayTypes(RechargeInfo rechargeInfo, boolean needSelectPayType) {
        RelativeLayout title = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_title_commonpay, null);
        TextView text1 = (TextView) title.findViewById(R.id.txt_p1);
        text1.setText(getString(R.string.pay_vip_selectpm));

        if (!StringUtils2.isEmpty(rechargeInfo.banner)) {
            ((TextView) title.findViewById(R.id.txt_p2)).setText(rechargeInfo.banner);
            title.findViewById(R.id.txt_p2).setVisibility(View.VISIBLE);
        } else {
            title.findViewById(R.id.txt_p2).setVisibility(View.GONE);
        }

        mPayTypesView.setPayTypes(rechargeInfo.channel_list, mSelectPayType != null ? mSelectPayType.payType : null);
        mPayTypesView.addView(title, 0);
        mSelectPayType = mPayTypesView.getSelectedPayType();
    }

    /**
     * Set by the adapter listener, by selectDefaultProduct and by updateSelectedProduct; null
     * blocks submission in validateInput.
     */
    private QiDouProduct mSelectedProduct = null;

    private void updateSelectedProduct(QiDouProduct qiDouProduct) {
        if (qiDouProduct != null) {
            mSelectedProduct = qiDouProduct;
            // When the amount is empty, the selection is kept but the price label is left
            // unchanged.
            if (!StringUtils2.isEmpty(mSelectedProduct.amount)) {
                String price = formatAmount(mSelectedProduct.amount);
                if (!StringUtils2.isEmpty(price)) {
                    mPriceText.setTextColor(ValueParser.parseColor(uiConfig.mainColor));
                    setPriceText(mPriceText, price);
                } else {
                    // A price that cannot be formatted clears the selection, so submission stops
                    // at validateInput.
                    mSelectedProduct = null;
                    mPriceText.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
                    setPriceText(mPriceText, "0");
                }

            }
        } else {
            mSelectedProduct = null;
            mPriceText.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
            setPriceText(mPriceText, "0");
        }
        resetSubmitButton(mSubmitButton, mSelectPayType, R.string.pay_vip_paynow_nor);
    }

    /**
     * Returns -1 when there is no product or when the amount is not an integer.
     */
    private int getSelectedAmount() {
        return mSelectedProduct != null ? ValueParser.parseInt(mSelectedProduct.amount, -1) : -1;
    }

    /**
     * Styles only the final character of the price plus unit text with 12sp and a dark color. For
     * "12.00" followed by the unit, only the unit's last character is styled.
     */
    private void setPriceText(TextView priceTextView, String price) {
        String priceWithUnit = price + getString(R.string.p_qd_unit_yuan);
        char[] chars = priceWithUnit.toCharArray();
        Spannable span = new SpannableString(priceWithUnit);
        span.setSpan(new AbsoluteSizeSpan(StringUtils2.spToPx(getContext(), 12.0F)), chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333)), chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(span);
    }
}
