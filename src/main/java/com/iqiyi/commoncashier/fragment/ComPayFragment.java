/*
 * Drives a floating payment cashier page. It reads order parameters from a URI in its arguments,
 * shows the cashier info (subject, price, discount or gift line, pay-type list, countdown and
 * banner), and starts a payment with the chosen pay type. Cashier info either comes in the
 * arguments or is requested from a CommonPayPresenter 200 ms after the view is created; both paths
 * end in updateCashierView, which fills the views and starts the countdown. On submit,
 * "MONEY_PLUS_PAY" without a balance shortfall goes through a PayManager and every other type
 * through the shared PayProcessor, and success reaches handlePayResult. The fields
 * selectedPayType, cashierInfo and isOrderTimeout are read by the click, close and pingback paths.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.PayAnimations;
import com.iqiyi.basepay.utils.PriceUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.utils.UriUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.CommonPayTypeAdapter;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.contract.ICommonPayContract;
import com.iqiyi.commoncashier.contract.ICommonPayPresenter;
import com.iqiyi.commoncashier.dialog.ExitDialog;
import com.iqiyi.commoncashier.dialog.ExitDialogHelper;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.pingback.CashierPingback;
import com.iqiyi.commoncashier.presenter.CommonPayPresenter;
import com.iqiyi.payment.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.payment.manage.PayCallback2;
import com.iqiyi.payment.manage.PayManager;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayProcessor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.util.PayTypeNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the PayView that PayProcessor.create receives in
 * onViewCreated.
 */
public class ComPayFragment extends ComBaseFragment implements ICommonPayContract.IView, PayView {

    /**
     * Created in onViewCreated; setPresenter ignores its argument, so this field is the only
     * reference the page keeps.
     */
    private ICommonPayPresenter presenter;

    private Uri uri;
    private CashierInfo cashierInfo;
    /**
     * Null until the pay-type list reports a selection. After every setPayTypes call it is read
     * back from getSelectedPayType, so it matches what the list shows.
     */
    private PayType selectedPayType = null;
    private TextView submitButton = null;

    private LinearLayout pageContainer;
    private PayTypesView payTypesView = null;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onOrderTimeout and never reset here. Once true, handleClose skips the exit
     * dialog and dismisses the timeout dialog instead.
     */
    private boolean isOrderTimeout;
    private View mainContainer;
    private View titleLayout;
    private TextView floatPageTitle;
    private TextView bottomBanner;

    public ComPayFragment() {
    }

    @Override
    public void setPresenter(ICommonPayPresenter presenter) {
    }

