/*
 * Sends the do-pay order request and routes the server reply to a PayCallback2. startPay begins a
 * fresh payment with attempt "1" and a zeroed retryCount. When the server asks for a minor
 * identity check, the callback gets a RetryableAction: onRetry re-sends the same order from the
 * main thread marked attempt "2", and onPayFailed ends the payment. Network errors, null replies
 * and any other code fail at once without retry, and each result carries the request duration in
 * milliseconds.
 */
package com.iqiyi.payment.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.payment.request.PayRequestFactory;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.RetryableAction;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComDoPayHelper {
    private Handler mainHandler;
    /**
     * Counts retries since the last startPay and is shared by every RetryableAction this helper
     * creates.
     */
    int retryCount = 0;
    /**
     * With 2, counts 0 and 1 pass the onRetry check and 2 does not, so one startPay sends at most
     * three requests.
     */
    static int MAX_RETRY_COUNT = 2;
    /**
     * Duration of the latest request in milliseconds as text, "-1" under one millisecond, and
     * empty while a request is pending.
     */
    public String elapsedTime = "";
    public ComDoPayHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    final void doPayOnMainThread(final Activity activity,final OrderParams orderParams,final PayCallback2 callback){
        // Each retry increments retryCount; once it reaches MAX_RETRY_COUNT any further
        // onRetry is ignored until startPay resets it.
        retryCount++;
        // Every retry carries attempt "2" whatever its number, so the value only separates the
        // first send from later ones.
        orderParams.attempt = String.valueOf(2);
        // Posting to the main looper sends the request from the main thread whichever thread
        // invoked onRetry.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestPay(activity,orderParams,callback);
            }
        });
    }

    public void requestPay(final Activity activity, final OrderParams orderParams, final PayCallback2 callback){
        final HttpRequest<CashierPayOrderData> request = PayRequestFactory.buildDoPayRequest(activity, orderParams);
        elapsedTime = "";
        long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<CashierPayOrderData>() {
            @Override
            public void onErrorResponse(Exception e) {
                long endTime = System.nanoTime();
                long duration = (endTime - beign_time)/1000000;
                String elapsedTime = duration > 0 ? String.valueOf(duration) : "-1";
                ComDoPayHelper.this.elapsedTime = elapsedTime;
                PayCallback2 payCallback2 = callback;
                PayResult.PayResultBuilder payResultBuilder = PayResult.doPayError();
                payResultBuilder.errorCode(ExceptionHelper.toErrorCode(e));
                payResultBuilder.requestTime(elapsedTime);
                payCallback2.onFail(payResultBuilder.build());
            }

            @Override
            public void onResponse(final CashierPayOrderData cashierPayOrderData) {
                long endTime = System.nanoTime();
                long duration = (endTime - beign_time)/1000000;
                String elapsedTime = duration > 0 ? String.valueOf(duration) : "-1";
                ComDoPayHelper.this.elapsedTime = elapsedTime;
                if (cashierPayOrderData != null) {
                    if ("SUC00000".equals(cashierPayOrderData.code)) {
                        ComDoPayHelper.this.elapsedTime = elapsedTime;
                        callback.onDoPaySuccess(cashierPayOrderData);
                    } else if ("MINOR_CHECK_IDNO".equals(cashierPayOrderData.code)
                            || "MINOR_CHECK_IDNO_LAST".equals(cashierPayOrderData.code)) {
                        // Both minor-check codes hand control to the caller together with the
                        // server's name field, and nothing more happens until the caller invokes
                        // onRetry or onPayFailed.
                        callback.onMinorCheck(cashierPayOrderData.code, cashierPayOrderData.name, new RetryableAction() {
                            @Override
                            public void onRetry() {
                                // Once the limit is reached, onRetry does nothing, and this action
                                // produces no further callback.
                                if (ComDoPayHelper.this.retryCount < MAX_RETRY_COUNT)
                                    doPayOnMainThread(activity, orderParams, callback);
                            }

                            @Override
                            public void onPayFailed() {
                                PayCallback2 payCallback2 = callback;
                                PayResult.PayResultBuilder payResultBuilder = PayResult.doPayError();
                                // Example: MINOR_CHECK_IDNO is reported as MINOR_CHECK_IDNO_err,
                                // with the raw code kept as originalCode and the error tip
                                // suppressed.
                                payResultBuilder.errorCode(cashierPayOrderData.code + "_err");
                                // This is the local duration captured from the response that
                                // triggered the check, not the field, which a later retry may
                                // overwrite.
                                payResultBuilder.requestTime(elapsedTime);
                                payResultBuilder.originalCode(cashierPayOrderData.code);
                                payResultBuilder.showErrorTip(false);
                                payCallback2.onFail(payResultBuilder.build());
                            }
                        });
                    } else {
                        // Any other code fails with the server's own code and message.
                        PayCallback2 payCallback2 = callback;
                        PayResult.PayResultBuilder payResultBuilder = PayResult.doPayError();
                        payResultBuilder.errorCode(cashierPayOrderData.code);
                        payResultBuilder.requestTime(elapsedTime);
                        payResultBuilder.errorMessage(cashierPayOrderData.message);
                        payCallback2.onFail(payResultBuilder.build());
                    }
                } else {
                    PayCallback2 payCallback2 = callback;
                    PayResult.PayResultBuilder payResultBuilder = PayResult.doPayError();
                    payResultBuilder.errorCode("ResponseNull");
                    payResultBuilder.requestTime(elapsedTime);
                    payCallback2.onFail(payResultBuilder.build());
                }
            }
        });
    }

    public void startPay(final Activity activity, final OrderParams orderParams, final PayCallback2 callback){
        // This reset is what re-enables onRetry for a new payment on the same helper.
        retryCount = 0;
        orderParams.attempt = String.valueOf(1);
        requestPay(activity,orderParams,callback);
    }
}
