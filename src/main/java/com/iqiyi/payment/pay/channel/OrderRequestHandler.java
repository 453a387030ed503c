/*
 * Submits the cashier order over the network. On a reply, it copies card id, partner, fingerprint
 * flag and platform from the request parameters onto the returned order data and stores that data
 * on the context. The chain continues only when the reply code is SUC00000. An error code, a null
 * body or a network error finishes the chain with a third-party API error, and each callback first
 * closes the progress set before queuing.
 */
package com.iqiyi.payment.pay.channel;

import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.request.CashierOrderApi;
import com.velreren.net.adapter.HttpRequest;

public class OrderRequestHandler implements InvokeInterceptor {

    @Override
    public void intercept(Callback2 callback) {
        final CashierPayContext payContext = (CashierPayContext) callback;
        PayHost host = payContext.getHost();
        final ViewController viewController = host.getViewController();
        final CashierOrderParams orderParams = payContext.getArg();
        final Callback2 callback2 = callback;
        HttpRequest<CashierPayOrderData> request = CashierOrderApi.submitOrder(host.getActivity(), orderParams);
        viewController.setProgress(2);
        request.enqueue(new com.velreren.net.adapter.INetworkCallback<CashierPayOrderData>() {
            @Override
            public void onResponse(CashierPayOrderData orderData) {
                viewController.finishPay();
                if (orderData != null) {
                    // These values come from the request, not the server reply. Later steps read
                    // them: cardId and isFingerprintOpen in the bank-card step, partner in the
                    // result query.
                    orderData.cardId = orderParams.cardId;
                    orderData.partner = orderParams.partner;
                    orderData.isFingerprintOpen = orderParams.isFingerprintOpen;
                    orderData.platform = orderParams.platform;
                    // Stored before the code check, so the context holds the reply even when the
                    // chain then finishes with an error.
                    payContext.orderData = orderData;
                    if ("SUC00000".equals(orderData.code)) {
                        callback2.process();
                    } else {
                        com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.thirdApiBuilder();
                        builder.withReportInfo(orderData.code);
                        builder.withErrorCode(orderData.code);
                        builder.withErrorMsg(orderData.message);
                        callback2.finish(builder.build());
                    }
                } else {
                    com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.thirdApiBuilder();
                    builder.withReportInfo("ResponseNull");
                    builder.withErrorCode("ResponseNull");
                    callback2.finish(builder.build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                viewController.finishPay();
                com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.thirdApiBuilder();
                builder.withReportInfo("ErrorResponse");
                builder.withErrorCode("ErrorResponse");
                callback2.finish(builder.build());
            }
        });
    }

    @Override
    public void onResult(Object result) {
    }
}
