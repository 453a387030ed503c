/*
 * Sends the order through PayRequestApi.doPay every time, with no pay URL check, stores the
 * response on the PayContext as payData, and continues the chain only on code "A00000". Any other
 * outcome ends the chain with a third-API error. A failed request gives "ErrorResponse" with the
 * network-error text, an empty answer gives "ResponseNull", and any other answer gives the
 * server's own code and message.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.PayStrings;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.request.PayRequestApi;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class PayRequestInterceptor implements InvokeInterceptor {

    @Override
    public void intercept(final InvokeInterceptor.Callback2 callback) {
        final PayContext payContext = (PayContext) callback;
        final PayHost host = payContext.getHost();
        final ViewController viewController = host.getViewController();
        HttpRequest<PayDoPayData> request = PayRequestApi.doPay(host.getActivity(), payContext.getArg());
        // The progress indicator shows while the request is in flight; both callbacks clear it
        // with finishPay first.
        viewController.setProgress(2);
        request.enqueue(new INetworkCallback<PayDoPayData>() {
            @Override
            public void onResponse(PayDoPayData payData) {
                viewController.finishPay();
                // Set before the code check, so later steps can read even a failed response.
                payContext.payData = payData;
                if (payData != null && "A00000".equals(payData.code)) {
                    callback.process();
                } else {
                    handlePayResponse(payData, payContext);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                viewController.finishPay();
                InvokeInterceptor.Callback2 chain = callback;
                PayError.Builder builder = PayError.thirdApiBuilder();
                builder.withReportInfo("ErrorResponse");
                builder.withErrorCode("ErrorResponse");
                builder.withErrorMsg(PayStrings.getString5(host, R.string.p_network_error));
                chain.finish(builder.build());
            }
        });
    }

    /**
     * Empty; the chain moves only from the request callbacks.
     */
    @Override
    public void onResult(Object arg) {

    }

    /**
     * For a non-null failure, for example code "X1" with an empty message, the error gets "X1" as
     * both code and report info, and the get-order error string as its message.
     */
    private void handlePayResponse(PayDoPayData payData, PayContext chain) {
        PayError.Builder builder;
        if (payData == null) {
            builder = PayError.thirdApiBuilder();
            builder.withReportInfo("ResponseNull");
            builder.withErrorCode("ResponseNull");
            chain.finish(builder.build());
            return;
        }
        builder = PayError.thirdApiBuilder();
        builder.withReportInfo(payData.code);
        builder.withErrorCode(payData.code);
        if (!StringUtils2.isEmpty(payData.message)) {
            builder.withErrorMsg(payData.message);
        } else {
            builder.withErrorMsg(PayStrings.getString5(chain.getHost(), R.string.p_pay_getorder_error));
        }
        chain.finish(builder.build());
    }

}
