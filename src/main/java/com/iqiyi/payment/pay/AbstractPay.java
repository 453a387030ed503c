/*
 * Runs a payment as a chain of InvokeInterceptor steps taken one at a time from an
 * InterceptorRegistry, always on the main thread. start stores the argument and callback and calls
 * process, which takes the next interceptor and hands it this object as its
 * InvokeInterceptor.Callback2, through which it can continue the chain with process or end it with
 * finish. When the registry has no more interceptors, succeed reports success; finish goes through
 * notifyResult instead. The finished flag lets only the first outcome reach the callback, and
 * outcomes are reported through PingbackHelper by sendStatistics, filled in by the fillReportData
 * hook.
 */
package com.iqiyi.payment.pay;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.branch.OrderContext;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public abstract class AbstractPay<Arg, Result> implements Pay<Arg, Result>, InvokeInterceptor.Callback2 {
    protected Arg arg;
    protected Result result;
    /**
     * Set by the first succeed or notifyResult; any later call only logs and returns, and
     * isRunning becomes false.
     */
    protected boolean finished;

    protected PayHost host;
    private boolean running;
    private InterceptorRegistry registry;
    private Callback2<Arg, Result> callback;
    private String payType;
    private String extra;
    private Handler handler;
    /**
     * Error kept through setOrder: a type 4 failure carries it as nextError, and for types 3 and 4
     * its report info replaces the reported message.
     */
    private PayError order;
    /**
     * The stored result is what succeed passes to onSuccess or onSuccessWithExtra once the chain
     * runs out.
     */
    public void setResult(Result result) {
        this.result = result;
    }

    public PayHost getHost() {
        return host;
    }

    public AbstractPay(PayHost host) {
        this(host, null);
    }

    public AbstractPay(PayHost host, InterceptorRegistry registry) {
        this.host = host;
        // Bound to the main looper so steps started from other threads run on the UI thread; clear
        // sets it to null, after which off-main process calls do nothing.
        handler = new Handler(Looper.getMainLooper());
        if (registry == null) {
            this.registry = new ListInterceptorRegistry();
        } else {
            this.registry = registry;
        }
    }

    @Override
    public void clear() {
        if (handler != null) {
            // Drops posted steps that have not run yet, so no interceptor starts after clear.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        order = null;
    }


    public String getPayType() {
        return payType;
    }

    @Override
    public boolean isRunning() {
        // True only between start and the first delivered outcome.
        return running && !finished;
    }


    @Override
    public void process() {
        // On the main thread the next step runs at once; otherwise it is posted, and it is dropped
        // if clear already removed the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runNextInterceptor();
        } else {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runNextInterceptor();
                    }
                });
            }

        }
    }

    private void runNextInterceptor() {
        // Each call moves the registry cursor by one, so each process call advances one step; null
        // means every interceptor has run, which counts as success with the stored callback.
        InvokeInterceptor interceptor = registry.next();
        if (interceptor == null) {
            succeed(callback);
        } else {
            interceptor.intercept(this);
        }
    }

    protected void succeed(Pay.Callback2<Arg, Result> callback) {
        if (finished) {
            LogUtil.logDebug("PayCenter-InterceptorPay", "pay intercept , because this pay is always finished");
            return;
        }
        finished = true;
        LogUtil.logDebug("PayCenter-InterceptorPay", "pay success");
        // OrderContext pays report success with the extra text and send no statistics; other pays
        // send a success pingback and get plain onSuccess.
        if (this instanceof OrderContext) {
            if (callback != null) {
                callback.onSuccessWithExtra(arg, result, extra);
            }
        } else {
            sendStatistics(PayError.successBuilder().build());
            if (callback != null) {
                callback.onSuccess(arg, result);
            }
        }
    }

    protected void notifyResult(Pay.Callback2<Arg, Result> callback, PayError error) {
        if (finished) {
            LogUtil.logDebug("PayCenter-InterceptorPay", "pay intercept , because this pay is always finished");
            return;
        }
        finished = true;
        sendStatistics(error);
        if (callback != null) {
            // Only type 4 failures are linked to the stored order error.
            if(error.getErrorType() == 4 && order != null ){
                error.nextError = order;
            }
            callback.onFailure(arg, error);
        }
    }

    private void sendStatistics(PayError error) {
        if (null == error) {
            return;
        }
        ReportData reportData = new ReportData();
        // Example: a type 4 error while order has report info "R" is sent with type "3" and
        // message "R"; with no order, or with empty info, the type is the error's own type and the
        // message is the error's report info.
        String subErrorCode = order!=null&&
                (error.getErrorType() == 4 || error.getErrorType() == 3) ? order.getReportInfo() : "";
        reportData.type = String.valueOf(error.getErrorType());
        if (!StringUtils2.isEmpty(subErrorCode)) {
            reportData.type = String.valueOf(3);
            reportData.message = subErrorCode;
        } else {
            reportData.message = error.getReportInfo();
        }
        fillReportData(reportData);
        // This test runs after fillReportData because errorCode is only set there.
        if ( "70".equals(reportData.errorCode) ) { // 错误码 70 不打点
            return;
        }
        PingbackHelper.sendGpayPingback(reportData.type, reportData.orderId, reportData.payId, "", reportData.errorCode, reportData.channel, reportData.message);
    }

    /**
     * The default leaves orderId, payId, errorCode and channel null, and they are sent that way.
     */
    protected void fillReportData(@NonNull ReportData reportData) {
        // 填充 orderId payId errorCode channel 等数据
    }

    @Override
    public void start(Arg arg, Callback2<Arg, Result> callback) {
        this.running = true;
        this.callback = callback;
        this.arg = arg;
        if (registry == null) {
            LogUtil.logDebug("PayCenter-InterceptorPay", "interceptorRegistry can not be null");
            return;
        }
        try {
            // Only exceptions thrown synchronously are caught here and turned into a
            // "PayException" failure; a step posted to the handler runs outside this try.
            process();
        } catch (Exception e) {
            PayError.Builder builder = PayError.newBuilder();
            builder.withReportInfo("PayException");
            notifyResult(callback, builder.build());
        }

    }



    @Override
    public void dispatch(Object arg) {
        // Input arriving before start or after the outcome is ignored.
        if (!isRunning()) {
            return;
        }
        // last is the interceptor most recently returned by next, that is, the step now in
        // progress.
        InvokeInterceptor interceptor = registry.last();
        if (interceptor != null) {
            interceptor.onResult(arg);
        }

    }

    public void addInterceptor(InvokeInterceptor interceptor) {
        registry.add(interceptor);
    }

    public InterceptorRegistry getRegistry() {
        return registry;
    }

    public Arg getArg() {
        return arg;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrder(PayError error) {
        this.order = error;
    }

    @Override
    public void finish(PayError error) {
        notifyResult(callback, error);
    }

    /**
     * sendStatistics sets type and message, fillReportData fills the rest, and all fields go to
     * sendGpayPingback.
     */
    public static class ReportData {
        public String type;
        public String payId;
        public String orderId;
        public String channel;
        public String errorCode;
        public String message;
    }
}
