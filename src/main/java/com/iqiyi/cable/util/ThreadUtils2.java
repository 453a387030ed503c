/*
 * Threading helpers: a main-thread check, posting work to the main looper through one shared
 * Handler, and DefaultExecutor, which backs CableInitializer.ThreadPool with a thread pool.
 */
package com.iqiyi.cable.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.iqiyi.cable.CableInitializer;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils2 {

    /**
     * Created when the class loads and bound to the main looper, so the class can be first used
     * from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class DefaultExecutor implements CableInitializer.ThreadPool {

        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadPoolExecutor executor;

        public DefaultExecutor() {
            // The pool has core size 0, a maximum of Integer.MAX_VALUE and a SynchronousQueue.
            // Each task goes to an idle thread or starts a new one, and idle threads exit after 60
            // seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            return new Thread(r, "ThreadUtils.Default#"
                                    + threadCounter.getAndIncrement());
                        }
                    },
                    new RejectedExecutionHandler() {
                        // A rejected task is dropped after a warning and is not thrown back to the
                        // caller.
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            CableLog.warn("ThreadPool", "rejectedExecution");
                        }
                    });
        }

        @Override
        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
