/*
 * Sends a WeChat request built by a subclass and maps the PayResp that comes back onto the pay
 * flow. intercept finishes with "WXNull" if there is no request. If sending fails, it records
 * "SendFail" and then continues or finishes depending on shouldProceedOnSendFail. After a
 * successful send nothing happens until onResult gets the response. onResult always sets the extra
 * and then finishes only on errCode -2; every other case continues.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class AbsWXInvokeInterceptor implements InvokeInterceptor {

    private Callback2 callback;
    protected AbstractPay payState;

    @Override
    public void intercept(Callback2 callback) {
        this.callback = callback;
        payState = (AbstractPay) callback;
        // The app-id argument passed here is the session id from BaseInfoUtils.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(payState.getHost().getActivity(), BaseInfoUtils.getSessionId(), true);
        final BaseReq request = getRequest(callback);
        if (request == null) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("WXNull");
            callback.finish(builder.build());
        } else {
            boolean success = msgApi.sendReq(request);
            if (!success) {
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withErrorCode("error_code_invoke");
                builder.withReportInfo("SendFail");
                PayError order = builder.build();
                payState.setOrder(order);
                payState.setExtra("SendFail");
                // With the default of true, a failed send still continues the flow, with the error
                // already recorded on payState.
                if (shouldProceedOnSendFail())
                    callback.process();
                else
                    callback.finish(order);
            }
        }
    }

    /**
     * Subclasses return false to end the flow on a failed send instead.
     */
    protected boolean shouldProceedOnSendFail() {
        return true;
    }

    @Override
    public void onResult(Object obj) {
        if (obj instanceof PayResp) {
            PayResp resp = (PayResp) obj;
            String errCode = String.valueOf(resp.errCode);
            String errStr = resp.errStr;
            // A null extData becomes an empty pay type rather than null.
            String extData = resp.extData == null ? "" : resp.extData;
            payState.setPayType(extData);
            payState.setExtra(buildErrorCode(resp));
            // For example, errCode -2 sets extra and report info to "WX-2" and finishes with
            // finishActivity set. errCode -1 records "WX-1" and continues. errCode 0 continues
            // without an error.
            if (resp.errCode != 0) {
                AbstractPay state = payState;
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo(buildErrorCode(resp));
                state.setOrder(builder.build());
                if (resp.errCode == -2) {
                    AbstractPay state2 = payState;

                    PayError.Builder builder1 = PayError.getOrderBuilder();
                    builder1.withErrorCode(errCode);
                    builder1.withErrorMsg(errStr);
                    builder1.withFinishActivity(true);

                    state2.finish(builder1.build());
                } else {
                    callback.process();
                }
            } else {
                callback.process();
            }
        } else {
            // A null result and a result of the wrong type record different markers, but both
            // continue the flow.
            if (obj == null) {
                AbstractPay state = payState;
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo("WXFinishNull");
                state.setOrder(builder.build());
                payState.setExtra("WXFinishNull");
            } else {
                AbstractPay state = payState;
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo("WXFinishWrong");
                state.setOrder(builder.build());
                payState.setExtra("WXFinishWrong");
            }
            callback.process();
        }
    }

    protected abstract BaseReq getRequest(Callback2 callback);

    /**
     * For example, errCode -2 gives "WX-2".
     */
    private String buildErrorCode(PayResp resp) {
        return "WX" + resp.errCode;
    }

}
