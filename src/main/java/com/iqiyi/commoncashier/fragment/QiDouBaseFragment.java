/*
 * Shared base for the Qidou recharge screens. It checks the chosen product and pay type, builds an
 * order, and routes it one of two ways: through a new PayManager for a MONEY_PLUS_PAY channel that
 * is not short of balance, or through the inherited payProcessor for every other channel. Both
 * routes dismiss the loading dialog and pass a successful order to handlePayResult. Identity-check
 * requests show one of two overlay views, and the overlay's result resumes or fails the pending
 * RetryableAction. Back presses close any visible overlay before leaving the page.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.analytics.CashierAnalytics;
import com.iqiyi.commoncashier.contract.IQiDouRechargeContract;
import com.iqiyi.commoncashier.contract.IQiDouRechargePresenter;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.presenter.QiDouRechargePresenter;
import com.iqiyi.commoncashier.utils.RechargeUtils;
import com.iqiyi.commoncashier.view.PayCheckIdnoView;
import com.iqiyi.commoncashier.view.PayCheckPartIdnoView;
import com.iqiyi.payment.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.payment.manage.PayCallback2;
import com.iqiyi.payment.manage.PayManager;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.iqiyi.payment.pay.ShareCardAction;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.util.PayNames;

import java.util.ArrayList;
import java.util.List;

public class QiDouBaseFragment extends ComBaseFragment implements IQiDouRechargeContract.IView, PayView {

    /**
     * Set in showIdnoCheck only for mode MINOR_CHECK_IDNO, so it stays null until that check is
     * first requested; onBackPressed tests it for null before use.
     */
    private PayCheckIdnoView payCheckIdnoView;
    /**
     * Set in showIdnoCheck only for mode MINOR_CHECK_IDNO_LAST and null before that.
     */
    private PayCheckPartIdnoView payCheckPartIdnoView;
    /**
     * Both this and rechargePresenter are never assigned in this class, and both must be non-null
     * before the retry click in showReLoadView reloads anything.
     */
    protected Uri rechargeUri;
    protected QiDouRechargePresenter rechargePresenter;

    /**
     * The contract callbacks below are empty here, so status updates, view updates and presenter
     * injection have no effect unless a subclass overrides them.
     */
    @Override
    public void onRechargeStatus(int status) {

    }

    @Override
    public void updateRechargeView(boolean listView, RechargeInfo dataInfo, String qidouDeduction) {
    }

    @Override
    public void setPresenter(IQiDouRechargePresenter presenter) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records whether an overlay took this back press; if both overlays are visible, one press
        // closes and cancels both.
        boolean isDialogBack = false;
        // 当前是否为隐私验证界面 是则关闭隐私验证界面
        if (payCheckPartIdnoView != null && payCheckPartIdnoView.getVisibility() == View.VISIBLE) {
            payCheckPartIdnoView.close();
            payCheckPartIdnoView.notifyCancel();
            isDialogBack = true;
        }
        // 当前是否为实名认证界面 是则关闭实名认证界面
        if (payCheckIdnoView != null && payCheckIdnoView.getVisibility() == View.VISIBLE) {
            payCheckIdnoView.dismiss();
            payCheckIdnoView.notifyCancel();
            isDialogBack = true;
        }
        // 当前不是dialog界面 退出当前页面
        if (!isDialogBack) {
            // The page is left only when no overlay was visible.
            doback();
        }
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // payProcessor comes from the parent class and may never have been created, so it is
        // released only when present.
        if(payProcessor != null) {
            payProcessor.release();
        }
    }

    @Override
    public void showLoading() {
        // Skips the dialog when the fragment is no longer active, for example after its activity
        // has gone.
        if (!isActive()) {
            return;
        }
        showLoadingDialog(getString(R.string.pay_verifying_other));
    }

    @Override
    public void showReLoadView(String code, String msg, String requestTag) {
        // startPayment later passes lastPayTime to TimeUtils.elapsedMillis to fill diy_waittm, so
        // the wait is counted from when this error view appeared.
        lastPayTime = System.nanoTime();
        showEmptyLayout(com.iqiyi.commoncashier.R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection or either field, the retry click does nothing and
                // the empty layout stays.
                if (CommonUtils
                        .isNetworkConnected(getActivity()) && rechargeUri != null && rechargePresenter != null) {
                        rechargePresenter.loadRechargeInfo(rechargeUri);
                        reload();
                }
            }
        });

        // The QOS source tag depends on the concrete screen: "qidou" for QiDouFragment,
        // "qidoufloat" for QiDouHalfFragment; any other subclass reports nothing.
        if(this instanceof QiDouFragment) {
            reportQos("qidou", code, msg, requestTag, "");
        } else if(this instanceof QiDouHalfFragment){
            reportQos("qidoufloat", code, msg, requestTag, "");
        }

    }

    /**
     * Checks run in order: network, then missing input, then amount range, and only a request that
     * passes all three reaches startPayment. For example, if the product amount cannot be parsed,
     * parseAmount gives -1, which fails the range check against any minimum above -1.
     */
    protected void startRecharge(PayType selectedPayType, QiDouProduct product, RechargeInfo rInfo) {
        if (!CommonUtils.isNetworkConnected(getContext())) {
            PayToast.show(getContext(), getString(com.iqiyi.commoncashier.R.string.p_net_error2));
            return;
        }

        // validateInput returns true when it has already shown an error toast, so true means stop.
        if(validateInput(selectedPayType, product)) {
            return;
        }

        // A null rInfo ends the request silently, with no toast.
        if(product != null && rInfo != null) {
            int value = parseAmount(product);

            // value小于最小充值金额 或 大于 最大充值金额
            if (value < RechargeUtils.getMinValue(rInfo) || value > RechargeUtils.getMaxValue(rInfo)) {
                PayToast.show(getActivity(),
                        getString(com.iqiyi.commoncashier.R.string.p_qd_inputerror1) + RechargeUtils.getMinDisplay(rInfo) + getString(
                                com.iqiyi.commoncashier.R.string.p_qd_inputerror2) + RechargeUtils.getMaxDisplay(rInfo)
                                + getString(com.iqiyi.commoncashier.R.string.p_qd_inputerror3));
            } else if (selectedPayType != null) {
                // Reached with product and rInfo known to be non-null, which startPayment depends
                // on.
                startPayment(rInfo, selectedPayType, product);
            }
        }
    }

    /**
     * product must be non-null because product.amount is read at once. If buildPayOrder returns
     * null, nothing is shown, paid or reported.
     */
    protected void startPayment(RechargeInfo rInfo, PayType selectedPayType, QiDouProduct product) {
        OrderParams orderParams = buildPayOrder(product.amount);
        if (orderParams != null) {
            showPayLoading(selectedPayType);
            orderParams.payType = selectedPayType.payType;
            orderParams.cardId = selectedPayType.cardId;

            // Defaults to false when no recharge info is available.
            orderParams.marketDisplay = rInfo != null && rInfo.market_display;
            // The fingerprint flag and wallet info are copied only when rInfo carries wallet
            // details; otherwise the order keeps its built values.
            if (rInfo != null && rInfo.mWalletInfo != null) {
                orderParams.fingerprintOpen = rInfo.mWalletInfo.isFingerprintOpen;
                orderParams.walletInfo = rInfo.walletInfo;
            }

            // set QosDataModel
            if (qosDataModel != null) {
                // Recharges are reported as not auto-renewing and not in quiet or test mode, with
                // product id, app id and sku left empty.
                qosDataModel.diy_autorenew = "0";
                qosDataModel.diy_paytype = selectedPayType.payType;
                qosDataModel.diy_payname = PayNames.getPayName(selectedPayType.payType);
                qosDataModel.diy_pid = "";
                qosDataModel.diy_waittm = TimeUtils.elapsedMillis(lastPayTime);
                qosDataModel.diy_quiet = "0";
                qosDataModel.diy_testmode = "0";
                qosDataModel.diy_appid = "";
                qosDataModel.diy_sku = "";
            }

            // Only MONEY_PLUS_PAY with enough balance uses PayManager. Each call replaces the
            // payManager field with a new instance.
            if ("MONEY_PLUS_PAY".equals(selectedPayType.payType) && !selectedPayType.lackOfBanlance) {
                payManager = new PayManager();
                payManager.startPay(getActivity(), orderParams, new PayCallback2() {
                    @Override
                    public void onSuccess(Object order) {
                        dismissLoading();
                        handlePayResult(order);
                    }

                    @Override
                    public void onError(PayResult payResult) {
                        dismissLoading();
                        // The loading dialog is dismissed first even when the fragment is
                        // inactive, so it cannot be left on screen.
                        if (!isActive()) {
                            return;
                        }
                        // When a toast is requested, the server message is preferred and the
                        // generic p_pay_fail text is the fallback for an empty message.
                        if (payResult.isShowToast()) {
                            String msg = getString(R.string.p_pay_fail);
                            if(!CommonUtils.isEmpty(payResult.getErrorMsg())){
                                msg = payResult.getErrorMsg();
                            }
                            PayToast.show(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onNeedIdnoCheck(String mode, String info, RetryableAction action) {
                        // The RetryableAction is handed to the overlay, whose result later calls
                        // onPass or onFail to continue or abort this payment.
                        showIdnoCheck(mode, info, action);
                    }
                });
            } else {
                // The share-card action is set up with the same processor before every pay call on
                // this route.
                ShareCardAction.init(payProcessor);
                payProcessor.pay(selectedPayType.payType, orderParams, qosDataModel, true, new IPay.IPayCallback() {
                    @Override
                    public void onActionError(Object cashierInfo, PayResult payResult) {
                        dismissLoading();

                        Activity activity = getActivity();
                        // No toast is shown once the activity is gone or finishing.
                        if (activity == null
                                || activity.isFinishing()) {
                            return;
                        }

                        if (payResult != null) {
                            String errCode = payResult.getErrorCode();
                            // A generic toast appears only when checkThirdPayError returns false
                            // for this code and the result asks for a toast.
                            boolean errorCode = PaySendErrorCodeUtil.checkThirdPayError(getActivity(),
                                    errCode);

                            if (!errorCode && payResult.isShowToast()) {
                                if (CommonUtils.isEmpty(payResult.getErrorMsg())) {
                                    PayToast.show(getActivity(), getString(R.string.p_pay_fail));
                                } else {
                                    PayToast.show(getActivity(), payResult.getErrorMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object cashierInfo, Object order, String clientCode_V2, String partnerOrder, QosDataModel qosDataModel) {
                        dismissLoading();
                        // Replaces the fragment's QOS model with the one the processor returns, so
                        // later reports use the updated fields.
                        QiDouBaseFragment.this.qosDataModel = qosDataModel;

                        handlePayResult(order);
                    }
                });
            }

            // The channel report is sent as soon as payment starts, before either route has a
            // result, and it wraps the chosen type in a one-item list.
            List<PayType> channel_list = new ArrayList<>();
            channel_list.add(selectedPayType);
            String extraInfo = buildPayTypesQuery(channel_list, true);
            CashierAnalytics.reportPayChannel(getChannelPayType(selectedPayType, rInfo), partnerCode, sourceCode, cashierType, payChannel, extraInfo);
        }
    }

    private int parseAmount(QiDouProduct product) {
        if(product != null) {
            // -1 is the fallback for a value that cannot be parsed, and it is also returned for a
            // null product, so both fail the caller's range check the same way.
            return ExceptionHelper.parseInt(product.amount, -1);
        }
        return -1;
    }

    private boolean validateInput(PayType selectedPayType, QiDouProduct product) {
        // The pay type is checked first, so when both values are missing only the
        // select-payment-method toast appears.
        if(selectedPayType == null) {
            PayToast.show(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }

        if(product == null) {
            PayToast.show(getActivity(), getString(R.string.pay_vip_input_amount));
           return true;
        }

        return false;
    }

    /**
     * Returns the first channel whose recommend flag is "1", or an empty string when none is
     * flagged or the list is empty. For example, a recommended CARDPAY entry with a non-empty
     * cardId gives "binded_cardpay", and one without a cardId gives "new_cardpay".
     */
    protected String getRecommendedPayType(RechargeInfo rInfo) {
        String payType = "";
        boolean hasChannels = rInfo != null && rInfo.channel_list != null && rInfo.channel_list.size() > 0;
        if(hasChannels) {
            for (PayType pType : rInfo.channel_list) {
                if("1".equals(pType.recommend)) {
                    if ("CARDPAY".equals(pType.payType)) {
                        // 绑卡或新卡支付
                        payType = (!CommonUtils.isEmpty(pType.cardId)) ? "binded_cardpay" : "new_cardpay";
                    } else {
                        payType = pType.payType;
                    }
                    break;
                }
            }
        }
        return payType;
    }

    /**
     * Finds the first listed channel with the same payType as pType. For CARDPAY, the bound or new
     * choice uses the cardId of the selected pType, not of the list entry. If nothing matches, an
     * empty string is reported.
     */
    protected String getChannelPayType(PayType pType, RechargeInfo rInfo) {
        String payType = "";
        boolean hasChannels = rInfo != null && rInfo.channel_list != null && rInfo.channel_list.size() > 0;
        if(hasChannels) {
            for (PayType payType1 : rInfo.channel_list) {
                if(payType1.payType.equals(pType.payType)) {
                    if ("CARDPAY".equals(payType1.payType)) {
                        // 绑卡或新卡支付
                        payType = (!CommonUtils.isEmpty(pType.cardId)) ? "binded_cardpay" : "new_cardpay";
                    } else {
                        payType = payType1.payType;
                    }
                    break;
                }
            }
        }
        return payType;
    }

    @Override
    public void showIdnoCheck(String mode, String info, final RetryableAction action) {
        // Any mode other than the two handled here shows nothing and leaves the action neither
        // passed nor failed.
        if ("MINOR_CHECK_IDNO".equals(mode)) {
            // The view is looked up and fully set up again on each request, in order: shown, views
            // built, activity and partner set, then listeners bound.
            payCheckIdnoView = (PayCheckIdnoView) findViewById(R.id.idnoview);
            payCheckIdnoView.setVisibility(View.VISIBLE);
            payCheckIdnoView.initViews();
            payCheckIdnoView.setActivity(getActivity());
            payCheckIdnoView.setPartner(partnerCode);
            payCheckIdnoView.bindListeners();
            payCheckIdnoView.setOnResultCallback(new PayCheckIdnoView.ResultCallback() {
                @Override
                public void onResult(String code) {
                    // Only "SUCC" closes the overlay and resumes payment; any other code fails the
                    // action and leaves the overlay visible.
                    if ("SUCC".equals(code)) {
                        payCheckIdnoView.dismiss();
                        action.onPass();
                    } else {
                        action.onFail();
                    }
                }
            });
        } else if ("MINOR_CHECK_IDNO_LAST".equals(mode)) {
            payCheckPartIdnoView = (PayCheckPartIdnoView) findViewById(R.id.part_idnoview);
            payCheckPartIdnoView.setVisibility(View.VISIBLE);
            payCheckPartIdnoView.inflateView();
            payCheckPartIdnoView.setActivity(getActivity());
            payCheckPartIdnoView.setPartner(partnerCode);
            // The info string passed in from the pay flow is shown in the partial-ID overlay
            // before its result callback is attached.
            payCheckPartIdnoView.showInfo(info);
            payCheckPartIdnoView.setOnResultCallback(new PayCheckPartIdnoView.OnResultCallback() {
                @Override
                public void onCheckResult(String code) {
                    if ("SUCC".equals(code)) {
                        payCheckPartIdnoView.close();
                        action.onPass();
                    } else {
                        action.onFail();
                    }
                }
            });
        }
    }
}
