/*
 * Runs the task manager's work on a fixed pool with an unbounded queue, so extra work waits in the
 * queue rather than adding threads.
 */
package org.velreren.basecore.taskmanager.threadpool;

import org.velreren.basecore.taskmanager.iface.ITaskExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task manager's worker pool: threads named in one group ("TM-pool-N"), as many as the
 * machine has cores, idle ones ended after a while.
 */
public class GroupedThreadPool implements ITaskExecutor {

    private final ThreadPoolExecutor executor;

    public GroupedThreadPool() {
        // At least two threads even on one core: one core gives 2, eight cores give 8.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Shared by every thread the factory makes, so names keep rising (TM-pool-3 and on) as
        // timed-out threads are replaced.
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TM-pool-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
        executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Without this the core threads would never end; with it each one ends after 30 idle
        // seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
