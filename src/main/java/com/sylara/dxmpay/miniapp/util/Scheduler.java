/*
 * Starts a dedicated background looper thread named Scheduler-thread when the nested holder class
 * is initialised. It also defines Elapsed, a Delayed whose delay comes from the current wall-clock
 * time.
 */
package com.sylara.dxmpay.miniapp.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseBooleanArray;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    private final HandlerThread thread;

    /**
     * getLooper is called only after start, since it waits for the running thread to prepare its
     * looper.
     */
    private Scheduler() {
        this.thread = new HandlerThread("Scheduler" + "-thread");
        this.thread.start();
        Handler handler = new Handler(thread.getLooper());
        SparseBooleanArray pending = new SparseBooleanArray();
    }

    static class Elapsed implements Delayed {

        Elapsed() {
            super();
        }

        @Override
        public int compareTo(Delayed other) {
            Delayed _other = other;
            if (_other == null) {
                return (int) (this.getDelay(TimeUnit.MILLISECONDS));
            }
            // Orders by the difference of both delays in milliseconds, cast to int; a null other
            // compares as if its delay were zero.
            return (int) (this.getDelay(TimeUnit.MILLISECONDS)
                    - _other.getDelay(TimeUnit.MILLISECONDS));
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // The delay is zero minus the current time, so it is always negative; a clock reading
            // of 5,000 ms gives -5 when converted to seconds.
            return unit.convert(0L - System.currentTimeMillis(),
                    TimeUnit.MILLISECONDS);
        }
    }
    private static class SingletonInstance {
        static {
            // The JVM runs this block once, when the holder class is first initialised, and that
            // starts the thread.
            new Scheduler();
        }
    }
}
