/*
 * Hands payment off to whatever app handles a subclass-supplied URL, using an ACTION_VIEW intent.
 * Any later result simply continues the flow.
 */
package com.iqiyi.payment.pay.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayHost;

public abstract class AbsUrlInvokeInterceptor implements InvokeInterceptor {

    private Callback2 callback;

    @Override
    public void intercept(Callback2 callback) {
        this.callback = callback;
        // The callback must be an AbstractPay; otherwise this cast throws.
        PayHost host = ((AbstractPay) callback).getHost();
        Context activity = host.getActivity();
        // getUrl is called again for parsing, so it should return the same value each time.
        if (StringUtils2.isEmpty(getUrl(callback))) {
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("OrderContentNull");
            callback.finish(builder.build());
            return;
        }
        Uri uri = Uri.parse(getUrl(callback));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows the intent to be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    protected abstract String getUrl(Callback2 callback);

    @Override
    public void onResult(Object obj) {
        // Relies on the callback stored by intercept, so intercept must run first.
        callback.process();
    }

}
