/*
 * Chooses the registry group from payData.payType: "64", "55" and "380" select no_sign, "65"
 * selects sign, and the chain then continues. A missing payData or any other type finishes the
 * chain with a null result.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class SignTypeInterceptor implements InvokeInterceptor {

    @Override
    public void intercept(InvokeInterceptor.Callback2 callback) {
        PayContext payContext = (PayContext) callback;
        PayDoPayData payData = payContext.payData;
        if (payData == null) {
            callback.finish(null);
            return;
        }
        String payType = payData.payType;
        // A null payType matches none of these and ends in finish(null).
        if ("64".equals(payType) || "55".equals(payType) || "380".equals(payType)) {
            payContext.startNoSign();
            callback.process();
        } else if ("65".equals(payType)) {
            payContext.startSign();
            callback.process();
        } else {
            callback.finish(null);
        }
    }

    @Override
    public void onResult(Object arg) {

    }
}
