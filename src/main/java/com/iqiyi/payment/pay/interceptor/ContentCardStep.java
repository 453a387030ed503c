package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.AbsBaiduSdkInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class ContentCardStep extends AbsBaiduSdkInvokeInterceptor {

    /**
     * addFlag is not used.
     */
    public ContentCardStep(boolean addFlag) {

    }

    @Override
    protected String getOrderInfo(InvokeInterceptor.Callback2 callback) {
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