    /**
     * Stores the URI as a string under "uri_data", which initData reads back through
     * UriUtils.getUri. With no cashier info in the arguments, onViewCreated requests it from the
     * presenter.
     */
    public static ComPayFragment newInstance(Uri uri) {
        ComPayFragment fragment = new ComPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The serialized CashierInfo lets onViewCreated render the page at once through
     * updateCashierView, with no request.
     */
    public static ComPayFragment newInstance(Uri uri, CashierInfo cashierInfo) {
        ComPayFragment fragment = new ComPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        args.putSerializable("arg_cashier_info", cashierInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The container is looked up lazily from the activity on the first exit. Its background is set
     * to color 0, fully transparent, before the exit animation is returned.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return PayAnimations.enterAnimation();
        } else {
            if (pageContainer == null) {
                pageContainer = getActivity().findViewById(R.id.page_container);
            }
            pageContainer.setBackgroundColor(0);
            return PayAnimations.exitAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_fragment, container, false);
    }

    /**
     * Filled from the "partner_order_no" query parameter and passed to the exit dialog and its
     * confirm and cancel pingbacks.
     */
    private String partnerOrderNo = "";

    /**
     * The partner, source, block and channel fields written here are inherited and later feed
     * every CashierPingback call. A query parameter missing from the URI makes getQueryParameter
     * return null, and that null replaces the field's value.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cashierInfo = (CashierInfo) arguments.getSerializable("arg_cashier_info");
            uri = UriUtils.getUri(arguments);
            if (uri != null) {
                partnerCode = uri.getQueryParameter("partner");
                sourceCode = uri.getQueryParameter("rpage");
                cashierType = uri.getQueryParameter("block");
                payChannel = uri.getQueryParameter("rseat");
                partnerOrderNo = uri.getQueryParameter("partner_order_no");
                diyTag = uri.getQueryParameter("");
            }
        }
    }

    /**
     * Must run before updateCashierView, which uses payTypesView and submitButton without null
     * checks.
     */
    private void initView() {
        mainContainer = findView(R.id.main_container);
        titleLayout = findView(R.id.title_layout);
        floatPageTitle = (TextView) findView(R.id.float_page_title);
        bottomBanner = (TextView) findView(R.id.bottom_banner);
        // The pay-type list and the submit button are looked up in the activity, not in this
        // fragment's inflated view.
        payTypesView = getActivity().findViewById(R.id.page_linear_p2);
        payTypesView.setFocusable(false);
        CommonPayTypeAdapter mAdapter = new CommonPayTypeAdapter();
        mAdapter.initColor(ThemeManager.getInstance().getColor(""), ThemeManager.getInstance().getColor(""));
        payTypesView.setPayTypeItemAdapter(mAdapter);
        bindSubmitButton();
        View backView = getActivity().findViewById(R.id.float_title_close_btn);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClose();
                }
            });
        }
        // On each selection the handler updates the submit text, price and gift line, stores the
        // choice, and sends a select pingback with a 1-based position.
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectListener() {
            @Override
            public boolean onPayTypeSelected(PayType payType, int position) {
                // An isFreeDut value of 1 or 2 switches the submit label to the alternate string,
                // the same rule updatePriceView and updateFloatTitle use.
                if (cashierInfo != null && (cashierInfo.isFreeDut == 1 || cashierInfo.isFreeDut == 2)) {
                    setTextIfEnabled(submitButton, payType, R.string.p_vip_paysubmit2);
                } else {
                    setTextIfEnabled(submitButton, payType, R.string.p_vip_paysubmit);
                }
                selectedPayType = payType;
                updatePriceView(payType);
                updateGiftTitle(payType);
                List<PayType> temps = new ArrayList<>();
                temps.add(ComPayFragment.this.selectedPayType);
                // Turns the list's 0-based index into a 1-based position. For example, index 2 is
                // reported as 3.
                position++;
                // a hidden pay type is counted after all the shown ones
                if (selectedPayType.is_hide.equals("1")) {
                    // Example: with 3 shown types in cashierInfo.payTypes, a hidden type arriving
                    // at index 0 is reported as 1 + 3 = 4.
                    int shownSize = 0;
                    if (cashierInfo.payTypes != null) {
                        for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                            if (!cashierInfo.payTypes.get(i).is_hide.equals("1")) {
                                shownSize++;
                            }
                        }
                    }
                    position += shownSize;
                }
                String param = buildPayTypesJson(temps, position);
                CashierPingback.sendPayTypeSelect(getCurrentPayChannel(), String.valueOf(position), partnerCode, param);
                // The handler accepts every selection by returning true.
                return true;
            }
        });
        payTypesView.setOnFoldViewClickCallback(new PayTypesView.FoldClickListener() {
            @Override
            public void onFoldClick(boolean isfold) {
                CashierPingback.sendFoldClick(partnerCode);
            }
        });
        applyThemeStyles();
    }

    @Override
    public void onBackPressed() {
        handleClose();
    }

    /**
     * When there is no cashier info or pay-type list, the page finishes at once with 630003 and
     * the current paySubState. Otherwise, before a timeout it shows the exit dialog; after a
     * timeout it disables submit and dismisses the timeout dialog.
     */
    public void handleClose() {
        if (cashierInfo == null || cashierInfo.payTypes == null || cashierInfo.payTypes.size() <= 0) {
            this.finishWithState(null, 630003, paySubState);
            return;
        }
        if (!isOrderTimeout) {
            showExitDialog();
            CashierPingback.sendExitDialogShow(partnerCode);
        } else {
            // Assumes bindSubmitButton found the button, because there is no null check here.
            submitButton.setClickable(false);
            dismissTimeoutDialog();
        }
    }

    public void hideSoftInput() {
        if (isUiActive()) {
            CommonUtils.hideSoftInput(getActivity());
        }
    }

    @Override
    public void close() {
        if (this.activity != null) {
            this.activity.finish();
        }
    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }

    /**
     * The click first checks the network. With no network only a toast is shown and no order is
     * built.
     */
    public void bindSubmitButton() {
        submitButton = getActivity().findViewById(R.id.submitButton);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isNetworkAvailable(getContext())) {
                        PayToast.show(getContext(), getString(R.string.p_net_error2));
                        return;
                    }
                    submitPayment();
                }
            });
        }
    }

    /**
     * Channel name for pingbacks. CARDPAY with an empty cardId gives "new_cardpay", CARDPAY with a
     * cardId gives "binded_cardpay", any other type is returned as is, and "" means nothing is
     * selected.
     */
    private String getCurrentPayChannel() {
        if (selectedPayType != null) {
            return "CARDPAY".equals(selectedPayType.payType) ? (CommonUtils.isEmpty(selectedPayType.cardId) ? "new_cardpay" : "binded_cardpay") : selectedPayType.payType;
        }
        return "";
    }

    /**
     * With null info or no_expire_time "1", the time label is hidden. An expire_time above 0
     * starts the timer; 0 or less times the order out at once.
     */
    public void initCountdown() {
        if (cashierInfo != null && !"1".equals(cashierInfo.no_expire_time)) {
            if (cashierInfo.expire_time > 0) {
                startCountdown();
            } else {
                onOrderTimeout();
            }
        } else {
            showTimeText("");
        }
    }

    /**
     * Uses the same isFreeDut 1-or-2 rule as the submit label to choose between the two title
     * strings.
     */
    public void updateFloatTitle() {
        String title;
        if (floatPageTitle != null) {
            if (cashierInfo != null && (cashierInfo.isFreeDut == 1 || cashierInfo.isFreeDut == 2)) {
                title = getString(R.string.p_float_title2);
            } else {
                title = getString(R.string.p_float_title);
            }
            floatPageTitle.setText(title);
            floatPageTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the timeout text on both the time label and the submit button, blocks further submits,
     * and stops the timer. Reached from the timer's onFinish or from initCountdown when
     * expire_time is not positive.
     */
    private void onOrderTimeout(){
        //显示倒计时超
        isOrderTimeout = true;
        showTimeText(activity.getString(R.string.p_pc_ordertimeout));
        submitButton.setText(activity.getString(R.string.p_pc_ordertimeout));
        submitButton.setClickable(false);
        cancelCountdown();
        dismissTimeoutDialog();
    }

    private void startCountdown() {
        // Any earlier timer is cancelled first so that two timers never write to the time label at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // expire_time is in seconds and ticks every 1000 ms. For example, 900 becomes a 900000 ms
        // run with 900 ticks, each formatted by TimeUtils.formatCountdown.
        countDownTimer = new CountDownTimer(cashierInfo.expire_time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String curTime = TimeUtils.formatCountdown(activity, millisUntilFinished);
                showTimeText(curTime);
            }

            @Override
            public void onFinish() {
                onOrderTimeout();
            }
        }.start();
    }

    /**
     * Setting the field to null after cancelling makes repeated calls, from onOrderTimeout and
     * onDestroy, do nothing.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The banner text is productDescription if present, otherwise cashierActivityInfo.cashierCopy,
     * otherwise the banner is hidden. The skin colors are applied in all three cases.
     */
    private void refreshBottomBanner() {
        if (bottomBanner != null) {
            if (cashierInfo != null && !CommonUtils.isEmpty(cashierInfo.productDescription)) {
                bottomBanner.setText(cashierInfo.productDescription);
                bottomBanner.setVisibility(View.VISIBLE);
            } else if (cashierInfo != null && cashierInfo.cashierActivityInfo != null && !CommonUtils.isEmpty(cashierInfo.cashierActivityInfo.cashierCopy)) {
                bottomBanner.setText(cashierInfo.cashierActivityInfo.cashierCopy);
                bottomBanner.setVisibility(View.VISIBLE);
            } else {
                bottomBanner.setVisibility(View.GONE);
            }
            SkinUtils.setTextColors(bottomBanner, -33280, -1343725);
            SkinUtils.setGradientBackground(bottomBanner, -2073, -725797, 0);
        }
    }

    /**
     * Runs at the end of initView, after each updateCashierView, and in onResume when the feature
     * flag changes, so skins follow the current theme.
     */
    private void applyThemeStyles() {
        SkinUtils.applyBackground(mainContainer, "");
        SkinUtils.applyBackground(titleLayout, "");
        SkinUtils.applyStyle((View) floatPageTitle, "");
        SkinUtils.applyStyle(floatPageTitle, "");
        SkinUtils.applyStyle((ImageView) findView(R.id.float_title_close_btn), "pic_common_close");
        SkinUtils.applyStyle(findView(R.id.float_title_line), "");
        TextView timeTitle = (TextView) findView(R.id.timeTitle);
        SkinUtils.applyStyle(timeTitle, "");
        // setCompoundDrawables draws nothing unless bounds are set, so the timer icon is bounded
        // to its minimum size first.
        Drawable drawable = getResources().getDrawable(ThemeManager.getInstance().getDrawableId("pic_common_timer"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timeTitle.setCompoundDrawables(drawable, null, null, null);
        timeTitle.setCompoundDrawablePadding(CommonUtils.dipToPx(getContext(), 6));
        SkinUtils.applyStyle((TextView) findView(R.id.priceTitle), "");
        SkinUtils.applyStyle((TextView) findView(R.id.giftTitle), "");
        SkinUtils.applyBackground(findView(R.id.giftTitle), "pic_common_gift_icon");
        SkinUtils.applyStyle((TextView) findView(R.id.subjectTitle), "");
        SkinUtils.applyStyle(findView(R.id.divLine), "");
        SkinUtils.applyStyle(payTypesView, "");
        SkinUtils.applyStyle((View) submitButton, "");
        SkinUtils.applyBackground(findView(R.id.submitLoading), "pic_common_submit_loading");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compares the cached flag with the environment. Only a change reconfigures the cashier
        // and restyles the views.
        if (hasFeatureFlag != ApiEnvironment.getFeatureFlag(getContext())) {
            hasFeatureFlag = ApiEnvironment.getFeatureFlag(getContext());
            CashierConfigurator.applyFeatureFlag(getContext(), hasFeatureFlag);
            applyThemeStyles();
        }
        // Loading is dismissed before the processor resumes, so a spinner shown by submitPayment
        // does not stay after the user returns to the page.
        if (payProcessor != null) {
            dismissLoading();
            payProcessor.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the processor, and cancelling the timer, stops their callbacks
        // from touching views after destroy.
        if (payProcessor != null) {
            payProcessor.release();
            payProcessor = null;
        }
        cancelCountdown();
        // Reports the final pageStatus with the partner code as the page goes away.
        CashierPingback.sendPageDestroy(String.valueOf(pageStatus), partnerCode);
    }

    /**
     * Called when the processor reports error "-198". It unhides every type, marks the type whose
     * cardId matches the selection with lackOfBanlance, and moves it to the end with sort set to
     * the highest sort plus 2 and recommend set to "0".
     */
    private void reorderPayTypes() {
        if (isUiActive()) {
            if (selectedPayType != null) {
                int maxSort = 0;
                int lackPos = -1;
                if (cashierInfo != null && cashierInfo.payTypes != null) {
                    for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                        cashierInfo.payTypes.get(i).is_hide = "0";
                        if (selectedPayType.cardId.equals(cashierInfo.payTypes.get(i).cardId)) {
                            // This flag later makes submitPayment send a "MONEY_PLUS_PAY" type
                            // through PayProcessor instead of PayManager.
                            cashierInfo.payTypes.get(i).lackOfBanlance = true;
                            lackPos = i;
                        }
                        if (cashierInfo.payTypes.get(i).sort > maxSort) {
                            maxSort = cashierInfo.payTypes.get(i).sort;
                        }
                    }
                    // The move is skipped when the entry is already last. Adding before removing
                    // is correct because add appends at the end, so index lackPos still holds the
                    // original entry. Example: sorts [1,2,3] with the match at index 0 gives order
                    // 2,3,moved, with the moved sort 5.
                    if (lackPos >= 0 && lackPos < cashierInfo.payTypes.size() - 1) {
                        PayType selectPayType = cashierInfo.payTypes.get(lackPos);
                        selectPayType.sort = maxSort + 2;
                        selectPayType.recommend = "0";
                        cashierInfo.payTypes.add(selectPayType);
                        cashierInfo.payTypes.remove(lackPos);
                    }
                }
            }
            // The list is redrawn with the first entry's type as the default selection, and price
            // and gift follow the new selection.
            payTypesView.setPayTypes(cashierInfo.payTypes, cashierInfo.payTypes.get(0).payType);
            selectedPayType = payTypesView.getSelectedPayType();
            updatePriceView(selectedPayType);
            updateGiftTitle(selectedPayType);
        }
    }

    private void showExitDialog() {
        // Confirming finishes with the same 630003 state as handleClose uses for empty data.
        // Cancelling only sends a pingback and keeps the page open.
        ExitDialogHelper.show(getmActivity(), cashierInfo, partnerCode, partnerOrderNo, new ExitDialog.Listener() {
            @Override
            public void onConfirm() {
                CashierPingback.sendExitConfirm(partnerCode, partnerOrderNo);
                finishWithState(null, 630003, paySubState);
            }

            @Override
            public void onCancel() {
                CashierPingback.sendExitCancel(partnerCode, partnerOrderNo);
            }
        });
    }

    /**
     * With no selection, only a toast is shown. Otherwise loading is shown and an order is built
     * from the base class and filled with the selected type, card and wallet data.
     */
    private void submitPayment() {
        if (selectedPayType == null) {
            PayToast.show(activity, activity.getString(R.string.p_select_paymethod));
        } else {
            showPayLoading(selectedPayType);
            OrderParams order = buildPayOrder("");
            if (order != null) {
                order.payType = selectedPayType.payType;
                order.cardId = selectedPayType.cardId;
                // market_display is copied only when cashier info exists and is false otherwise.
                // Wallet fields are copied only when mWalletInfo is present.
                order.marketDisplay = cashierInfo != null && cashierInfo.market_display;
                if (cashierInfo != null && cashierInfo.mWalletInfo != null) {
                    order.fingerprintOpen = cashierInfo.mWalletInfo.isFingerprintOpen;
                    order.walletInfo = cashierInfo.walletInfo;
                }
                if (qosDataModel != null) {
                    qosDataModel.diy_autorenew = "0";
                    qosDataModel.diy_paytype = selectedPayType.payType;
                    qosDataModel.diy_payname = PayTypeNames.getName(qosDataModel.diy_paytype);
                    qosDataModel.diy_pid = "";
                    // Wait time is measured from lastPayTime, which updateCashierView and
                    // onGetCashierInfoError set.
                    qosDataModel.diy_waittm = TimeUtils.getElapsedTime(lastPayTime);
                    qosDataModel.diy_quiet = "0";
                    qosDataModel.diy_testmode = "0";
                    qosDataModel.diy_appid = "";
                    qosDataModel.diy_sku = "";
                }
                // The route depends on the lackOfBanlance flag that reorderPayTypes sets, so after
                // a "-198" error the same type goes through PayProcessor.
                if ("MONEY_PLUS_PAY".equals(selectedPayType.payType) && !selectedPayType.lackOfBanlance) {
                    payManager = new PayManager();
                    payManager.pay(getActivity(), order, new PayCallback2() {
                        @Override
                        public void onRetry(String s, String s1, RetryableAction retryableAction) {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            dismissLoading();
                            String payType = String.valueOf(5);
                            // The success pingback carries the code and data that the PayManager
                            // holds after paying.
                            PingbackSender.send(payType, order.orderNo, order.partnerOrderNo, payManager.payCode, order.payType, "", "", payManager.payData, "");
                            ComPayFragment.this.handlePayResult(data);
                        }

                        @Override
                        public void onError(PayResult errorResult) {
                            dismissLoading();
                            if (isUiActive()) {
                                String errType;
                                errType = getString(R.string.p_pay_fail);
                                if (errorResult != null && !CommonUtils.isEmpty(errorResult.getMessage())) {
                                    errType = errorResult.getMessage();
                                    // An error of type 4 with a message and no cause sets
                                    // paySubState to 1, which is passed to finishWithState when
                                    // the page later closes.
                                    if (errorResult.cause == null && errorResult.getErrorType() == 4) {
                                        paySubState = 1;
                                    }
                                }
                                PayToast.show(getActivity(), errType);
                            }
                            // The error pingback is sent even when the page is no longer active,
                            // using the error's type and detail code.
                            if (errorResult != null) {
                                String payType = String.valueOf(errorResult.getErrorType());
                                PingbackSender.send(payType, order.orderNo, order.partnerOrderNo, payManager.payCode, order.payType, "", errorResult.getDetailCode(), payManager.payData, "");
                            }
                        }
                    });
                } else {
                    // PayProcessor.prepare is called on the processor before every pay call on it.
                    PayProcessor.prepare(payProcessor);
                    payProcessor.pay(selectedPayType.payType, order, qosDataModel,
                            true, new IPay.IPayCallback() {
                                @Override
                                public void onSuccess(Object payType, Object successObj, String orderCode, String
                                        code,
                                                      QosDataModel qosDataModel) {
                                    dismissLoading();
                                    // The QoS model returned by the processor replaces the page's
                                    // own, so later reports use the updated fields.
                                    ComPayFragment.this.qosDataModel = qosDataModel;
                                    handlePayResult(successObj);
                                }

                                @Override
                                public void onActionError(Object payType, PayResult errorResult) {
                                    dismissLoading();
                                    if (getActivity() != null && errorResult != null) {
                                        String errorCode = errorResult.getErrorCode();
                                        if ("-198".equals(errorCode)) {
                                            reorderPayTypes();
                                        }

                                        // When handleErrorCode does not handle the code, the page
                                        // shows the error message, or the generic failure text
                                        // when the message is empty.
                                        if (!PaySendErrorCodeUtil.handleErrorCode(ComPayFragment.this.getActivity(), errorCode)) {
                                            if (CommonUtils.isEmpty(errorResult.getMessage())) {
                                                PayToast.show(ComPayFragment.this.getActivity(), ComPayFragment.this.getString(R.string.p_pay_fail));
                                            } else {
                                                PayToast.show(ComPayFragment.this.getActivity(), errorResult.getMessage());
                                            }
                                        }

                                        // A type-4 error sets paySubState to 1 when it has no
                                        // cause or a cause detail of "WXFinishNull" or
                                        // "WXFinishWrong"; any other cause leaves it unchanged.
                                        if (errorResult.getErrorType() == 4) {
                                            if (errorResult.cause == null) {
                                                paySubState = 1;
                                            } else if ("WXFinishNull".equals(errorResult.cause.getDetailCode())) {
                                                paySubState = 1;
                                            } else if ("WXFinishWrong".equals(errorResult.cause.getDetailCode())) {
                                                paySubState = 1;
                                            }

                                        }
                                    }
                                }
                            });
                }
            }
            // Sent for every submit that has a selection, even when buildPayOrder returned null
            // and no payment started.
            List<PayType> temps = new ArrayList<>();
            temps.add(selectedPayType);
            String param = buildPayTypesQuery(temps, true);
            CashierPingback.sendPayClick(getCurrentPayChannel(), partnerCode, sourceCode, cashierType, payChannel, param);
        }
    }

    @Override
    public void onShowLoading(int position) {
        // Ignores the position and shows loading for the current selection.
        showPayLoading(selectedPayType);
    }

    @Override
    public void onRetry(String selectPayType, String code, RetryableAction action) {

    }

    @Override
    public void showLoading() {
        if (isUiActive())
            showLoadingMessage(getString(R.string.pay_verifying_other));
    }

    /**
     * The new info is stored before the activity check, so even an inactive page keeps the latest
     * data, but it then only reports a load failure.
     */
    @Override
    public void updateCashierView(boolean isInit, CashierInfo newCashierInfo, String code) {
        cashierInfo = newCashierInfo;
        if (!isUiActive()) {
            CashierPingback.sendLoadFail();
            return;
        }
        long cur = System.nanoTime();
        // With null info or an empty pay-type list, the page shows an error toast, finishes the
        // activity and reports a load failure.
        if (cashierInfo == null || cashierInfo.payTypes == null || cashierInfo.payTypes.isEmpty()) {
            PayToast.show(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();
            CashierPingback.sendLoadFail();
            return;
        }

        updateFloatTitle();
        refreshBottomBanner();

        showSubject(newCashierInfo.subject);
        // The previous selection's type is passed on so a refresh keeps it. On first load null is
        // passed, and the list view picks the selection.
        payTypesView.setPayTypes(newCashierInfo.payTypes, selectedPayType == null ? null : selectedPayType.payType);
        selectedPayType = payTypesView.getSelectedPayType();
        updatePriceView(selectedPayType);
        updateGiftTitle(selectedPayType);
        initCountdown();
        submitButton.setClickable(true);
        String hasOff = buildPayTypesQuery(newCashierInfo.payTypes, false);
        String param = buildPayTypesJson(newCashierInfo.payTypes, 1);
        CashierPingback.sendPageShow(getCurrentPayChannel(), partnerCode, sourceCode, cashierType, payChannel, hasOff, param);
        applyThemeStyles();
        // QoS is reported only for data loaded through the presenter, with the time spent
        // rendering since cur. Data passed in the arguments arrives with isInit true and is not
        // reported.
        if (!isInit) {
            reportQos("common", code, "", "", TimeUtils.getElapsedTime(cur));
        }
        // Starts the wait-time clock that submitPayment reports as diy_waittm.
        lastPayTime = System.nanoTime();

    }

    @Override
    public void onGetCashierInfoError(String errorMsg, String code, String transationCode, String transationMsg) {
        if (getContext() != null) {
            if (CommonUtils.isEmpty(errorMsg)) {
                PayToast.show(getContext(), getContext().getString(R.string.p_getdata_error));
            } else {
                PayToast.show(getContext(), errorMsg);
            }
        }
        CashierPingback.sendLoadFail();
        lastPayTime = System.nanoTime();
        reportQos("common", code, transationCode, transationMsg, "");
        finishWithState(null, 650005, paySubState);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSoftInput();
        initData();
        initView();
        //设置mvp模式的显示内容,基于功能和界面分离
        presenter = new CommonPayPresenter(this, uri);
        payProcessor = PayProcessor.create(2, activity, this);
        if (cashierInfo != null) {
            updateCashierView(true, cashierInfo, "");
        } else {
            // The request is delayed 200 ms and dropped if the page is no longer active by then.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isUiActive()) presenter.requestCashierInfo();
                }
            }, 200);
        }
    }

    /**
     * The label shows, in this order, a discount when offPrice is above 0, otherwise the gift
     * message, otherwise productDiscountDescription, and is hidden when none apply.
     */
    public void updateGiftTitle(PayType payType) {
        TextView giftTitle = getActivity().findViewById(R.id.giftTitle);
        if (payType != null && giftTitle != null) {
            if (payType.hasOff && payType.offPrice.longValue() > 0) {
                giftTitle.setVisibility(View.VISIBLE);
                String price = PriceUtils.formatPrice(payType.offPrice.longValue());
                giftTitle.setText(getString(R.string.p_off_price) + "" + price);
            } else {
                giftTitle.setVisibility(View.GONE);
                if (payType.hasGift && !CommonUtils.isEmpty(payType.giftMsg)) {
                    giftTitle.setVisibility(View.VISIBLE);
                    giftTitle.setText(payType.giftMsg);
                } else {
                    giftTitle.setVisibility(View.GONE);
                    if (!CommonUtils.isEmpty(cashierInfo.productDiscountDescription)) {
                        giftTitle.setVisibility(View.VISIBLE);
                        giftTitle.setText(cashierInfo.productDiscountDescription);
                    } else {
                        giftTitle.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Example: fee 3000 with hasOff and offPrice 500 passes 2500 to showPrice; without hasOff it
     * passes 3000.
     */
    public void updatePriceView(@NonNull PayType payType) {
        showPrice(payType.hasOff ? cashierInfo.fee - payType.offPrice : cashierInfo.fee);
        if (cashierInfo != null && (cashierInfo.isFreeDut == 1 || cashierInfo.isFreeDut == 2)) {
            setTextIfEnabled(submitButton, payType, R.string.p_vip_paysubmit2);
        } else {
            setTextIfEnabled(submitButton, payType, R.string.p_vip_paysubmit);
        }
    }

    /**
     * The divider is made visible even when the subject is empty and the text is left unchanged.
     */
    public void showSubject(String subject) {
        TextView subjectTitle = getActivity().findViewById(R.id.subjectTitle);
        if (subjectTitle != null && !CommonUtils.isEmpty(subject)) {
            subjectTitle.setText(subject);
        }
        View divLine = getActivity().findViewById(R.id.divLine);
        if (divLine != null) {
            divLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty string hides the label, which is how initCountdown hides it for orders that never
     * expire.
     */
    public void showTimeText(String time) {
        TextView timeTitle = getActivity().findViewById(R.id.timeTitle);
        if (timeTitle != null) {
            if (!CommonUtils.isEmpty(time)) {
                timeTitle.setText(time);
                timeTitle.setVisibility(View.VISIBLE);
            } else {
                timeTitle.setVisibility(View.GONE);
            }
        }
    }

    private void showPrice(long fee) {
        TextView priceTitle = getActivity().findViewById(R.id.priceTitle);
        if (priceTitle == null) {
            return;
        }
        // Only isFreeDut 1 replaces the price with fixed text; a value of 2 still shows the price.
        if (cashierInfo != null && cashierInfo.isFreeDut == 1) {
            priceTitle.setText(getString(R.string.p_float_title3));
        } else {
            String moneyVal = "" + PriceUtils.formatPrice(fee);
            SpannableString text = new SpannableString(moneyVal);
            // Only the first character of the formatted price gets the 16 dp size, converted to
            // pixels; the rest keeps the view's text size.
            text.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPx(getContext(), 16)), 0,
                    1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTitle.setText(text);
        }
    }
}
