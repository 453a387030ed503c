/*
 * Picks the next step from the content type of the fetched order. Non-OrderContext callbacks, and
 * results missing a data type or pay data, finish with a third-party API error. "object" content
 * finishes at once with a plain error. "url" and "text" switch the context's mode before the chain
 * continues, and other types continue unchanged.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class OrderDataBranch implements InvokeInterceptor {
    @Override
    public void onResult(Object result) {

    }

    @Override
    public void intercept(Callback2 callback) {
        if (!(callback instanceof OrderContext)) {
            callback.finish(PayError.thirdApiBuilder().build());
            return;
        }
        OrderContext orderContext = (OrderContext) callback;

        GetOrderResult getOrderResult = orderContext.orderResult;
        if (getOrderResult.dataType == null || getOrderResult.payData == null) {
            callback.finish(PayError.thirdApiBuilder().build());
            return;
        }
        if ("object".equals(getOrderResult.dataType.contentType)) {
            callback.finish(PayError.newBuilder().build());
            return;
        }
        if ("url".equals(getOrderResult.dataType.contentType)) {
            orderContext.startWithMode("branch_url");
        } else if ("text".equals(getOrderResult.dataType.contentType)) {
            orderContext.startWithMode("branch_text");
        }
        // Reached for every content type except "object", so any mode switch above is in place
        // before processing resumes.
        callback.process();
    }
}
