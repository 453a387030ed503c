/*
 * Starts a QQ wallet payment through the QQ open API and maps the PayResponse it gets back onto
 * the pay flow. intercept gets the request from a subclass and either finishes with "QQNull" or
 * runs it. onResult copies the return code and message into orderData when that field is set. It
 * then records a "QQ"-prefixed error for failures, finishes only on code -1, and otherwise
 * continues.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.AbstractPay;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public abstract class AbsQQInvokeInterceptor implements InvokeInterceptor {

    /**
     * Not assigned in this class. When it stays null, the response code and message are simply not
     * copied.
     */
    protected CashierPayOrderData orderData;
    protected Callback2 callback;
    @Override
    public void intercept(Callback2 callback) {
        this.callback = callback;
        IOpenApi openApi = OpenApiFactory.getInstance(PayManager
                .getInstance().appContext, BaseInfoUtils.getSource());
        BaseApi api = getApi(callback);
        // A request that fails checkParams is handled the same way as a missing request.
        if (api == null || !api.checkParams()) {
            LogUtil.logDebug("dutingting", "AbsQQInvokeInterceptor api==null");
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("QQNull");
            callback.finish(builder.build());
        } else {
            LogUtil.logDebug("dutingting", "AbsQQInvokeInterceptor openApi.execApi");
            openApi.execApi(api);
        }
    }

    @Override
    public void onResult(Object obj) {
        if (obj instanceof PayResponse) {
            PayResponse resp = (PayResponse) obj;
            if (orderData != null) {
                orderData.errorCode = String.valueOf(resp.retCode);
                orderData.errorMsg = resp.retMsg;
            }
            // For example, retCode -5 records report info "QQ-5" and continues, while retCode -1
            // records "QQ-1" and then finishes with code "-1" and retMsg.
            if (!resp.isSuccess()) {
                LogUtil.logDebug("dutingting", "AbsQQInvokeInterceptor finish issuceess == false");
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo(buildErrorCode(resp));
                reportError(builder.build());
                if (resp.retCode == -1) {
                    Callback2 state = callback;

                    PayError.Builder builder1 = PayError.getOrderBuilder();
                    builder1.withErrorCode(String.valueOf(resp.retCode));
                    builder1.withErrorMsg(resp.retMsg);

                    state.finish(builder1.build());
                } else {
                    callback.process();
                }
            } else {
                LogUtil.logDebug("dutingting", "AbsQQInvokeInterceptor finish issuceess == true");
                callback.process();
            }
        } else {
            LogUtil.logDebug("dutingting", "AbsQQInvokeInterceptor obj !instanceof PayResponse");
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("QQFail");
            reportError(builder.build());
            callback.process();
        }
    }



    protected abstract BaseApi getApi(Callback2 callback);

    /**
     * Records the error only when the callback is an AbstractPay. Otherwise the error is
     * discarded.
     */
    private void reportError(PayError order) {
        if (callback instanceof AbstractPay) {
            AbstractPay state = (AbstractPay) callback;
            state.setOrder(order);
        }
    }

    /**
     * For example, retCode -1 gives "QQ-1".
     */
    private String buildErrorCode(PayResponse resp) {
        return "QQ" + resp.retCode;
    }



}
