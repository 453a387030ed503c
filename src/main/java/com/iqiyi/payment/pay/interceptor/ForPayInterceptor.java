/*
 * Opens the ForPayJumpUtil payment screen with the parsed order and turns the result code it
 * returns into chain steps. intercept checks the host activity and the order JSON, then opens one
 * of two flows. The card flow is used when the order has a non-empty "cards" array and also gets
 * the fingerprint flag; otherwise the plain callback flow is used. Both result callbacks record
 * the bank code on the context, release ForPayJumpUtil, store the returned channel as the pay type
 * and then call handlePayResult. The callback from the latest intercept call is kept in chain, and
 * onBankSelected and onResult act on it.
 */
package com.iqiyi.payment.pay.interceptor;

import android.app.Activity;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.branch.OrderContext;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForPayInterceptor implements InvokeInterceptor {

    /**
     * Returns null unless the callback is a PayContext whose payData.content parses as JSON; a
     * parse failure is logged, not thrown.
     */
    protected JSONObject parseOrderJson(InvokeInterceptor.Callback2 callback) {
        if (callback instanceof PayContext) {
            PayDoPayData payData = ((PayContext) callback).payData;
            String json = payData.content;
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.logError(e);
            }
        }
        return null;
    }

    /**
     * Returns null for any callback that is not a PayContext.
     */
    protected String getFingerprintFlag(InvokeInterceptor.Callback2 callback) {
        if (callback instanceof PayContext) {
            PayDoPayData payData = ((PayContext) callback).payData;
            return payData.isFingerprintOpen;
        }
        return null;
    }

    /**
     * Any exception thrown during setup, including the AbstractPay type check just below, is
     * caught and finishes the chain with a "PayException" order error.
     */
    @Override
    public void intercept(final InvokeInterceptor.Callback2 callback) {
        try {
            if (!(callback instanceof AbstractPay)) {
                throw new IllegalStateException("chain is not a instance of AbsInterceptorPay");
            }

            // Stored before either flow opens, because onBankSelected and handlePayResult read
            // this field from the result callback.
            chain = callback;
            final AbstractPay payChain = (AbstractPay) callback;

            final Activity activity = payChain.getHost().getActivity();
            // Parsed before the activity check, but a missing activity is reported first, with
            // "ActivityNull".
            final JSONObject orderInfo = parseOrderJson(callback);
            if (activity == null) {
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo("ActivityNull");
                callback.finish(builder.build());
                return;
            }
            if (orderInfo == null) {
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo("orderInfo is null");
                callback.finish(builder.build());
                return;
            }
            final String fingerprintFlag = getFingerprintFlag(callback);
            // optJSONArray gives null when "cards" is absent or not an array, so such orders take
            // the plain flow below.
            JSONArray cardsArray = orderInfo.optJSONArray("cards");
            String json = orderInfo.toString();
            if (cardsArray != null && cardsArray.length() > 0) {
                // Card flow: passes the order JSON, null, the fingerprint flag and the "cashier"
                // string.
                ForPayJumpUtil.jumpToForPay(activity,
                        json, null, fingerprintFlag,
                        "cashier", new PayResultCallback() {

                            @Override
                            public void onPayResult(int code, String channel) {
                                // onBankSelected runs before handlePayResult, so any order error
                                // it stores is already on the context when the chain moves on.
                                onBankSelected(code);
                                ForPayJumpUtil.release();
                                ((PayContext) callback).setPayType(channel);
                                handlePayResult(code, channel, callback);
                            }
                        }
                );
            } else {
                // Plain flow: only the order JSON and the result callback are passed, with no
                // fingerprint flag.
                ForPayJumpUtil.jumpToForPayWithCallback(activity,
                        json, new PayResultCallback() {

                            @Override
                            public void onPayResult(int code, String channel) {
                                onBankSelected(code);
                                ForPayJumpUtil.release();
                                payChain.setPayType(channel);
                                handlePayResult(code, channel, callback);
                            }
                        }
                );
            }

        } catch (Exception e) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("PayException");

            callback.finish(builder.build());
            LogUtil.logError(e);
        }
    }
    /**
     * Holds the callback from the latest intercept call; it is null until intercept runs.
     */
    private InvokeInterceptor.Callback2 chain;

    /**
     * For any code other than 1, stores an order error on the context; for example, code 3 gives
     * error code "3" and report info "Bank3". Every code is also stored as extra, so code 1 gives
     * "Bank1".
     */
    private void onBankSelected(int code) {
        // anything error
        if (code != 1) {
            // Assumes the stored chain is a PayContext.
            AbstractPay payChain = (PayContext) this.chain;
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withErrorCode(Integer.toString(code));
            builder.withReportInfo("Bank" + code);
            payChain.setOrder(builder.build());
        }
        ((PayContext) chain).setExtra("Bank" + code);
    }

    /**
     * Continues whichever chain the last intercept stored; arg is ignored.
     */
    @Override
    public void onResult(Object arg) {
        chain.process();
    }

    /**
     * Only -199 ends the chain, and it uses channel as the error message; code 1 and every other
     * code continue the chain. After that call returns, every code other than 1 is also reported
     * through ErrorCodeUtil.
     */
    private void handlePayResult(int code, String channel, InvokeInterceptor.Callback2 callback) {
        if (code == 1) {
            callback.process();
        } else if (code == -199) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withErrorCode(String.valueOf(code));
            builder.withErrorMsg(channel);
            callback.finish(builder.build());
        } else {
            callback.process();
        }
        if (code != 1) {

            ErrorInfo errorInfo = new ErrorInfo(String.valueOf(code), channel);

            errorInfo.setPartner("qiyue");

            errorInfo.setPlatform(VipInfoUtils.getBossPlatform());

            // This local holds the same value as the field it shadows.
            InvokeInterceptor.Callback2 chain = this.chain;

            // The order code comes from orderResult.payData for an OrderContext or from payData
            // for a PayContext; it stays unset when the needed data is missing.
            if (chain instanceof OrderContext) {
                if (((OrderContext) chain).orderResult != null && ((OrderContext) chain).orderResult.payData != null) {
                    errorInfo.setOrderCode(((OrderContext) chain).orderResult.payData.orderCode);
                }
            } else if (chain instanceof PayContext) {
                if (((PayContext) chain).payData != null) {
                    errorInfo.setOrderCode(((PayContext) chain).payData.orderCode);
                }
            }
            ErrorCodeUtil.sendErrorCode(errorInfo);
        }
    }

}
