package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.AbsUrlInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class ContentStep extends AbsUrlInvokeInterceptor {

    @Override
    protected String getUrl(InvokeInterceptor.Callback2 callback) {
        if (callback instanceof PayContext) {
            PayContext ctx = (PayContext) callback;
            PayDoPayData payData = ctx.payData;
            if (payData != null) {
                return payData.content;
            }
        }
        return null;
    }
}
