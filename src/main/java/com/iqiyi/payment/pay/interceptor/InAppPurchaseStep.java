package com.iqiyi.payment.pay.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.payment.billing.PayResult;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ResettablePay;

public class InAppPurchaseStep extends BasePayStep {
    private String productId;

    public InAppPurchaseStep(String productId) {
        this.productId = productId;
    }

    @Override
    protected void onExecute(@NonNull final ResettablePay p, @NonNull IabManager google,
                             @NonNull final PayHost viewController) {
        // If the purchase was already consumed, the flag is cleared and the purchase flow is
        // skipped, so a retry of the step does not buy twice.
        if (p.isConsumed()) {
            p.resetConsumed();
            p.process();
            return;
        }
        // This throws if the argument is not a PayOrderInfo or is null.
        String payload = p.getArg().payload;
        // This calls the controller directly, bypassing the loadingCount guard; it is paired with
        // hideLoading in the callback.
        getPayController().showLoading(ParamStore.getInstance().getParam("p_google_ing"));
        // 10001 is the request code passed to launchPurchaseFlow.
        google.launchPurchase(viewController.getActivity(), 10001, productId, payload,
                new IabManager.LaunchListener() {
                    @Override
                    public void onLaunchResult(PayResult result) {
                        getPayController().hideLoading();
                        if (result == null) {
                            PayError.Builder builder = PayError.getOrderBuilder();
                            builder.withReportInfo("IabPurchaseError");
                            p.finish(builder.build());
                        } else if (result.getStatus() == 1 || result.getStatus() == 3) {
                            showRetryDialog(result.getMessage(), p, viewController.getViewController());
                        } else if (result.getStatus() == -1011) {
                            String noItem = ParamStore.getInstance().getParam("p_google_err2");
                            PayError.Builder builder = PayError.getOrderBuilder();
                            builder.withReportInfo("IabPurchaseError" + result.getData());
                            builder.withErrorMsg(noItem);
                            p.finish(builder.build());
                        } else {
                            PayError.Builder builder = PayError.getOrderBuilder();
                            builder.withReportInfo("IabPurchaseError" + result.getData());
                            builder.withErrorMsg(null);
                            p.finish(builder.build());
                        }
                    }
                });
    }

    @Override
    public void onResult(Object data) {

    }
}
