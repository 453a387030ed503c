package com.iqiyi.vipcashier.presenter;

import android.content.Context;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.contract.ISinglePayContract.ISinglePayView;
import com.iqiyi.vipcashier.model.SinglePayData;
import com.iqiyi.vipcashier.request.CashierRequestFactory;
import com.velreren.net.adapter.HttpRequest;

public class SinglePayPresenter implements com.iqiyi.vipcashier.contract.ISinglePayPresenter
{

    private ISinglePayContract.ISinglePayView view;

    /**
     * productId, source and couponCode are accepted but not stored.
     */
    public SinglePayPresenter(ISinglePayContract.ISinglePayView view, String productId,
                              String source, String couponCode)
    {
        this.view = view;
        view.setPresenter(this);
    }

    private void launchPay(com.iqiyi.payment.pay.PayManager payManager, String orderCode, com.iqiyi.payment.model.PayRequestParams payRequestParams) {
        if (payManager == null) {
            return;
        }
        // PayManager.prepare is called before pay, on every launch.
        PayManager.prepare(payManager);
        payManager.pay(orderCode, payRequestParams, null, true, new IPay.IPayCallback() {

            @Override
            public void onActionError(Object obj, PayResult payResult) {
                showPayError(payResult);
            }

            @Override
            public void onSuccess(Object obj, Object obj1, String str1, String str2, QosDataModel qosDataModel) {
                showPaySuccess(obj1);
            }
        });
    }

    private void sendPageViewPingback() {
        PayPingback pingback = PingbackSender.newPingback();
        pingback.addParam("t", "22");
        pingback.addParam("rpage", "casher_uv");
        pingback.send2();
    }

    private void showPayError(com.iqiyi.payment.pay.PayResult payResult) {
        String msg;
        Context context = view.getContext();
        // Falls back to the generic pay_failed text when there is no result or no message.
        if (context != null && (payResult == null || CommonUtils.isEmpty(payResult.getErrorMessage())))
        {
            msg = context.getString(R.string.pay_failed);
        } else {
            msg = payResult.getErrorMessage();
        }
        // Result type 4 is shown as a square toast on the view; every other type uses PayToast.
        if (payResult != null && payResult.getType() == 4)
        {
            view.showSquareToast(msg);
        } else {
            PayToast.show(context, msg);
        }
        // The view is closed only for type 2 with error code Q00311.
        if (payResult != null && payResult.getType() == 2) {
            if ("Q00311".equals(payResult.getErrorCode())) {
                view.close();
            }
        }
    }

    private void showPaySuccess(Object obj) {
        view.confirmPaySuccess(obj);
    }

    private void sendPayClickPingback() {
        PayPingback pingback = PingbackSender.newPingback();
        pingback.addParam("t", "20");
        pingback.addParam("rpage", "casher_uv");
        pingback.addParam("block", "casher_sv_pay");
        pingback.addParam("rseat", "casher_sv_pay");
        pingback.send2();
    }

    @Override
    public void requestSinglePayData(String str, String str1, String str2, final String cashierName) {
        HttpRequest<SinglePayData> request = CashierRequestFactory.createSinglePayRequest(str, str1, str2);
        view.showLoading();
        final long beign_time = System.nanoTime();
        request.sendRequest(new com.velreren.net.adapter.INetworkCallback<SinglePayData>() {

            @Override
            public void onErrorResponse(Exception exception)
            {
                String string;
                long endTime = System.nanoTime();
                // Elapsed time in milliseconds; under 1 ms is reported as "-1". For example,
                // 2,500,000 ns gives "2".
                long time = (endTime - beign_time) / 1000000L;
                if (time > 0L) {
                    string = String.valueOf(time);
                } else {
                    string = "-1";
                }
                // Loading is dismissed before any error is shown, on both paths.
                view.dismissLoading();
                view.showDataError("");
                PingbackSender.sendResult(cashierName, ExceptionHelper.describe(exception), string);
            }

            @Override
            public void onResponse(SinglePayData singlePayData)
            {
                String string;
                long endTime = System.nanoTime();
                long time = (endTime - beign_time) / 1000000L;
                if (time > 0L) {
                    string = String.valueOf(time);
                } else {
                    string = "-1";
                }

                view.dismissLoading();
                if (singlePayData != null) {
                    // Only the code "A00000" counts as success; other codes show the server
                    // message.
                    if (!"A00000".equals(singlePayData.code)) {
                        view.showDataError(singlePayData.msg);
                        PingbackSender.sendResult(cashierName, singlePayData.code, string);
                    } else {
                        java.util.List<PayType> payTypeList = singlePayData.payTypes;
                        // A success with no pay types is still an error and is reported as
                        // PaytypeDataNull.
                        if (payTypeList != null && !payTypeList.isEmpty()) {
                            view.updateView(singlePayData);
                            sendPageViewPingback();
                            PingbackSender.sendResult(cashierName, "", string);
                        } else {
                            view.showDataError("");
                            PingbackSender.sendResult(cashierName, "PaytypeDataNull", string);
                        }
                    }
                } else {
                    view.showDataError("");
                    PingbackSender.sendResult(cashierName, "ShowDataNull", string);
                }
            }
        });
    }

    @Override
    public void startPayment(PayManager payManager, com.iqiyi.vipcashier.model.SinglePayData singlePayData, String orderCode, com.iqiyi.payment.model.PayRequestParams payRequestParams) {
        // The click pingback is sent even when launchPay returns early because payManager is null.
        launchPay(payManager, orderCode, payRequestParams);
        sendPayClickPingback();
    }
}
