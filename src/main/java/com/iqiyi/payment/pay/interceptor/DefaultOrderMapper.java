package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;

/**
 * Builds the polling query from the pay data, taking the server order code from order_code.
 */
public class DefaultOrderMapper extends PayPollingInterceptor {
    @Override
    public PayQueryParams buildParams(PayContext callback) {
        PayQueryParams params = new PayQueryParams();
        PayDoPayData doPay = callback.payData;
        params.serverOrderCode = doPay.order_code;
        params.payType = doPay.payType;
        params.serviceCode = doPay.serviceCode;
        params.orderCode = doPay.orderCode;
        return params;
    }
}
