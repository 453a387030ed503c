/*
 * Runs an Alipay payment on a worker thread and turns the status string it returns into the next
 * step of the pay flow. intercept finishes with an error if there is no order info or no host
 * activity; otherwise a new thread calls PayTask.payV2 and posts a PayResult to a handler on the
 * main looper. That handler reads the status and memo and calls handleResult on the main thread.
 * handleResult records the outcome and then either continues or ends the flow. The callback field
 * links intercept to the later result, so intercept must run before any result arrives.
 */
package com.iqiyi.payment.pay.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.alipay.PayResult;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayHost;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AbsAliInvokeInterceptor implements InvokeInterceptor {

    /**
     * Bound to the main looper, so handleResult always runs on the UI thread, whichever thread
     * sent the message.
     */
    private Handler resultHandler = new ResultHandler(this);
    private Callback2 callback;

    @Override
    public void intercept(final Callback2 callback) {
        // The callback must be an AbstractPay; any other Callback2 throws ClassCastException here,
        // before any check runs.
        final AbstractPay pay = (AbstractPay) callback;
        this.callback = callback;
        final String orderInfo = getOrderInfo(callback);
        // Empty order info ends the flow with "OrderContentNull", and no payment thread is
        // started.
        if (StringUtils2.isEmpty(orderInfo)) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("OrderContentNull");
            callback.finish(builder.build());
            return;
        }
        final PayHost host = pay.getHost();
        if (host.getActivity() == null) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("ActivityNull");
            callback.finish(builder.build());

        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until Alipay returns, which is why this runs off the calling
                    // thread.
                    PayTask alipay = new PayTask(host.getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    PayResult payResult = new PayResult(result);
                    // The pay type is set to the raw result map's string form, and this happens on
                    // the worker thread.
                    pay.setPayType(result.toString());
                    Message msg = resultHandler.obtainMessage();
                    msg.obj = payResult;
                    // Queues the result on the main-looper handler, which hands it to
                    // handleResult.
                    msg.sendToTarget();
                    LogUtil.logDebug("AliInvokeAction", "aliFastPay return str:",
                            result);
                }
            };
            // 异步调用
            Thread payThread = new Thread(payRunnable, "AliInvokeAction");
            payThread.start();
            // Called right after the thread starts, without waiting for the payment result.
            onPayStart(callback);
        }
    }

    protected void onPayStart(Callback2 callback) {
    }

    @Override
    public void onResult(Object obj) {

    }

    protected abstract String getOrderInfo(Callback2 callback);

    /**
     * A hook that runs after the flow has already been continued or finished for this result.
     */
    protected void onPayResult(Callback2 callback, String status, String massage) {

    }

    /**
     * The extra is set to the status in every case. For "9000" the flow continues. For "6001" an
     * error is recorded and the flow finishes with finishActivity set. For any other status, for
     * example "4000", an error with report info and code "4000" is recorded and the flow
     * continues. An empty status takes this last path.
     */
    private void handleResult(String status, String massage) {
        if (callback instanceof AbstractPay) {
            AbstractPay state = (AbstractPay) callback;
            state.setExtra(status);
        }
        if (status.equals("9000")) {
            callback.process();
        } else {
            if (callback instanceof AbstractPay) {
                AbstractPay state = (AbstractPay) callback;

                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo(status);
                builder.withErrorCode(status);

                state.setOrder(builder.build());
            }

            if ("6001".equals(status)) {
                Callback2 state = callback;

                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withErrorCode(status);
                builder.withErrorMsg(massage);
                builder.withFinishActivity(true);

                state.finish(builder.build());
            } else {
                callback.process();
            }
        }
        onPayResult(callback, status, massage);
    }

    /**
     * Holds the interceptor only weakly, so a queued message does not keep it alive. If it has
     * been collected, the result is dropped.
     */
    private static class ResultHandler extends Handler {
        WeakReference<AbsAliInvokeInterceptor> ownerRef;

        public ResultHandler(AbsAliInvokeInterceptor owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<AbsAliInvokeInterceptor>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef.get() == null) {
                return;
            }
            // These defaults stay empty when the message carries no PayResult, so handleResult
            // treats the result as a failed, non-cancel case.
            String status = "";
            String message = "";
            if (msg != null && msg.obj != null) {
                PayResult payResult = (PayResult) msg.obj;
                // 支付宝返回的支付结果状态
                status = payResult.getResultStatus();
                // 提示信息
                message = payResult.getResultMemo();
            }
            ownerRef.get().handleResult(status, message);
        }
    }

}
