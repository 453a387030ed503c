/*
 * Shows a cashier screen that reads order and partner values from the fragment's argument URI,
 * gets cashier info (passed in or requested from a presenter), lists its pay types and submits the
 * chosen one through a pay manager. onViewCreated runs setup in a fixed order: theme colors,
 * arguments, the pay type list and submit button, then the presenter and pay manager. showCashier
 * fills the title, price, gift tag and expiry countdown, and each pay type selection refreshes
 * price and tag and sends click analytics. Submitting calls the pay manager, whose callbacks close
 * dialogs and then hand on the result or report the error. Cancel, timeout and load failure each
 * finish the activity with their own result code plus payResultCode.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.AnimationHelper;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.TimeFormat;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.PayTypeAdapter;
import com.iqiyi.commoncashier.contract.CommonPayCallback;
import com.iqiyi.commoncashier.contract.CommonPayView;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierTextFields;
import com.iqiyi.commoncashier.presenter.CommonPayPresenter;
import com.iqiyi.commoncashier.config.CashierConfig;
import com.iqiyi.commoncashier.config.ThemeConfigs;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypesView;

import java.util.ArrayList;
import java.util.List;

public class CommonPayFragment extends CommonBaseFragment implements CommonPayView, ViewController {


    /**
     * Cashier data shown on screen; it comes from the arguments or from the presenter via
     * showCashier, and markCardLackOfBalance changes its pay type list in place.
     */
    private CashierInfo cashierInfo;

    private Uri payUri;//从参数中读取的uri
    private CommonPayPresenter presenter;
    /**
     * Created once in onViewCreated, made the shared PayManager instance before each pay call, and
     * reset and dropped in onDestroy.
     */
    private PayManager payController;//收银台支付入口
    /**
     * Kept in step with payTypesView after every list refresh; showCashier reuses its payType so a
     * reload keeps the same choice.
     */
    private PayType selectedPayType = null;//选中的支付类型

    private TextView submitButton = null;
    private PayTypesView payTypesView = null;


    /**
     * Only one dialog is kept: the cancel and timeout dialogs both dismiss the current one before
     * building theirs.
     */
    private PayAlertDialog payDialog;//定制化的dialog

    /**
     * Set once the countdown ends or the expiry is already zero; handleCancel then shows the
     * timeout dialog instead of the cancel dialog.
     */
    private boolean orderTimedOut;//是否订单过期了
    private CountDownTimer countDownTimer;//过期时间计时器

    private CashierTextFields styleConfig;//主题配置

    private LinearLayout topTransparentLayout;

    /**
     * Passed as the last value of every finishWithResult call; it becomes 1 only after a failed
     * payment whose error has type 4, a message and no nextError.
     */
    private int payResultCode = 0;

    /**
     * Builds the fragment with only the pay URI, so onViewCreated finds no cashier info and asks
     * the presenter for it.
     */
    public static CommonPayFragment newInstance(Uri payUri) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", payUri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment with the cashier info already known, so onViewCreated shows it at once
     * without a request.
     */
    public static CommonPayFragment newInstance(Uri payUri, CashierInfo cashierInfo) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", payUri.toString());
        args.putSerializable("arg_cashier_info", cashierInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the presenter is made, because payUri is passed to it; the tracking fields
     * stay unset when the bundle or the URI is missing.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            cashierInfo = (CashierInfo) args.getSerializable("arg_cashier_info");
            payUri = UriBundles.toUri(args);
            if (null != payUri) {
                // Each tracking field is filled from the query parameter named in its call; a
                // missing parameter leaves the field null.
                payFrom = payUri.getQueryParameter("partner");
                partnerId = payUri.getQueryParameter("rpage");
                platformCode = payUri.getQueryParameter("block");
                bizType = payUri.getQueryParameter("rseat");
                orderNo = payUri.getQueryParameter("platform");
            }
        }
    }

    private void initConfig() {
        styleConfig = ThemeConfigs.getColors();
    }

    /**
     * Runs only on the first call because the field is set here; the dimmed backdrop waits 500 ms
     * and then fades in over another 500 ms.
     */
    private void showTopTransparentLayout() {
        if (null == topTransparentLayout) {
            topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The delayed task can fire after the fragment has left its activity, and
                    // getResources would fail there.
                    if (!isActivityReady()) {
                        return;
                    }
                    topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    topTransparentLayout.startAnimation(alphaAnimation);
                }
            }, 500);
        }
    }

    /**
     * Needs styleConfig, so initConfig must run first; the adapter gets the first and third theme
     * colors, and the submit button and close button are wired up here as well.
     */
    private void initPayTypes() {
        payTypesView = getActivity().findViewById(R.id.page_linear_p2);
        payTypesView.setFocusable(false);
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter();
        payTypeAdapter.setColors(styleConfig.firstValue, styleConfig.thirdValue);
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        initSubmitButton();
        View cancel = getActivity().findViewById(R.id.float_title_close_btn);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    handleCancel();
                }
            });
        }
        // Returning true lets the view take the selection; the button, price and gift tag follow
        // the new type before the click event is sent.
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedListener() {
            @Override
            public boolean shouldSelect(PayType payType, int sort) {
                resetSubmitButton(submitButton, payType, R.string.p_vip_paysubmit);
                selectedPayType = payType;
                updatePriceDisplay(payType);
                updateGiftTitle(payType);
                List<PayType> payTypes = new ArrayList<>();
                payTypes.add(selectedPayType);
                // The sort from the view is turned into a position counted from 1 before it is
                // reported.
                sort++;
                //隐藏的支付方式排在所有可见的支付方式之后
                if (selectedPayType.is_hide.equals("1")) {
                    int num = 0;
                    if (null != cashierInfo.payTypes) {
                        for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                            if (!cashierInfo.payTypes.get(i).is_hide.equals("1")) {
                                num++;
                            }
                        }
                    }
                    sort += num;
                }
                String expand = buildPayTypesJson(payTypes, sort);

                CashierConfig.sendPayTypeClick(getPayTypeCode(), String.valueOf(sort), payFrom, expand);
                return true;
            }
        });
        payTypesView.setOnFoldViewClickCallback(new PayTypesView.OnFoldViewClickListener() {
            @Override
            public void onFoldClick(boolean isFoldPayTypes) {
                CashierConfig.sendFoldClick(payFrom);
            }
        });
    }

    /**
     * Gives the analytics code for the selection; card pay is split by whether a card id exists,
     * so CARDPAY with an empty cardId gives "new_cardpay", and no selection gives "".
     */
    private String getPayTypeCode() {
        if (null != selectedPayType) {
            if ("CARDPAY".equals(selectedPayType.payType)) {//银行卡支付
                return StringUtils2.isEmpty(selectedPayType.cardId) ? "new_cardpay" : "binded_cardpay";
            } else {
                return selectedPayType.payType;
            }
        }
        return "";
    }

    /**
     * Locks the screen after expiry: the title and button show the timeout text and the button
     * stops taking clicks before the dialog opens.
     */
    private void onOrderTimeout() {
        orderTimedOut = true;
        setTimeTitle(hostActivity.getString(R.string.p_pc_ordertimeout));
        submitButton.setText(hostActivity.getString(R.string.p_pc_ordertimeout));
        submitButton.setClickable(false);
        cancelCountdown();
        showTimeoutDialog();
    }

    /**
     * Used after a -198 pay error: it shows every pay type, including hidden ones, and flags the
     * selected card as lacking balance.
     */
    private void markCardLackOfBalance() {
        if (!isActivityReady()) {
            return;
        }
        if (null != this.selectedPayType && null != cashierInfo && null != cashierInfo.payTypes) {
            // One pass finds the flagged card's index and the largest sort in the list.
            int lackIndex = -1;
            int maxSort = 0;
            for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                cashierInfo.payTypes.get(i).is_hide = "0";
                if (this.selectedPayType.cardId.equals(cashierInfo.payTypes.get(i).cardId)) {
                    cashierInfo.payTypes.get(i).lackOfBanlance = true;
                    lackIndex = i;
                }
                if (cashierInfo.payTypes.get(i).sort > maxSort) {
                    maxSort = cashierInfo.payTypes.get(i).sort;
                }
            }
            //余额不足的卡移到列表末尾
            if (lackIndex >= 0 && lackIndex < (cashierInfo.payTypes.size() - 1)) {
                PayType payType = cashierInfo.payTypes.get(lackIndex);
                // Example: sorts 1, 2 and 3 with the card at index 0 give it sort 5, and the list
                // order becomes second, third, card.
                payType.sort = maxSort + 2;
                payType.recommend = "0";
                cashierInfo.payTypes.add(payType);
                cashierInfo.payTypes.remove(lackIndex);
            }
        }
        // The list is redrawn with its new first entry as the preferred type, and the price and
        // gift tag follow whatever the view then selects.
        payTypesView.setPayTypes(cashierInfo.payTypes, cashierInfo.payTypes.get(0).payType);
        this.selectedPayType = payTypesView.getSelectedPayType();
        updatePriceDisplay(this.selectedPayType);
        updateGiftTitle(selectedPayType);
    }

    /**
     * Any running timer is cancelled first so that two timers never write the time title at once.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // expire_time is taken as seconds; 900 gives a 900000 ms timer that updates the title once
        // a second and calls onOrderTimeout when it ends.
        long duration = cashierInfo.expire_time * 1000;
        countDownTimer = new CountDownTimer(duration, 1000) {

            public void onTick(long millisUntilFinished) {
                String time = TimeFormat.formatDuration(hostActivity, millisUntilFinished);
                setTimeTitle(time);
            }

            public void onFinish() {
                onOrderTimeout();
            }
        };
        countDownTimer.start();
    }

    /**
     * Clears the field so that a later startCountdown or onDestroy finds no old timer.
     */
    private void cancelCountdown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Without a selection only a toast is shown; otherwise the button goes into its loading state
     * before the order parameters are built.
     */
    private void submitPayment() {
        if (null == selectedPayType) {
            ToastHelper.showToast(hostActivity, hostActivity.getString(R.string.p_select_paymethod));
        } else {
            showSubmitLoading(selectedPayType, submitButton, styleConfig.fourthValue);
            // When no parameters can be built no payment starts, but the submit click below is
            // still reported.
            CashierOrderParams cashierOrderParams = buildOrderInfo("");
            if (null != cashierOrderParams) {
                cashierOrderParams.payType = selectedPayType.payType;
                cashierOrderParams.cardId = selectedPayType.cardId;
                // The fingerprint flag is copied only when the cashier info carries wallet info.
                if (null != cashierInfo && null != cashierInfo.mWalletInfo) {
                    cashierOrderParams.isFingerprintOpen = cashierInfo.mWalletInfo.isFingerprintOpen;
                }
                // The pay manager becomes the shared instance before paying, so code that looks up
                // that instance during the flow gets this one.
                PayManager.setInstance(payController);
                payController.pay(selectedPayType.payType, cashierOrderParams, new Pay.Callback2() {
                    @Override
                    public void onSuccess(Object o, Object o2) {
                        hideSubmitLoading(selectedPayType, submitButton);
                        finishPay();
                        handlePayResult(o2);
                    }

                    @Override
                    public void onSuccessWithExtra(Object o, Object o2, String s) {
                        hideSubmitLoading(selectedPayType, submitButton);
                        finishPay();
                        handlePayResult(o2);
                    }

                    @Override
                    public void onFailure(Object o, PayError payError) {
                        hideSubmitLoading(selectedPayType, submitButton);
                        finishPay();
                        if (getActivity() != null && null != payError) {
                            String errorCode = payError.getErrorCode();
                            // A -198 error reorders the list before the general error handling
                            // runs, so the list is already changed when any error UI appears.
                            if (errorCode.equals("-198")) {//卡余额不足标记一下
                                markCardLackOfBalance();
                            }
                            // When ErrorCodeUtil does not handle the code, a toast shows the error
                            // message or a general pay failure text.
                            boolean handle = ErrorCodeUtil.handleErrorCode(getActivity(), errorCode);
                            if (!handle) {
                                if (StringUtils2.isEmpty(payError.getErrorMsg())) {
                                    ToastHelper.showToast(getActivity(), getString(R.string.p_pay_fail));
                                } else {
                                    ToastHelper.showToast(getActivity(), payError.getErrorMsg());
                                    // Only this case changes payResultCode, which the later cancel
                                    // or timeout result then carries.
                                    if (payError.nextError == null && payError.getErrorType() == 4) {
                                        payResultCode = 1;
                                    }
                                }

                            }
                        }
                    }
                });
            }

            List<PayType> payTypes = new ArrayList<>();
            payTypes.add(selectedPayType);
            // Flags are built for the selected type alone and sent with the submit click
            // analytics.
            String expand = buildPayTypeFlags(payTypes, true);

            CashierConfig.sendSubmitClick(getPayTypeCode(), payFrom, partnerId, platformCode, bizType, expand);
        }
    }

    @Override
    public void onLeave() {
        handleCancel();
    }

    @Override
    public void close() {
        if (null != hostActivity) {
            hostActivity.finish();
        }
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    @Override
    public void setPresenter(CommonPayCallback commonPayCallback) {
    }

    public void dismissKeyboard() {
        if (!isActivityReady()) {
            return;
        }
        StringUtils2.hideKeyboard(getActivity());
    }

    /**
     * With no cashier data or no pay types it finishes at once with 630003; otherwise it asks to
     * confirm, or shows the timeout dialog once the order has expired.
     */
    public void handleCancel() {
        if (null == cashierInfo || null == cashierInfo.payTypes || cashierInfo.payTypes.size() <= 0) {
            finishWithResult((CashierPayResultInternal) null, 630003, payResultCode);
        } else if (!orderTimedOut) {
            showCancelDialog();
        } else {
            submitButton.setClickable(false);
            showTimeoutDialog();
        }
    }

    @Override
    public void onDestroy() {
        if (null != payController) {
            payController.reset();
            payController = null;
        }
        super.onDestroy();
        cancelCountdown();
        CashierConfig.sendPageExit(String.valueOf(visibleDuration), payFrom);
    }

    /**
     * The divider is shown even when the subject is empty and the title keeps its old text.
     */
    public void setSubjectTitle(String subject) {
        TextView sl = getActivity().findViewById(R.id.subjectTitle);
        if (null != sl && !StringUtils2.isEmpty(subject)) {
            sl.setText(subject);
        }
        View divLine = getActivity().findViewById(R.id.divLine);
        if (divLine != null) {
            divLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty value hides the time title, which startExpireCountdown uses for orders with no
     * expiry.
     */
    public void setTimeTitle(String timeLeft) {
        TextView tl = getActivity().findViewById(R.id.timeTitle);
        if (null != tl) {
            if (!StringUtils2.isEmpty(timeLeft)) {
                tl.setText(timeLeft);
                tl.setVisibility(View.VISIBLE);
            } else {
                tl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first character of the formatted amount is set to 16 dp; the rest keeps the size of
     * the TextView.
     */
    private void setPriceTitle(long amount) {
        String pp = "";
        pp = pp + MoneyFormat.formatLongAmount(amount);
        SpannableString ss = new SpannableString(pp);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(StringUtils2.dpToPx(getContext(), 16));
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView pl = getActivity().findViewById(R.id.priceTitle);
        if (null != pl) {
            pl.setText(ss);
        }
    }

    @Override
    public void showLoading() {
        if (selectedPayType != null) {
            if ("CARDPAY".equals(selectedPayType.payType)) {
                showProgress(getString(R.string.p_pay_protecting));
            } else if (!isSubmitting) {
                showLoading(getString(R.string.pay_verifying_other));
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void setProgress(int from) {
        showLoading();
    }

    @Override
    public void finishPay() {
        dismissDialogs();
    }

    /**
     * Returns "" when there is no cashier info or no tip, so the cancel dialog then skips the sub
     * message.
     */
    public String getExitTip() {
        if (null != cashierInfo && !StringUtils2.isEmpty(cashierInfo.exit_tip)) {
            return cashierInfo.exit_tip;
        }
        return "";
    }

    @Override
    public Activity getCashierActivity() {
        return getActivity();
    }

    /**
     * The button takes the first theme color as background and the second as text color; each
     * click first checks the network and shows a toast instead of paying when it is down.
     */
    public void initSubmitButton() {
        submitButton = getActivity().findViewById(R.id.submitButton);
        submitButton.setBackgroundColor(ValueParser.parseColor(styleConfig.firstValue));
        submitButton.setTextColor(ValueParser.parseColor(styleConfig.secondValue));
        if (null != submitButton) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!StringUtils2.isNetworkAvailable(getContext())) {
                        ToastHelper.showToast(getContext(), getString(R.string.p_net_error2));
                        return;
                    }
                    submitPayment();
                }
            });
        }
    }

    public void dismissDialog() {
        if (null != payDialog) {
            payDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String msg) {
        if (getContext() != null) {
            if (StringUtils2.isEmpty(msg)) {
                ToastHelper.showToast(getContext(), getContext().getString(R.string.p_getdata_error));
            } else {
                ToastHelper.showToast(getContext(), msg);
            }
        }
        CashierConfig.sendLoadFailed();
        finishWithResult((CashierPayResultInternal) null, 650005, payResultCode);
    }

    /**
     * Confirming finishes with 630003; the negative button only closes the dialog and leaves the
     * screen as it was.
     */
    public void showCancelDialog() {
        dismissDialog();
        payDialog = PayAlertDialog.createCustomDialog(getActivity(), null);
        payDialog.setMessage(getString(R.string.p_pc_dialog_content_cancel));
        String tip = getExitTip();
        if (!StringUtils2.isEmpty(tip)) {
            payDialog.setSubMessage(tip);
        }
        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult((CashierPayResultInternal) null, 630003, payResultCode);
            }
        };
        payDialog.setPositiveButton(getString(R.string.p_pc_dialog_cancel_btn_ok), okClick);
        payDialog.setPositiveButtonBackground(getResources().getDrawable(R.drawable.p_draw_10dp_rb_white));
        payDialog.setPositiveButtonColor(ValueParser.parseColor(styleConfig.firstValue));
        payDialog.setNegativeButton(getString(R.string.p_pc_dialog_cancel_btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        payDialog.setNegativeButtonColor(getResources().getColor(R.color.p_color_666666));
        payDialog.show();
    }

    /**
     * The OK button and the back key both finish with 640004, so this dialog can only be left by
     * closing the screen.
     */
    public void showTimeoutDialog() {
        dismissDialog();
        payDialog = PayAlertDialog.createCustomDialog(getActivity(), null);
        payDialog.setMessage(getString(R.string.p_pc_dialog_timeout_content));
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult((CashierPayResultInternal) null, 640004, payResultCode);
            }
        };
        payDialog.setPositiveButton(getString(R.string.p_ok), okButtonListener);
        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog is not simply dismissed and
                // the user is not left on an expired order.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        LogUtil.logDebug("PayDialog", e.getMessage());
                    }
                    finishWithResult((CashierPayResultInternal) null, 640004, payResultCode);
                    return true;
                }
                return false;
            }
        });
        payDialog.show();
    }

    /**
     * no_expire_time "1" or missing cashier info hides the time; an expire_time of zero or less
     * times out at once instead of starting a timer.
     */
    public void startExpireCountdown() {
        if (null != cashierInfo && !"1".equals(cashierInfo.no_expire_time)) {
            if (cashierInfo.expire_time > 0) {
                startCountdown();
            } else {
                onOrderTimeout();
            }
        } else {
            setTimeTitle("");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationHelper.enterAnimation();
        } else {
            if (null == topTransparentLayout) {
                topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }
            topTransparentLayout.setBackgroundColor(0);
            return AnimationHelper.exitAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payController != null) {
            finishPay();
            payController.resumePay();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissKeyboard();
        initConfig();
        readArguments();
        initPayTypes();
        presenter = new CommonPayPresenter(this, this.payUri);
        // Created after initPayTypes and the presenter, with this fragment as its view controller.
        payController = PayManager.create(2, hostActivity, this);
        if (null != cashierInfo) {
            showCashier(cashierInfo);
        } else {
            // The request waits 200 ms and is skipped if the fragment has lost its activity by
            // then.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityReady()) {
                        return;
                    }
                    presenter.requestCashierInfo();
                }
            }, 200);
        }
    }

    @Override
    public void showCashier(CashierInfo cashierInfo) {
        this.cashierInfo = cashierInfo;
        if (isActivityReady()) {
          // Empty pay types end the screen, because the price, button and analytics below all need
          // a selected type.
          if (null == this.cashierInfo || null == this.cashierInfo.payTypes || this.cashierInfo.payTypes.isEmpty()) {
            ToastHelper.showToast(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();
            CashierConfig.sendLoadFailed();
            return;
          }
            setSubjectTitle(cashierInfo.subject);
            String payType = null;
            if (null != selectedPayType) {
                payType = selectedPayType.payType;
            }
            payTypesView.setPayTypes(cashierInfo.payTypes, payType);
            selectedPayType = payTypesView.getSelectedPayType();
            updatePriceDisplay(selectedPayType);
            updateGiftTitle(selectedPayType);
            startExpireCountdown();
            submitButton.setClickable(true);
            showTopTransparentLayout();
            // The show event carries flags for all types and a JSON of their fields, with
            // positions counted from 1.
            String expand = buildPayTypeFlags(cashierInfo.payTypes, false);
            String data = buildPayTypesJson(cashierInfo.payTypes, 1);//支付方式各种字段
            CashierConfig.sendCashierShow(getPayTypeCode(), payFrom, partnerId, platformCode, bizType, expand, data);
        } else {
            CashierConfig.sendLoadFailed();
        }
    }


    /**
     * Example: fee 3000 with offPrice 500 shows 2500; without hasOff the full fee is shown, and
     * the submit button is reset for the type.
     */
    public void updatePriceDisplay(@NonNull PayType item) {
        long factAmount = cashierInfo.fee;
        if (item.hasOff) {
            factAmount -= item.offPrice;
        }
        setPriceTitle(factAmount);
        resetSubmitButton(submitButton, item, R.string.p_vip_paysubmit);
    }


    /**
     * A discount takes priority over a gift message; the tag's background is treated as a
     * GradientDrawable and gets a 1 dp border in the first theme color.
     */
    public void updateGiftTitle(PayType item) {
        TextView gt = getActivity().findViewById(R.id.giftTitle);
        if (null != item && null != gt) {
            if (item.hasOff && item.offPrice > 0) {
                gt.setVisibility(View.VISIBLE);
                String mm = MoneyFormat.formatLongAmount(item.offPrice.longValue());
                gt.setText(getString(R.string.p_off_price) + mm);
                gt.setTextColor(ValueParser.parseColor(styleConfig.firstValue));
                GradientDrawable drawable = (GradientDrawable) gt.getBackground();
                drawable.setStroke(StringUtils2.dpToPx(getContext(), 1), ValueParser.parseColor(styleConfig.firstValue));
            } else {
                gt.setVisibility(View.GONE);
                // The gift message is shown only when there is no positive discount, and the tag
                // stays hidden when the message is empty.
                if (item.hasGift && !StringUtils2.isEmpty(item.giftMsg)) {
                    gt.setVisibility(View.VISIBLE);
                    gt.setText(item.giftMsg);
                    gt.setTextColor(ValueParser.parseColor(styleConfig.firstValue));
                    GradientDrawable drawable = (GradientDrawable) gt.getBackground();
                    drawable.setStroke(StringUtils2.dpToPx(getContext(), 1), ValueParser.parseColor(styleConfig.firstValue));
                } else {
                    gt.setVisibility(View.GONE);
                }
            }
        }
    }
}
