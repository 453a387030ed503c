/*
 * Sets the pay context's result to a fresh PayResultData, then lets the chain continue. The order
 * code is copied from the context's pay data when that exists; otherwise the result carries no
 * order code. A callback that is not a PayContext finishes with a plain error instead.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.pay.interceptor.PayContext;

public class ResultBranch implements InvokeInterceptor {
    @Override
    public void onResult(Object o) {

    }

    @Override
    public void intercept(Callback2 callback) {
        if (!(callback instanceof PayContext)) {
            callback.finish(PayError.newBuilder().build());
            return;
        }
        PayResultData resultData = new PayResultData();
        PayContext payContext = (PayContext) callback;
        PayDoPayData payData = payContext.payData;

        if (payData != null) {
            resultData.orderCode = payData.orderCode;

        }

        payContext.setResult(resultData);
        callback.process();
    }
}
