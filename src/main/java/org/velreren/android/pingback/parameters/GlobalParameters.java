/*
 * Deprecated base for the legacy parameter singletons: appendParameter forwards each pingback to
 * the shared GlobalParameterAppender instance and returns its result unchanged.
 */
package org.velreren.android.pingback.parameters;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.android.pingback.params.GlobalParameterAppender;

@Deprecated
public class GlobalParameters extends BaseCommonParameterAppender {
    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        return GlobalParameterAppender.getInstance().appendParameter(pingback);
    }
}
