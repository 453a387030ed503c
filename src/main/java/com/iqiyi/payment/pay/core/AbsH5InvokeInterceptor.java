/*
 * Opens an in-app web pay page for a URL and pay type supplied by a subclass. When the result
 * comes back, it records the pay type and continues the flow.
 */
package com.iqiyi.payment.pay.core;

import android.app.Activity;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.activity.H5PayActivity;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayHost;

public abstract class AbsH5InvokeInterceptor implements InvokeInterceptor {

    /**
     * Set by intercept and read by onResult, so onResult needs intercept to have run first.
     */
    protected AbstractPay payState;

    @Override
    public void intercept(Callback2 callback) {
        this.payState = (AbstractPay) callback;
        PayHost host = payState.getHost();
        Activity activity = host.getActivity();
        // The URL is checked first, then the pay type.
        String url = getUrl(callback);
        // The pay type is fetched even when the URL is empty. The empty-URL error takes priority
        // over the empty-pay-type error.
        String checkedPayType = getPayType(callback);
        if (StringUtils2.isEmpty(url)) {
            PayError.Builder builder = PayError.thirdApiBuilder();
            builder.withReportInfo("UrlNull");
            callback.finish(builder.build());
        } else if (StringUtils2.isEmpty(checkedPayType)) {
            PayError.Builder builder = PayError.thirdApiBuilder();
            builder.withReportInfo("PaytypeNull");
            callback.finish(builder.build());
        } else {
            // getUrl and getPayType are called again here, so a subclass should return the same
            // values on each call.
            String h5Url = getUrl(callback);
            activity.startActivity(H5PayActivity.createIntent(activity, h5Url, getPayType(callback)));
        }
    }

    protected abstract String getPayType(Callback2 callback);

    protected abstract String getUrl(Callback2 callback);


    @Override
    public void onResult(Object obj) {
        // A null result leaves the pay type unchanged, but the flow still continues.
        if (obj != null) {
            payState.setPayType(obj.toString());
        }
        payState.process();
    }
}
