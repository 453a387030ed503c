package com.iqiyi.payment.pay.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.payment.billing.PayResult;
import com.iqiyi.payment.billing.Purchase;
import com.iqiyi.payment.billing.ResultCallback;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ResettablePay;

/**
 * Queries inapp purchases; every result ends the step through finish, with the result data as
 * report info.
 */
public class GooglePurchaseStep extends BasePayStep {
    @Override
    protected void onExecute(@NonNull final ResettablePay p, @NonNull IabManager google,
                             @NonNull final PayHost viewController) {
        // Progress 1 is set before the async query so the view shows this stage while it waits.
        viewController.getViewController().setProgress(1);

        google.queryPurchaseAsync("inapp", new ResultCallback<Purchase>() {
        }, new IabManager.PurchaseListener() {
            @Override
            public void onPurchaseResult(PayResult result) {
                viewController.getViewController().finishPay();
                PayError.Builder builder = PayError.preparingBuilder();
                builder.withReportInfo(result.getData());
                p.finish(builder.build());
            }
        });
    }

    @Override
    public void onResult(Object data) {

    }
}
