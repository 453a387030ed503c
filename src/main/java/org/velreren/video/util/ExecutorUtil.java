/*
 * Builds one shared thread pool on the first call and hands out that same instance afterwards; the
 * second check under the class lock ensures only one pool is built when threads race.
 */
package org.velreren.video.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool of the device-id library (id files, OAID and GAID lookups): two
 * threads, which end when idle.
 */
public class ExecutorUtil {

    private static final int THREADS = 2;

    /**
     * Volatile so that a thread seeing the field non-null also sees the fully built executor,
     * which the unlocked first check relies on.
     */
    private static volatile ExecutorService sFixedExecutors;

    private ExecutorUtil() {
    }

    public static ExecutorService getFixedExecutors() {
        if (sFixedExecutors == null) {
            synchronized (ExecutorUtil.class) {
                if (sFixedExecutors == null) {
                    final AtomicInteger count = new AtomicInteger();
                    // Core and maximum size are both two; with the unbounded queue, tasks beyond
                    // two wait rather than start extra threads.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    // The counter keeps rising as idle threads end and new ones
                                    // start, e.g. DeviceIdExecutor-3 after the first two timed
                                    // out; daemon threads do not hold up JVM exit.
                                    Thread thread = new Thread(r, "DeviceIdExecutor-" + count.incrementAndGet());
                                    thread.setDaemon(true);
                                    return thread;
                                }
                            });
                    // Lets even the two core threads end after 30 idle seconds; the next task then
                    // starts a fresh one.
                    executor.allowCoreThreadTimeOut(true);
                    sFixedExecutors = executor;
                }
            }
        }
        return sFixedExecutors;
    }
}
