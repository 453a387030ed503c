/*
 * Pooled parameter that carries a duration for lifecycle events: obtain reuses an instance from a
 * pool of at most two or creates a new one, and recycle zeroes the duration and hands the instance
 * back to the pool.
 */
package org.velreren.android.analytics.eventdata;

import android.support.v4.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;

public class LifecycleEventParameter extends EventParameter {
    private static final Pools.Pool<LifecycleEventParameter> POOL = new Pools.SimplePool<>(2);

    public static LifecycleEventParameter obtain(long duration) {
        LifecycleEventParameter parameter = POOL.acquire();
        if (parameter == null) {
            parameter = new LifecycleEventParameter(duration);
        } else {
            parameter.duration = duration;
        }
        return parameter;
    }

    private long duration;

    private LifecycleEventParameter(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void recycle() {
        duration = 0;
        // Releasing an instance that is already in the pool throws IllegalStateException, so a
        // second recycle is only logged.
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            DebugLog.i("LifecycleEventParameter", "Already In Pool");
        }
    }
}
