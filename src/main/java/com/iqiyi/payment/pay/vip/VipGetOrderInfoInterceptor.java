/*
 * Sends the do-pay request for a VIP pay chain and decides whether the chain goes on. `intercept`
 * shows loading, times the request, and stores the elapsed time and the response on the `VipPay`.
 * `VipQueryResultInterceptor` later reads the stored response to build its query. A response whose
 * code is the empty string advances the chain. Network errors, null responses and any other code
 * end the chain with an order error.
 */
package com.iqiyi.payment.pay.vip;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayResources;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.request.PayRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class VipGetOrderInfoInterceptor implements PayInterceptor {
    public VipGetOrderInfoInterceptor() {
    }

    @Override
    public void intercept(final PayChain chain) {
        // The cast means the chain must be a `VipPay`; any other chain type throws
        // `ClassCastException` before loading is shown.
        final VipPay vipPay = (VipPay) chain;
        final PayContext payContext = vipPay.getPayContext();
        final PayView payView = payContext.getPayView();

        HttpRequest<PayDoPayData> request = PayRequests.buildDoPayRequest(payContext.getActivity(), vipPay.getArg());
        payView.showLoading(2);
        // Reset before sending so the value only ever holds this request's time once a callback
        // has run.
        vipPay.dopayRequestTime = "";//默认值
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<PayDoPayData>() {
            @Override
            public void onErrorResponse(Exception e) {
                long request_time = System.nanoTime() - beign_time;
                // Integer division gives whole milliseconds, and anything under 1 ms is recorded
                // as "-1": 2,500,000 ns gives "2", 800,000 ns gives "-1".
                String str = request_time / 1000000 > 0 ? String.valueOf(request_time / 1000000) : "-1";//单位:ms
                //记录请求时间
                vipPay.dopayRequestTime = str;
                payView.dismissLoading();

                // A transport failure ends the chain with server code "ErrorResponse", an error
                // code taken from the exception and the localized network error text.
                chain.error(PayResult.orderErrorBuilder()
                        .setErrorCode(ExceptionHelper.getErrorCode(e))
                        .setServerCode("ErrorResponse")
                        .setRequestTime(str)
                        .setErrorMessage(PayResources.getString(payContext, R.string.p_network_error))
                        .build());
            }

            @Override
            public void onResponse(PayDoPayData mPayDoPayData) {
                long request_time = System.nanoTime() - beign_time;
                String str = request_time / 1000000 > 0 ? String.valueOf(request_time / 1000000) : "-1";//单位:ms
                //记录请求时间
                vipPay.dopayRequestTime = str;
                payView.dismissLoading();
                // Stored before the code check, so even a failing response stays on the `VipPay`
                // for later readers.
                vipPay.mPayDoPayData = mPayDoPayData;
                // Only an empty code counts as success; a null response or any other code goes to
                // `handlePayResponse`.
                if (mPayDoPayData != null && "".equals(mPayDoPayData.code)) {
                    chain.process();
                } else {
                    handlePayResponse(mPayDoPayData, vipPay, str);
                }
            }
        });
    }

    /**
     * Turns a failed response into an order error on the pay. A null response gets "ResponseNull"
     * as both codes and no message. Otherwise the server code fills both codes, and the message is
     * the server's text or a localized fallback.
     */
    private void handlePayResponse(PayDoPayData data, VipPay pay, String time) {
        if (data == null) {

            pay.error(PayResult.orderErrorBuilder()
                    .setErrorCode("ResponseNull")
                    .setRequestTime(time)
                    .setServerCode("ResponseNull")
                    .build());
            return;
        }

        PayResult.PayResultBuilder builder = PayResult.orderErrorBuilder()
                .setErrorCode(data.code)
                .setRequestTime(time)
                .setServerCode(data.code);

        if (!CommonUtils.isEmpty(data.message)) {
            builder.setErrorMessage(data.message);
        } else {
            builder.setErrorMessage(PayResources.getString(pay.getPayContext(), R.string.p_pay_getorder_error));
        }

        pay.error(builder.build());
    }

    @Override
    public void onEvent(Object event) {

    }
}
