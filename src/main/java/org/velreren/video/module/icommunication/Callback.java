package org.velreren.video.module.icommunication;

import android.support.annotation.Keep;

/**
 * Result of a module call: the module answers with onSuccess or onFail. Both do nothing unless
 * overridden, so a caller overrides only the outcome it cares about.
 *
 * @param <V> type of the success value
 */
@Keep
public abstract class Callback<V> {

    public void onSuccess(V data) {
    }

    public void onFail(Object error) {
    }
}
