package com.iqiyi.payment.pay.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.payment.pay.DialogView;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ResettablePay;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

/**
 * Base for steps that need a ResettablePay with a host and a DialogView; it checks both before
 * delegating to onExecute.
 */
public abstract class BasePayStep implements InvokeInterceptor {
    private DialogView payController;
    private int loadingCount = 0;

    @Override
    public void intercept(Callback2 callback) {
        PayHost context = null;
        ResettablePay p = null;
        if (callback instanceof ResettablePay) {
            p = ((ResettablePay) callback);
            context = p.getHost();
        }
        // A callback that is not a ResettablePay ends the step with an order error instead of
        // reaching onExecute.
        if (p == null) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("GoogleNull");
            callback.finish(builder.build());
            return;
        }
        if (context == null) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("ContextNull");
            callback.finish(builder.build());
            return;
        }
        // The controller is looked up again on every intercept, so a retry picks up the host's
        // current DialogView.
        payController = context.getService(DialogView.class);
        if (payController == null) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("ViewNull");
            callback.finish(builder.build());
            return;
        }
        onExecute(p, IabManager.getInstance(), context);
    }

    /**
     * Clears the counter and hides the loading view whatever earlier calls to showLoading and
     * dismissLoading did.
     */
    protected void resetLoading() {
        loadingCount = 0;
        getPayController().hideLoading();
    }

    protected DialogView getPayController() {
        return payController;
    }

    @Override
    public void onResult(Object data) {

    }

    protected abstract void onExecute(@NonNull ResettablePay p, @NonNull IabManager billingClient, @NonNull PayHost viewController);

    protected void showRetryDialog(String msg, final Callback2 callback, final ViewController viewController) {
        payController.showError(msg, new DialogView.ErrorActions() {
            @Override
            public void cancel() {
                PayError.Builder builder = PayError.getOrderBuilder();
                builder.withReportInfo("UserCancel");
                callback.finish(builder.build());
            }

            @Override
            public void retry() {
                // Retry runs the whole step again, including the host and view checks.
                intercept(callback);
            }
        });
    }

    protected void showDialog(String s, String deadline, DialogView.DismissListener listener) {
        payController.showMessage(s, deadline, listener);
    }

    /**
     * The counter only goes from 0 to 1, so nested calls show the loading view once and one
     * dismissLoading hides it.
     */
    protected void showLoading(String message) {
        if (loadingCount == 0) {
            ++loadingCount;
            payController.showLoading(message);
        }
    }

    protected void dismissLoading() {
        // The counter can drop below zero; anything at or below zero resets it to 0 and hides the
        // loading view.
        --loadingCount;
        if (loadingCount <= 0) {
            resetLoading();
        }
    }
}
