/*
 * Gives every IPingbackMonitor callback except getName an empty body, so a subclass overrides only
 * the events it cares about and must still supply its name.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Callbacks that are not overridden do nothing, reset included, so a subclass that keeps state
 * must override reset to clear it.
 */
abstract class AbstractPingbackMonitor implements IPingbackMonitor {
    @Override
    public void beforeSend(List<Pingback> pingbacks) {

    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {

    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int statusCode) {

    }

    @Override
    public void start() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onFailure(List<Pingback> failed) {

    }

    @Override
    public void onSuccess(List<Pingback> success) {

    }

    @Override
    public void onDiscard(Pingback pingback, int discardCode) {

    }

    @Override
    public void onRetry(Pingback pingback, int retryState) {

    }
}
