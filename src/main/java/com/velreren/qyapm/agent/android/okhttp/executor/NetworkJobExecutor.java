/*
 * Builds a bounded executor for background monitoring jobs and exposes it as an ExecutorService.
 * newJobExecutor creates a ThreadPoolExecutor with one core thread, a maximum from
 * calculateBestThreadCount, a queue of 1024 waiting jobs, threads from DefaultThreadFactory, and a
 * rejection handler that only logs the tag. Every ExecutorService method of the wrapper forwards
 * unchanged to that pool.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import android.os.Process;
import android.support.annotation.NonNull;

import com.velreren.qyapm.agent.android.log.Logger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NetworkJobExecutor implements ExecutorService {

    /**
     * The pool built by newJobExecutor; the private constructor means instances come only from
     * that factory method.
     */
    private final ExecutorService delegate;

    private static final int DEFAULT_NETWORK_JOB_EXECUTOR_THREADS = 1;
    private static final int MAXIMUM_WAITING_JOBS = 1024;
    private static final int MAXIMUM_AUTOMATIC_THREAD_COUNT = 1;

    /**
     * Cached result shared by all executors; 0 means not yet computed.
     */
    private static volatile int bestThreadCount = 0;

    private NetworkJobExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }


    /**
     * Takes the processor count and caps it at MAXIMUM_AUTOMATIC_THREAD_COUNT, so on an 8-core
     * device min(1, 8) gives 1; since availableProcessors returns at least 1, the result is 1.
     */
    private static int calculateBestThreadCount() {
        if (bestThreadCount == 0) {
            bestThreadCount = Runtime.getRuntime().availableProcessors();
            bestThreadCount = Math.min(MAXIMUM_AUTOMATIC_THREAD_COUNT, bestThreadCount);
        }
        return bestThreadCount;
    }

    public static NetworkJobExecutor newJobExecutor(final String tag) {
        // With core and maximum both 1, the zero keep-alive has no effect, since core threads do
        // not time out by default. Once one job runs and 1024 wait, the next job goes to the
        // handler, which only logs, so it is dropped without an exception reaching the caller.
        return new NetworkJobExecutor(
                new ThreadPoolExecutor(
                        DEFAULT_NETWORK_JOB_EXECUTOR_THREADS,
                        calculateBestThreadCount(),
                        0,
                        TimeUnit.MILLISECONDS,
                        new ArrayBlockingQueue<Runnable>(MAXIMUM_WAITING_JOBS),
                        new DefaultThreadFactory(tag),
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                                Logger.d3("Rejected runnable type : " + tag);
                            }
                        }
                )
        );
    }


    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        delegate.execute(runnable);
    }

    @Override
    @NonNull
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> callables) throws InterruptedException {
        return delegate.invokeAll(callables);
    }

    @Override
    @NonNull
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> callables) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(callables);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    @NonNull
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    @NonNull
    public <T> Future<T> submit(@NonNull Callable<T> task) {
        return delegate.submit(task);
    }

    private static final class DefaultThreadFactory implements ThreadFactory {
        private static final int DEFAULT_PRIORITY = Process.THREAD_PRIORITY_BACKGROUND;
        /**
         * Counter appended to thread names, starting at 0; each pool has its own factory and
         * therefore its own counter.
         */
        private int threadNum;
        private String tag;

        public DefaultThreadFactory(String tag) {
            this.tag = tag;
        }

        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            Logger.d("Create qyapm-network-thread- + " + tag + threadNum);
            // With tag "biz", for example, the first thread is named "qyapm-net-biz0".
            Thread result = new Thread(runnable, "qyapm-net-" + tag + threadNum) {
                @Override
                public void run() {
                    // Process.setThreadPriority without a thread id applies to the calling thread,
                    // so it runs inside the new thread's run rather than in the factory, which
                    // runs on the thread that adds workers.
                    Process.setThreadPriority(DEFAULT_PRIORITY);
                    super.run();
                }
            };
            threadNum++;
            return result;
        }
    }

    @Override
    @NonNull
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    @NonNull
    public <T> Future<T> submit(@NonNull Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @Override
    @NonNull
    public Future<?> submit(@NonNull Runnable task) {
        return delegate.submit(task);
    }
}
