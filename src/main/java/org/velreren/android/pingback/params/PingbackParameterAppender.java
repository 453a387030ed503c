/*
 * Contract for objects that add parameters to a pingback, reporting success.
 */
package org.velreren.android.pingback.params;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

public interface PingbackParameterAppender {

    boolean appendParameter(@NonNull Pingback pingback);
}
