/*
 * Continues the pay flow only if the Alipay app is installed on the host activity's device.
 * Otherwise it finishes with a preparing-stage "AliNotInstall" error carrying a localized install
 * prompt. Results are ignored.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayStrings;

public class AliInstallInterceptor implements InvokeInterceptor {
    @Override
    public void intercept(Callback2 callback) {
        AbstractPay state = (AbstractPay) callback;
        if (PackageUtils.isAlipayInstalled(state.getHost().getActivity())) {
            callback.process();
        } else {
            PayError.Builder builder = PayError.preparingBuilder();
            builder.withReportInfo("AliNotInstall");

            builder.withErrorMsg(PayStrings.getString5(state.getHost(), R.string.p_install_alipay_toast));

            callback.finish(builder.build());
        }
    }

    @Override
    public void onResult(Object obj) {
    }
}
