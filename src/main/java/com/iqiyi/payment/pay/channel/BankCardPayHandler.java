/*
 * Runs the bank-card step of a cashier payment chain. It looks up the card chosen for the order in
 * the order data's card list, then opens ForPayJumpUtil with the order data, adding that card's
 * JSON only when a card matched. The result callback stores a bank error on the context for any
 * code other than 1, sets the pay type from the message and releases ForPayJumpUtil. handleResult
 * then either continues the chain or finishes it with an error. The chain is kept in a field so
 * the callbacks and onResult can reach it after intercept returns.
 */
package com.iqiyi.payment.pay.channel;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardPayHandler implements InvokeInterceptor {
    /**
     * Set in intercept before the pay screen opens. reportBankError, handleResult and onResult
     * read it later, so they rely on intercept having run first.
     */
    private Callback2 chain;

    @Override
    public void intercept(final Callback2 callback) {
        try {
            // Only a CashierPayContext carries orderData and a host. Any other chain object throws
            // here and ends in the catch block below as a PayException failure.
            if (!(callback instanceof CashierPayContext)) {
                throw new IllegalStateException("chain is not a instance of CommonPay");
            }
            this.chain = callback;
            final CashierPayContext payContext = (CashierPayContext) callback;
            Activity activity = payContext.getHost().getActivity();
            String isFingerprintOpen = payContext.orderData.isFingerprintOpen;
            // The card JSON is built before the null-activity check. Malformed order data
            // therefore throws here and ends as PayException rather than ContextNull.
            JSONObject jsonObject = buildBankCardJson(payContext.orderData);
            if (activity == null) {
                com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.getOrderBuilder();
                builder.withReportInfo("ContextNull");
                callback.finish(builder.build());
                return;
            }
            // A null card JSON means the order data has no cards array or no card whose id equals
            // orderData.cardId. In that case the finance SDK is opened with the order data alone.
            if (jsonObject != null) {
                ForPayJumpUtil.jumpToForPay(activity, payContext.orderData.data, jsonObject.toString(), isFingerprintOpen, "cashier", new PayResultCallback() {
                    @Override
                    public void onPayResult(int resultCode, String msg) {
                        // The error is stored and the pay type set before handleResult, which may
                        // finish the chain.
                        reportBankError(resultCode);
                        payContext.setPayType(msg);
                        ForPayJumpUtil.release();
                        handleResult(resultCode, msg, callback);
                    }
                });
            } else {
                ForPayJumpUtil.jumpToForPayWithCallback(activity, payContext.orderData.data, new PayResultCallback() {
                    @Override
                    public void onPayResult(int resultCode, String msg) {
                        reportBankError(resultCode);
                        payContext.setPayType(msg);
                        ForPayJumpUtil.release();
                        handleResult(resultCode, msg, callback);
                    }
                });
            }
        } catch (Exception e) {
            com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.getOrderBuilder();
            builder.withReportInfo("PayException");
            callback.finish(builder.build());
            LogUtil.logError(e);
        }
    }

    /**
     * Result code 1 continues the chain, -199 and -198 finish it with an error carrying the code
     * and message, and every other code also continues. Every code except 1 sends an ErrorInfo,
     * which gets partner, order code and platform when order data exists. Example: code -5 calls
     * process and still reports "-5".
     */
    private void handleResult(int resultCode, String msg, Callback2 callback) {
        if (resultCode == 1) {
            callback.process();
        } else {
            if (resultCode == -199) {
                com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.getOrderBuilder();
                builder.withErrorCode(String.valueOf(resultCode));
                builder.withErrorMsg(msg);
                callback.finish(builder.build());
            } else if (resultCode == -198) {
                com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.getOrderBuilder();
                builder.withErrorCode(String.valueOf(resultCode));
                builder.withErrorMsg(msg);
                callback.finish(builder.build());
            } else {
                callback.process();
            }
            ErrorInfo errorInfo = new ErrorInfo(String.valueOf(resultCode), msg);
            if (this.chain instanceof CashierPayContext) {
                CashierPayContext cashierPayContext = (CashierPayContext) this.chain;
                if (cashierPayContext.orderData != null) {
                    CashierPayOrderData orderData = cashierPayContext.orderData;
                    errorInfo.setPartner(orderData.partner);
                    errorInfo.setOrderCode(cashierPayContext.resolveOrderCode(orderData));
                    errorInfo.setPlatform(orderData.platform);
                }
            }
            ErrorCodeUtil.sendErrorCode(errorInfo);
        }
    }

    /**
     * For codes other than 1, stores a PayError on the context with that code and the report info
     * "Bank" plus the code; for example, -199 gives "Bank-199".
     */
    private void reportBankError(int resultCode) {
        if (resultCode != 1) {
            AbstractPay pay = (CashierPayContext) this.chain;
            com.iqiyi.payment.beans.PayError.Builder builder = com.iqiyi.payment.beans.PayError.getOrderBuilder();
            builder.withErrorCode(Integer.toString(resultCode));
            builder.withReportInfo(
                    "Bank" + resultCode);
            pay.setOrder(builder.build());
        }
    }

    @Override
    public void onResult(Object result) {
        this.chain.process();
    }

    /**
     * Parses orderData.data and returns a new object built from the first card whose id equals
     * orderData.cardId, with the three flags under camelCase keys. It returns null when there is
     * no cards array or no card matches. A whole-data parse failure or a non-object entry throws
     * to the caller, while an exception while reading one card's fields is logged and the scan
     * goes on.
     */
    private JSONObject buildBankCardJson(@NonNull CashierPayOrderData orderData) throws JSONException {
        String cardData = orderData.data;

        JSONObject cardJsonObject = new JSONObject(cardData);
        JSONArray cardJsonArray = cardJsonObject.optJSONArray("cards");
        if (cardJsonArray == null) {
            return null;
        }

        JSONObject result = null;

        for (int i = 0; i < cardJsonArray.length(); i++) {
            JSONObject card = cardJsonArray.getJSONObject(i);

            if (card == null) {
                continue;
            }
            try {
                String bank_code = card.optString("bank_code");//银行编码
                String bank_name = card.optString("bank_name");//银行名字，如招商银行
                // "cardId" is tried first and "card_id" only when that is empty. A card with
                // neither key yields an empty id.
                String card_id = card.optString("cardId");// id
                if (StringUtils2.isEmpty(card_id)) {
                    card_id = card.optString("card_id");// id
                }
                String card_num_last = card.optString("card_num_last");// 银行卡末四位
                String card_type = card.optString("card_type");
                card.optString("pay_type");
                String bank_icon = card.optString("bank_icon");
                boolean secondCheckIdentity = card.optBoolean("second_checkIdentity");
                boolean cardValidityDisplay = card.optBoolean("card_validity_display");
                boolean cardCvv2Display = card.optBoolean("card_cvv2_display");
                if (card_id.equals(orderData.cardId)) {
                    result = new JSONObject();
                    result.put("bank_code", bank_code);
                    result.put("bank_icon", bank_icon);
                    result.put("bank_name", bank_name);
                    result.put("card_id", card_id);
                    result.put("card_num_last", card_num_last);
                    result.put("card_type", card_type);
                    result.put("secondCheckIdentity", secondCheckIdentity);
                    result.put("cardValidityDisplay", cardValidityDisplay);
                    result.put("cardCvv2Display", cardCvv2Display);
                    break;
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }

        return result;
    }
}
