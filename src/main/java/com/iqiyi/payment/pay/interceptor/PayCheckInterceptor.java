/*
 * Checks the order before paying. An order with a pay URL goes straight on, and one without it is
 * sent to PayRequestApi.doPay, whose response decides the next step. A missing order finishes the
 * chain with "OrderInfoNull". The response is stored on the PayContext as payData whether or not
 * it succeeded, so later interceptors can read it.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.PayStrings;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.request.PayRequestApi;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class PayCheckInterceptor implements InvokeInterceptor {

    @Override
    public void intercept(final InvokeInterceptor.Callback2 callback) {
        final PayContext payContext = (PayContext) callback;
        final PayHost host = payContext.getHost();
        final ViewController viewController = host.getViewController();
		PayOrderInfo payOrderInfo = payContext.getArg();
		if (payOrderInfo != null) {
			if (!StringUtils2.isEmpty(payOrderInfo.payUrl)) {
				callback.process();
			} else {
				HttpRequest<PayDoPayData> request = PayRequestApi.doPay(host.getActivity(), payContext.getArg());

		        // The progress indicator shows while the request runs; each response callback
		        // calls finishPay before doing anything else.
		        viewController.setProgress(2);

		        request.enqueue(new INetworkCallback<PayDoPayData>() {
		            @Override
		            public void onResponse(PayDoPayData payData) {
		                viewController.finishPay();
		                // Stored even on failure, so payData can hold an error response.
		                payContext.payData = payData;

		                // Only a non-null response with code "A00000" continues the chain; a null
		                // response or any other code goes to handlePayResponse.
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
		                // The message is the host's network-error string resource.
		                builder.withErrorMsg(PayStrings.getString5(host, R.string.p_network_error));

		                chain.finish(builder.build());
		            }
		        });
			}
		} else {
			PayError.Builder builder = PayError.thirdApiBuilder();
			builder.withReportInfo("OrderInfoNull");
			builder.withErrorCode("OrderInfoNull");
			callback.finish(builder.build());
		}
    }

    /**
     * Does nothing; this interceptor moves the chain only from its request callbacks.
     */
    @Override
    public void onResult(Object arg) {

    }

	/**
	 * Builds the failure: "ResponseNull" for a null response; otherwise the server code is used as
	 * both report info and error code, with the server message, or the get-order error string when
	 * that message is empty.
	 */
	private void handlePayResponse(PayDoPayData payData, PayContext chain) {
		if (payData == null) {
			PayError.Builder builder = PayError.thirdApiBuilder();
			builder.withReportInfo("ResponseNull");
			builder.withErrorCode("ResponseNull");
			chain.finish(builder.build());
			return;
		}
		PayError.Builder builder = PayError.thirdApiBuilder();
		builder.withReportInfo(payData.code);
		builder.withErrorCode(payData.code);
		builder.withErrorCode(payData.code);
		if (!StringUtils2.isEmpty(payData.message)) {
			builder.withErrorMsg(payData.message);
		} else {
			builder.withErrorMsg(PayStrings.getString5(chain.getHost(),
					R.string.p_pay_getorder_error));
		}
		chain.finish(builder.build());
	}
}
