/*
 * Continues the pay flow only when WeChat is installed, as seen from the host activity. Otherwise
 * it finishes with a preparing-stage "WXNotInstall" error carrying a localized install prompt.
 * onResult does nothing.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.PayStrings;
import com.iqiyi.payment.wx.WXInstallUtil;

public class WxInstallInterceptor implements InvokeInterceptor {
    @Override
    public void intercept(Callback2 callback) {
        AbstractPay state = (AbstractPay) callback;
        PayHost host = state.getHost();
        if (WXInstallUtil.isWXInstalled(host.getActivity())) {
            callback.process();
        } else {
            PayError.Builder builder = PayError.preparingBuilder();
            builder.withReportInfo("WXNotInstall");

            builder.withErrorMsg(PayStrings.getString5(host, R.string.p_install_wx_toast));
            callback.finish(builder.build());
        }
    }

    @Override
    public void onResult(Object obj) {
    }
}
