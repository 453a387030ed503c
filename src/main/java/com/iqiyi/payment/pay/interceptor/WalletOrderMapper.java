package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;

/**
 * Unlike the default mapper, no serverOrderCode is set; the pay code comes from the context.
 */
public class WalletOrderMapper extends PayPollingInterceptor {

    @Override
    public PayQueryParams buildParams(PayContext callback) {
        PayQueryParams params = new PayQueryParams();
        params.payType = callback.payData.payType;
        params.payCode = callback.getPayType();
        PayDoPayData doPay = callback.payData;
        params.serviceCode = doPay.serviceCode;
        params.orderCode = doPay.orderCode;
        return params;
    }
}
