/*
 * Keeps one shared FingerprintPay and wires the host's PayEnvironment into the fingerprint-pay
 * code. init must run before any request is built, because until then PayEnvironmentProvider hands
 * out fallback values such as empty strings. init also turns on verbose logging when the app is
 * debuggable.
 */
package com.iqiyi.finance.fingerprintpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;

import com.iqiyi.finance.fingerprintpay.bridge.PayEnvironment;
import com.iqiyi.finance.fingerprintpay.bridge.PayEnvironmentProvider;
import com.iqiyi.finance.fingerprintpay.log.Logger2;

public class FingerprintPay {

    public FingerprintPay() {

    }

    public static FingerprintPay getInstance() {
        return SingletonHolder.instance;
    }

    public void init(@NonNull Context context, @NonNull PayEnvironment payEnvironment) {
        // A null environment returns silently, because there is nothing to report the problem
        // through.
        if (payEnvironment == null) return;
        if (context == null) {
            // context is null on this path, so reportError always receives a null context here.
            payEnvironment.reportError(context, "please init QYFinance first");
            return;
        }
        // Setting the environment also switches logging to verbose, but only for debuggable
        // builds.
        PayEnvironmentProvider.setEnvironment(payEnvironment);
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger2.enableDebug();
        }
    }

    /**
     * The holder idiom creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        static final FingerprintPay instance = new FingerprintPay();
    }
}
