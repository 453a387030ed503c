/*
 * Deprecated, lazily created singleton appender. It adds qyidv2, taken from the pingback's
 * manager's ParameterDelegate, and then runs the inherited GlobalParameters step, which adds the
 * shared global parameter set and returns its result.
 */
package org.velreren.android.pingback.parameters;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.annotations.GetInstance;
import org.velreren.android.pingback.context.ParameterDelegate;

@Deprecated
public class ActCommonParameter extends GlobalParameters {
    private static volatile ActCommonParameter sInstance = null;

    private ActCommonParameter() {
        // Avoid somebody else new instances.
    }

    @GetInstance
    public static ActCommonParameter getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized check see only a
        // fully built instance, and the second check inside the lock stops two racing threads from
        // each creating one.
        if (sInstance == null) {
            synchronized (ActCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new ActCommonParameter();
                }
            }
        }

        return sInstance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        ParameterDelegate parameterDelegate = pingback.myManager().getParameterDelegate();
        pingback.addParamIfNotContains("qyidv2", parameterDelegate.qyidv2());
        return super.appendParameter(pingback);
    }
}
