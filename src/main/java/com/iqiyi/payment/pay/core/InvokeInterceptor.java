/*
 * One step in a pay flow: intercept starts the step, and onResult receives its outcome. The
 * Callback2 either moves the flow on with process or ends it with a PayError through finish.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.payment.beans.PayError;

public interface InvokeInterceptor {

    void intercept(Callback2 commonCallback);

    void onResult(Object obj);

    interface Callback2 {

        void process();

        void finish(PayError order);
    }

}
