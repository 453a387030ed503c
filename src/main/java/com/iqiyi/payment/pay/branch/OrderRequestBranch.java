/*
 * Requests the order from the server and stores the reply on the OrderContext for the later
 * branches. The request is asynchronous: progress is shown, then both reply callbacks end it. A
 * success code continues the chain with a result holding the order code. Any other reply goes to
 * handleResult, which finishes the context with an error built from that reply.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.PayStrings;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.pay.interceptor.PayContext;
import com.iqiyi.payment.request.PayRequestApi;
import com.velreren.net.adapter.INetworkCallback;

public class OrderRequestBranch implements InvokeInterceptor {
    @Override
    public void onResult(Object result) {

    }

    @Override
    public void intercept(final Callback2 callback) {
        // A callback of another type cannot carry the order, so the chain stops with a plain
        // error.
        if (!(callback instanceof OrderContext)) {
            callback.finish(PayError.newBuilder().build());
            return;
        }

        final OrderContext orderContext = (OrderContext) callback;
        final PayHost host = orderContext.getHost();


        final ViewController viewController = host.getViewController();
        // Set before the request goes out, so the argument records that an order was requested
        // even when the request fails.
        orderContext.getArg().orderRequested = true;
        viewController.setProgress(2);

        PayRequestApi.getOrder(host.getActivity(), orderContext.getArg())
                .enqueue(new INetworkCallback<GetOrderResult>() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        // Both reply paths close the progress before reporting, so the chain never
                        // moves on with it still shown.
                        viewController.finishPay();
                        PayError.Builder builder = PayError.thirdApiBuilder();
                        builder.withReportInfo("ErrorResponse");
                        builder.withErrorCode("ErrorResponse");
                        builder.withErrorMsg(PayStrings.getString5(host, R.string.p_network_error));
                        callback.finish(builder.build());
                    }

                    @Override
                    public void onResponse(GetOrderResult getOrderResult) {
                        viewController.finishPay();
                        // Stored even when the reply is null or an error, so later code sees
                        // exactly what came back.
                        orderContext.orderResult = getOrderResult;

                        // Only the code "A00000" counts as success; payData must then be present,
                        // since its order code is read without a check.
                        if (getOrderResult != null && "A00000".equals(getOrderResult.code)) {
                            PayResultData dataResult = new PayResultData();
                            dataResult.orderCode = getOrderResult.payData.orderCode;
                            orderContext.setResult(dataResult);
                            callback.process();
                        } else {
                            handleResult(getOrderResult, orderContext);
                            //get order result is error
                        }
                    }
                });
    }

    /**
     * Finishes the context with a third-party API error. A null reply gives the code
     * "ResponseNull". Otherwise the reply's code serves as both the report info and the error
     * code, and the message falls back to a local string when the server message is empty.
     */
    private void handleResult(GetOrderResult hashMap, PayContext context) {
        if (hashMap == null) {

            PayError.Builder builder = PayError.thirdApiBuilder();
            builder.withReportInfo("ResponseNull");
            builder.withErrorCode("ResponseNull");
            context.finish(builder.build());

        } else {
            PayError.Builder builder = PayError.thirdApiBuilder();
            builder.withReportInfo(hashMap.code);
            builder.withErrorCode(hashMap.code);

            //报错提示
            if (!StringUtils2.isEmpty(hashMap.message)) {
                builder.withErrorMsg(hashMap.message);
            } else {
                builder.withErrorMsg(PayStrings.getString5(context.getHost(), R.string.p_pay_getorder_error));
            }
            context.finish(builder.build());
        }
    }
}
