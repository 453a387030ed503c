package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

/**
 * Type 78 runs the next interceptor, type 87 signs, types 48 and 2 switch to bdsecure with the H5
 * extra, and any other type finishes with a null error.
 */
public class CardPayRouter implements InvokeInterceptor {

    @Override
    public void intercept(Callback2 callback) {
        PayContext ctx = (PayContext) callback;
        PayDoPayData payData = ctx.payData;
        if (payData == null) {
            callback.finish(null);
            return;
        }

        String payType = payData.payType;
        if ("78".equals(payType)) {
            ctx.startNoSign();
            callback.process();
        } else if ("87".equals(payType)) {
            ctx.startSign();
            callback.process();
        } else if ("48".equals(payType) || "2".equals(payType)) {
            ctx.payMode = "bdsecure";
            ctx.setExtra("H5");
            callback.process();
        } else {
            ctx.finish((PayError) null);
        }
    }

    @Override
    public void onResult(Object data) {

    }
}
