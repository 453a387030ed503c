/*
 * Runs posted tasks on one background thread named "qytraffic", which is created on the first post
 * or postDelayed call; every task runs serially on that thread in queue order.
 */
package com.velreren.qytraffic.network;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundHandler {
    private static final Object lock = new Object();
    private static Handler handler;

    private static Handler getHandler() {
        synchronized (lock) {
            // The lock ensures that concurrent first calls start only one thread, which is never
            // quit afterward.
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread("qytraffic");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }

            return handler;
        }
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
