/*
 * Runnable base class that carries the pingbacks it will process, so a rejection handler can
 * recover them from a rejected task and save them instead of losing them.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

public abstract class PingbackRunnable implements Runnable {
    protected final List<Pingback> mPingbackList;

    public PingbackRunnable(Pingback pingback) {
        // A null pingback gives a null list rather than an empty one, and getPingbacks returns it
        // as is; the single-item list is immutable.
        if (pingback != null) {
            mPingbackList = Collections.singletonList(pingback);
        } else {
            mPingbackList = null;
        }
    }

    public PingbackRunnable(List<Pingback> pingbacks) {
        mPingbackList = pingbacks;
    }

    @Nullable
    public List<Pingback> getPingbacks() {
        return mPingbackList;
    }
}
