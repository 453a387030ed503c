package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;

/**
 * The server order code takes orderCode, and the pay code comes from the context.
 */
public class ThirdOrderMapper extends PayPollingInterceptor {
    public ThirdOrderMapper() {

    }

    /**
     * The no-argument constructor leaves the limits to the superclass defaults.
     */
    public ThirdOrderMapper(int retryLimit, boolean retryEnable) {
        super(retryLimit, retryEnable);
    }

    @Override
    public PayQueryParams buildParams(PayContext callback) {
        PayQueryParams params = new PayQueryParams();
        params.serverOrderCode = callback.payData.orderCode;
        params.payCode = callback.getPayType();
        PayDoPayData doPay = callback.payData;
        params.payType = doPay.payType;
        params.serviceCode = doPay.serviceCode;
        return params;
    }
}
