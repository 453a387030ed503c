package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

/**
 * Type 49 runs the next interceptor, type 84 starts signing, and any other type, or missing pay
 * data, ends with a null error.
 */
public class PayTypeRouter implements InvokeInterceptor {

    @Override
    public void intercept(Callback2 callback) {
        PayContext ctx = (PayContext) callback;
        PayDoPayData payData = ctx.payData;
        if (payData == null) {
            callback.finish(null);
            return;
        }

        String payType = payData.payType;
        if ("49".equals(payType)) {
            ctx.startNoSign();
            ctx.process();
        } else if ("84".equals(payType)) {
            ctx.startSign();
            ctx.process();
        } else {
            callback.finish(null);
        }
    }

    @Override
    public void onResult(Object data) {

    }
}
