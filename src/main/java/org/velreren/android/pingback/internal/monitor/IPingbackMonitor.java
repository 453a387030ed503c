/*
 * Callback contract for observers of pingbacks as they are added, handled, sent, retried,
 * discarded, succeed or fail, plus start, reset and a name.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public interface IPingbackMonitor {

    String getName();

    void onAdd(@Nullable Pingback p);

    void onHandlePingback(@Nullable Pingback p, int code);

    void beforeSend(List<Pingback> list);

    void start();

    void reset();

    void onFailure(List<Pingback> failed);

    void onSuccess(List<Pingback> success);

    void onDiscard(Pingback list, int discardCode);

    void onRetry(Pingback p, int retryState);
}
