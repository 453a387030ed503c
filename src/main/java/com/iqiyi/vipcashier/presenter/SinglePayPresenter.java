/*
 * Runs the single-purchase cashier: it loads the page data, starts payment and sends the page's
 * pingbacks. requestSinglePayData shows loading, fetches SinglePayData and, after finishPay, shows
 * either the data or an error, reporting each outcome and its duration through PingbackSender.
 * startPayment hands the order to a PayManager via launchPay, whose callback sends failures to
 * showPayError and successes to the view's pay result, and then sends the pay click pingback.
 */
package com.iqiyi.vipcashier.presenter;

import android.content.Context;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.SinglePayApi;
import com.iqiyi.vipcashier.model.SinglePayData;
import com.iqiyi.vipcashier.view.SinglePayCallback;
import com.iqiyi.vipcashier.view.SinglePayView;
import com.velreren.net.adapter.HttpRequest;

public class SinglePayPresenter implements com.iqiyi.vipcashier.contract.ISinglePayPresenter, SinglePayCallback
{

    private SinglePayView view;

    /**
     * The view is stored and this presenter is registered on it, so a non-null view is required.
     */
    public SinglePayPresenter(SinglePayView view, String productId,
                              String source, String couponCode)
    {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * With a null manager no payment is started and nothing is reported to the view.
     */
    private void launchPay(com.iqiyi.payment.pay.PayManager payManager, String orderCode, PayOrderInfo payRequestParams) {
        if (payManager == null) {
            return;
        }
        // The manager is made the current one before pay, on every launch, so that the pay apps'
        // answers reach it.
        PayManager.setInstance(payManager);
        // Both success callbacks pass only the second result object to the view, and the extra
        // string is not used.
        payManager.pay(orderCode, payRequestParams, new Pay.Callback2() {

            @Override
            public void onFailure(Object obj, PayError payResult) {
                showPayError(payResult);
            }

            @Override
            public void onSuccess(Object obj, Object obj1) {
                showPaySuccess(obj1);
            }

            @Override
            public void onSuccessWithExtra(Object obj, Object obj1, String extra) {
                showPaySuccess(obj1);
            }
        });
    }

    private void sendPageViewPingback() {
        PayPingback pingback = PayPingback.create();
        pingback.addParam("t", "22");
        pingback.addParam("rpage", "casher_uv");
        pingback.send();
    }

    /**
     * Picks the message first. It uses the pay_failed string when a context exists and the error
     * or its message is missing, otherwise the error's own message, or empty text when both the
     * context and the error are null. For example, a PayError with an empty message and a live
     * context shows pay_failed.
     */
    private void showPayError(PayError payResult) {
        String msg;
        Context context = view.getContext();
        if (context != null && (payResult == null || CommonUtils.isEmpty(payResult.getErrorMsg())))
        {
            msg = context.getString(R.string.pay_failed);
        } else {
            msg = payResult != null ? payResult.getErrorMsg() : "";
        }
        // Error type 4 goes to the view's own toast; every other type, and a null error, goes to
        // PayToast with the view's context.
        if (payResult != null && payResult.getErrorType() == 4)
        {
            view.showToast(msg);
        } else {
            PayToast.show(context, msg);
        }
        // Only type 2 with code Q00311 closes the view; other type 2 errors just show the message.
        if (payResult != null && payResult.getErrorType() == 2) {
            if ("Q00311".equals(payResult.getErrorCode())) {
                view.close();
            }
        }
    }

    private void showPaySuccess(Object obj) {
        view.showPayResult(obj);
    }

    private void sendPayClickPingback() {
        PayPingback pingback = PayPingback.create();
        pingback.addParam("t", "20");
        pingback.addParam("rpage", "casher_uv");
        pingback.addParam("block", "casher_sv_pay");
        pingback.addParam("rseat", "casher_sv_pay");
        pingback.send();
    }

    @Override
    public void requestSinglePayData(String activityId, String pid, String serviceCode, final String cashierName) {
        HttpRequest<SinglePayData> request = SinglePayApi.getSinglePayData(activityId, pid, serviceCode);
        view.showLoading();
        // cashierName is final so the callback can send it with the pingbacks, and timing starts
        // after showLoading.
        final long beign_time = System.nanoTime();
        request.enqueue(new com.velreren.net.adapter.INetworkCallback<SinglePayData>() {

            @Override
            public void onErrorResponse(Exception exception)
            {
                String duration;
                long endTime = System.nanoTime();
                // Elapsed nanoseconds become whole milliseconds, and anything under 1 ms is
                // reported as "-1"; for example 600000 ns gives 0 and so "-1", while 3500000 ns
                // gives "3".
                long time = (endTime - beign_time) / 1000000L;
                if (time > 0L) {
                    duration = String.valueOf(time);
                } else {
                    duration = "-1";
                }
                // finishPay is called first on every outcome, before the error or the data is
                // shown.
                view.finishPay();
                view.showErrorMessage("");
                PingbackSender.send(cashierName, "", ExceptionHelper.describe(exception), duration);
            }

            @Override
            public void onResponse(SinglePayData singlePayData)
            {
                String duration;
                long endTime = System.nanoTime();
                long time = (endTime - beign_time) / 1000000L;
                if (time > 0L) {
                    duration = String.valueOf(time);
                } else {
                    duration = "-1";
                }

                view.finishPay();
                if (singlePayData != null) {
                    // Any code other than A00000 counts as a failure: the server message is shown
                    // and the code itself goes into the pingback.
                    if (!"A00000".equals(singlePayData.code)) {
                        view.showErrorMessage(singlePayData.msg);
                        PingbackSender.send(cashierName, "", singlePayData.code, duration);
                    } else {
                        java.util.List<PayType> payTypeList = singlePayData.payTypes;
                        // A successful reply with no pay types is still treated as an error and
                        // reported as PaytypeDataNull. The page-view pingback is sent only when
                        // data is shown.
                        if (payTypeList != null && !payTypeList.isEmpty()) {
                            view.showSinglePayData(singlePayData);
                            sendPageViewPingback();
                            PingbackSender.send(cashierName, "", "", duration);
                        } else {
                            view.showErrorMessage("");
                            PingbackSender.send(cashierName, "", "PaytypeDataNull", duration);
                        }
                    }
                } else {
                    view.showErrorMessage("");
                    PingbackSender.send(cashierName, "", "ShowDataNull", duration);
                }
            }
        });
    }

    @Override
    public void startPayment(PayManager payManager, com.iqiyi.vipcashier.model.SinglePayData singlePayData, String orderCode, PayOrderInfo payRequestParams) {
        // The click pingback is sent after launchPay returns, even when a null manager started no
        // payment.
        launchPay(payManager, orderCode, payRequestParams);
        sendPayClickPingback();
    }

    /**
     * A click of the page's pay channels: the clicked seat of the given page, tag and block.
     */
    @Override
    public void sendPayEvent(String rseat, String rpage, String rtag, String block) {
        PayPingback pingback = PayPingback.create();
        // Uses the same event type as sendPayClickPingback, but every other field comes from the
        // caller.
        pingback.addParam("t", "20");
        pingback.addParam("rpage", rpage);
        pingback.addParam("rtag", rtag);
        pingback.addParam("block", block);
        pingback.addParam("rseat", rseat);
        pingback.send();
    }
}
