/*
 * Holds one payment's state, shared by the interceptors in this package: the order argument, the
 * server's payData and the pay mode. Interceptors are added to a KeyedInterceptorRegistry under a
 * key: "sign" for runSign and "no_sign" for runNoSign. The start methods pass a key to the
 * registry's setGroup, and SignTypeInterceptor calls startSign or startNoSign based on the pay
 * type.
 */
package com.iqiyi.payment.pay.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.KeyedInterceptorRegistry;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class PayContext extends AbstractPay<PayOrderInfo, PayResultData> {

    public PayDoPayData payData;

    public String payMode;

    public PayContext(PayHost host, String payMode) {
        super(host, new KeyedInterceptorRegistry());
        this.payMode = payMode;
    }

    public void startPay(String key, InvokeInterceptor interceptor) {
        getProcessor().add(key, interceptor);
    }

    public KeyedInterceptorRegistry
    getProcessor() {
        // The cast relies on the constructor passing a KeyedInterceptorRegistry.
        return (KeyedInterceptorRegistry) getRegistry();
    }

    public void startWithMode(String mode) {
        getProcessor().setGroup(mode);
    }

    public void runNoSign(InvokeInterceptor interceptor) {
        startPay("no_sign", interceptor);
    }

    public void runSign(InvokeInterceptor interceptor) {
        startPay("sign", interceptor);
    }

    public void startNoSign() {
        getProcessor().setGroup("no_sign");
    }

    public void startSign() {
        getProcessor().setGroup("sign");
    }

    /**
     * Adds order fields to the base report; with no order argument, only the base data is kept.
     * The order's pay type is written into errorCode.
     */
    @Override
    protected void fillReportData(@NonNull ReportData data) {
        super.fillReportData(data);
        PayOrderInfo arg = getArg();
        if (arg == null) {
            return;
        }
        data.orderId = arg.partner;
        data.payId = VipInfoUtils.getBossPlatform();
        data.channel = arg.channel;
        data.errorCode = arg.payType;
    }
}
