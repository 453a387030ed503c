/*
 * Routes RxJava's IO scheduler onto the common executor from ThreadPools by installing two
 * RxJavaPlugins hooks; only the IO hooks are set, so the other built-in schedulers keep their
 * defaults.
 */
package com.iqiyi.acg.runtime.threadpool;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class RxJavaThreadUtil {

    /**
     * Installs RxJava scheduler hooks so that scheduled work runs on the app's own thread pool.
     */
    public static void overrideRxSchedulers(){
        final Scheduler
                scheduler = Schedulers.from(ThreadPools.getInstance().getCommonExecutor());

        Callable<Scheduler> callable = new Callable<Scheduler>() {
            @Override
            public Scheduler call() throws Exception {
                return scheduler;
            }
        };
        // The init handler returns an immediate scheduler without calling the supplied callable,
        // so the default IO thread pool is never built.
        io.reactivex.plugins.RxJavaPlugins.setInitIoSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(Callable<Scheduler> schedulerCallable) {
                return io.reactivex.internal.schedulers.ImmediateThinScheduler.INSTANCE;
            }
        });


        // From here on, each Schedulers.io() lookup returns the executor-backed scheduler captured
        // above.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler1) throws Exception {
                return scheduler;
            }
        });
    }
}
