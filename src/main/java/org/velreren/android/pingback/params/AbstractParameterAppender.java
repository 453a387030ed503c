/*
 * Template for parameter appenders. The final appendParameter first checks that initialization has
 * produced a Context and that the pingback's manager supplies a ParameterDelegate. It then passes
 * both to append, which subclasses override to add their keys. The base append adds nothing and
 * returns false, so a subclass that does not override it reports failure.
 */
package org.velreren.android.pingback.params;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLog;

public abstract class AbstractParameterAppender implements PingbackParameterAppender {

    @Override
    public final boolean appendParameter(@NonNull Pingback pingback) {
        PingbackManager.ensureInitialization();
        Context context = PingbackContextHolder.getContext();
        // With debug logging on, a missing context throws; otherwise the error is logged and false
        // is returned, so the pingback is not appended.
        if (context == null) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException(
                        "PingbackManager has NOT bean INITIALIZED!");
            }
            PingbackLog.e("PingbackManager", new PingbackRuntimeException(
                    "PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }

        ParameterDelegate delegate = pingback.myManager().getParameterDelegate();
        // Unlike the missing-context case, a null delegate outside debug mode returns false
        // without logging anything.
        if (delegate == null) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException(
                        "ParameterDelegate is null, PingbackManager may NOT bean INITIALIZED!");
            }
            return false;
        }

        return append(pingback, context, delegate);
    }

    protected boolean append(
            @NonNull Pingback pingback,
            @NonNull Context context,
            @NonNull ParameterDelegate delegate) {
        return false;
    }
}
