/*
 * Routes RxJava's io scheduler onto the shared common thread pool. configureRxSchedulers wraps
 * that pool as a Scheduler and installs two RxJavaPlugins hooks, one for the initial io scheduler
 * and one applied on each Schedulers.io() lookup.
 */
package com.iqiyi.acg.runtime.threadpool;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class RxSchedulers
{
    public static void configureRxSchedulers() {
        final Scheduler scheduler = Schedulers.from(ThreadPools.getInstance().getCommonExecutor());
        // Created but not registered anywhere.
        new Callable<Scheduler>() {
            @Override
            public Scheduler call() throws Exception {
                return scheduler;
            }
        };
        RxJavaPlugins.setInitIoSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(final Callable<Scheduler> callable) {
                // Supplies RxJava's immediate scheduler as the initial io scheduler instead of the
                // default one.
                return io.reactivex.internal.schedulers.ImmediateThinScheduler.INSTANCE;
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(final Scheduler original) throws Exception {
                // Every Schedulers.io() call after this returns the pool-backed scheduler, so io
                // work such as Pingback2's event writing runs on the common pool.
                return scheduler;
            }
        });
    }
}
