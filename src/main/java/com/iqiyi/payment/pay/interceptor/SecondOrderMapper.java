package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;

/**
 * Polls with a limit of 2 and retries on.
 */
public class SecondOrderMapper extends PayPollingInterceptor {
    public SecondOrderMapper() {
        super(2, true);
    }

    @Override
    public PayQueryParams buildParams(PayContext callback) {
        PayQueryParams params = new PayQueryParams();
        PayDoPayData doPay = callback.payData;
        params.payType = doPay.payType;
        params.serviceCode = doPay.serviceCode;
        // Both the server and client order codes take orderCode, since order_code is not used
        // here.
        params.serverOrderCode = params.orderCode = doPay.orderCode;
        return params;
    }
}
