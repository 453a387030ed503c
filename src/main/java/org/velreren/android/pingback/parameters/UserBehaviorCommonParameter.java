/*
 * Deprecated, lazily created singleton. Unlike its sibling classes, it extends
 * BaseCommonParameterAppender directly and forwards to GlobalParameterAppenderLegacy. As a result,
 * pingbacks get the legacy key set, with rn, ua_model and net_work, instead of the
 * GlobalParameterAppender set.
 */
package org.velreren.android.pingback.parameters;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.annotations.GetInstance;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.android.pingback.params.GlobalParameterAppenderLegacy;

@Deprecated
public class UserBehaviorCommonParameter extends BaseCommonParameterAppender {
    private static volatile UserBehaviorCommonParameter sInstance = null;

    private UserBehaviorCommonParameter() {
        // Avoid somebody else new instances.
    }

    @GetInstance
    public static UserBehaviorCommonParameter getInstance() {
        // Double-checked locking on the volatile field; only the first thread to take the lock
        // constructs the instance.
        if (sInstance == null) {
            synchronized (UserBehaviorCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new UserBehaviorCommonParameter();
                }
            }
        }

        return sInstance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        return GlobalParameterAppenderLegacy.getInstance().appendParameter(pingback);
    }
}
