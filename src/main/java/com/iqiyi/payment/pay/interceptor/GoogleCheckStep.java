package com.iqiyi.payment.pay.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ResettablePay;

/**
 * Checks in turn that Google Play is installed, that billing is connected, and that the API
 * version supports the product type; the first failure ends the step.
 */
public class GoogleCheckStep extends BasePayStep {
    private int apiVersion;
    private String productType;

    public GoogleCheckStep(int apiVersion, String productType) {
        this.apiVersion = apiVersion;
        this.productType = productType;
    }

    @Override
    protected void onExecute(@NonNull ResettablePay p, @NonNull IabManager google, @NonNull PayHost viewController) {
        if (!PackageUtils.isGooglePlayInstalled(viewController.getActivity())) {
            PayError.Builder builder = PayError.preparingBuilder();
            builder.withErrorMsg(ParamStore.getInstance().getParam("p_google_err1"));
            builder.withReportInfo("GoogleNotInstall");
            p.finish(builder.build());
            return;
        }
        if (!google.isConnected()) {
            PayError.Builder builder = PayError.preparingBuilder();
            builder.withReportInfo("GoogleServiceNull");
            p.finish(builder.build());
            return;
        }
        // A false result here is reported as an unsupported version, with the p_google_err2
        // message.
        if (!google.requestAction(apiVersion, productType)) {
            PayError.Builder builder = PayError.preparingBuilder();
            builder.withErrorMsg(ParamStore.getInstance().getParam("p_google_err2"));
            builder.withReportInfo("GoogleVersionNull");
            p.finish(builder.build());
            return;
        }
        p.process();
    }
}
