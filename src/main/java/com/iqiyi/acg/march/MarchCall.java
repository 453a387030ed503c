/*
 * Runs one request through an interceptor chain, either on a shared cached thread pool or on the
 * calling thread, and wraps the outcome in a MarchResponse. execute submits the chain and blocks,
 * with or without a time limit, while enqueue submits it and later hands the response to a
 * listener. executeOnCaller and run dispatch the chain directly. Results arrive through complete,
 * which MarchManager.deliverResult calls after finding the call in its id map, so the pool paths
 * register the call first. The finished and cancelRequested flags are checked before each stage,
 * and complete or cancel release and drop the chain so later calls return early.
 */
package com.iqiyi.acg.march;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.iqiyi.acg.march.interceptor.Interceptor2;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MarchCall {
    /**
     * One lock serves every call; each chain callback makes its own Condition on it and keeps its
     * own released flag.
     */
    private static final Lock lock = new ReentrantLock();
    private MarchCallable chain;
    private long callId;
    private String componentId;
    /**
     * Written by complete, possibly from a pool thread, and read by the waiting loop in execute,
     * hence volatile.
     */
    private volatile MarchResult result;
    // 标识位, 当该值为true 时, 将不再执行 任务
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);
    private Future<String> future;
    private ResultListener2 callback;

    /**
     * A value above 0 is a wait limit in milliseconds for execute; 0 or less means it waits
     * without a limit.
     */
    private long timeout = -1;

    /**
     * True on the blocking paths and false after enqueue; complete calls the listener only when it
     * is false, because blocking callers build their own response.
     */
    private boolean executed;
    private boolean finished = false;
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;
    private FragmentManager fragmentManager;

    private MarchRequest request;

    private boolean logEnabled = false;

    static void startPool() {
        pool.onStart();
    }

    static void stopPool() {
        pool.onTerminate();
    }

    MarchCall(MarchRequest request, @NonNull List<Interceptor2> interceptors, long timeout) {
        this.request = request;
        log(" MarchCall.MarchRequest==> " + this.request);
        this.callId = request.getCallerId();
        this.componentId = request.getComponentId();
        this.timeout = timeout;
        // Logging is on only for async requests, and MarchManager.log still drops it unless debug
        // is enabled.
        this.logEnabled = request.isAsync();
        // The interceptor list is copied so later changes to the caller's list do not reach this
        // chain.
        this.chain = new MarchCallable(request, new ArrayList<Interceptor2>(interceptors), new MarchCallable.Callback2() {
            private Condition condition;
            private boolean released;

            @Override
            public void onSuccess() {
                log("tryLock");
                lock.lock();
                condition = lock.newCondition();
                try {
                    while (!released) {
                        condition.await();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onCancel() {
                log("releaseLock->" + this.condition);
                lock.lock();
                try {
                    released = true;
                    if (this.condition != null) {
                        this.condition.signal();
                        this.condition = null;
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public MarchResponse execute() {
        request.setData("execute");

        MarchCallable localChain = chain;

        // Nothing runs once the call has finished, been cancelled or lost its chain to complete or
        // cancel; the response wraps any stored result, and success means that result is non-null.
        if (isFinished() || isCancelRequested() || localChain == null) {
            return new MarchResponse(request, result, result != null);
        }

        startPool();
        executed = true;
        // Registering lets MarchManager.deliverResult and cancel find this call by its id while
        // the chain runs.
        MarchManager.registerCall(this.callId, this);

        long costTime = System.nanoTime();
        // Checked again because a cancel can land between the first check and registration.
        if (isFinished() || isCancelRequested()) {
            log("MarchCall.execute canceled before run:" + request);
            return new MarchResponse(request, result, result != null);
        }

        // For the default pool, isRunning is true when there is no live executor, so this branch
        // means there is nothing to submit to.
        if (isPoolUnavailable(pool)) {
            MarchManager.unregisterCall(this);

            return new MarchResponse(request, result, result != null);
        }

        ExecutorService executorService = pool.getExecutorService();

        if (executorService == null) {
            final MarchResponse response = new MarchResponse(request, null, false);
            this.result = null;
            markFinished();
            return response;
        }

        future = executorService.submit(localChain);
        // With a limit, the thread blocks for at most timeout ms; on expiry the task is
        // interrupted and the call is unregistered so a late result is not delivered. Either way,
        // the code below returns whatever result has arrived.
        if (timeout > 0) {
            if (result == null && !future.isDone() && !future.isCancelled()) {
                try {
                    //可阻塞当前线程，或超时执行
                    String futureResult = future.get(timeout, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    Future<String> localFuture = future;
                    if (localFuture != null) {
                        localFuture.cancel(true);
                    }
                    MarchManager.unregisterCall(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String futureResult = null;
            try {
                futureResult = future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //结果未返回时循环等待
            if (null == futureResult) {
                log("mFuture.get() == null ==> loop 5ms start");
                while (result == null
                        && !future.isDone()
                        && !future.isCancelled()
                        && !isFinished()
                        && !isCancelRequested()) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                log("mFuture.get() == null ==> loop 10ms stop == > " + result);
            }

            if (isFinished() || isCancelRequested()) {
                return new MarchResponse(request, result, result == null ? false : true);
            }
        }

        costTime = System.nanoTime() - costTime;
        log("execute.costTime(ms) = " + costTime / (1000L * 1000L));


        // The stored result is cleared once wrapped, so the call does not keep it after returning.
        MarchResponse marchResponse = new MarchResponse(request, result, result == null ? false : true);
        this.result = null;
        markFinished();
        return marchResponse;
    }

    public long getCallId() {
        return callId;
    }

    boolean isCancelRequested() {
        return cancelRequested.get();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Same checks as execute, but the chain runs on the caller's thread without the pool, and
     * release follows dispatch directly.
     */
    public MarchResponse executeOnCaller() {
        request.setData("lExecute");

        MarchCallable localChain = chain;

        if (isFinished() || isCancelRequested() || localChain == null) {
            return new MarchResponse(request, result, result != null);
        }

        executed = true;

        MarchManager.registerCall(this.callId, this);

        long costTime = System.nanoTime();
        if (isFinished() || isCancelRequested()) {
            log("MarchCall.lExecute canceled before run:" + request);
            return new MarchResponse(request, result, result != null);
        }

        // 直接在调用线程中执行
        localChain.dispatch();
        localChain.release();

        costTime = System.nanoTime() - costTime;
        log("get.costTime(ms) = " + costTime / (1000L * 1000L));

        MarchResponse marchResponse = new MarchResponse(request, result, result != null);
        this.result = null;
        markFinished();
        return marchResponse;
    }

    /**
     * onStart makes a new cached pool only when isRunning is true, which here means there is no
     * executor or it is shut down or terminated, so repeated startPool calls reuse a live pool.
     * onTerminate shuts the pool down and clears it, so the next onStart builds a fresh one.
     */
    static MarchExecutor defaultPool = new MarchExecutor() {
        private ExecutorService executorService;

        @Override
        public synchronized void onStart() {
            if (isRunning()) {
                executorService = Executors.newCachedThreadPool();
            }
        }

        @Override
        public ExecutorService getExecutorService() {
            return executorService;
        }

        @Override
        public void onTerminate() {
            executorService.shutdown();
            executorService = null;
        }

        @Override
        public boolean isRunning() {
            return executorService == null
                    || executorService.isShutdown()
                    || executorService.isTerminated();
        }
    };
    /**
     * Static and replaceable; execute and enqueue read it to start, check and submit.
     */
    static MarchExecutor pool = defaultPool;

    /**
     * Returns the payload only for a SUCCESS result; any other type, or no result, gives null. The
     * cast is unchecked, so a wrong T fails only where the caller assigns the value.
     */
    public <T> T executeAndGet() {
        request.setData("lExecuteAndGet");
        MarchResponse response = executeOnCaller();
        if (response == null) {
            return null;
        }

        MarchResult result = response.getResult();

        if (result != null && result.getType() == MarchResult.ResultType.SUCCESS) {
            return (T) result.getResult();
        } else
            return null;
    }

    /**
     * Dispatches on the caller's thread without registering in MarchManager's map, so
     * deliverResult finds this call by id only if another path registered it. A call that finished
     * or was cancelled during dispatch returns without release or markFinished.
     */
    public void run() {
        request.setData("run");
        MarchCallable localChain = chain;

        if (isFinished() || isCancelRequested() || localChain == null) {
            return;
        }
        executed = true;


        long costTime = System.nanoTime();
        localChain.dispatch();

        if (isFinished() || isCancelRequested()) {
            return;
        }

        localChain.release();

        costTime = System.nanoTime() - costTime;
        log("set.costTime(ms) = " + costTime / (1000L * 1000L));
        markFinished();
    }


    void markCancelled() {
        cancelRequested.set(true);
    }

    void markFinished() {
        finished = true;
    }

    /**
     * True when there is no executor object or when isRunning reports no live pool.
     */
    private static boolean isPoolUnavailable(MarchExecutor marchExecutor) {
        return marchExecutor == null || marchExecutor.isRunning();
    }

    /**
     * Returns true once the chain is submitted, and the listener then hears from complete; on
     * every false return the listener is never called.
     */
    public boolean enqueue(@NonNull final ResultListener2 listener) {
        request.setData("enqueue");
        MarchCallable localChain = chain;

        if (isFinished() || isCancelRequested() || localChain == null) {
            return false;
        }

        startPool();
        // False so that complete builds the response and calls the listener, since no thread waits
        // for it.
        executed = false;
        MarchManager.registerCall(this.getCallId(), this);

        this.callback = listener;

        if (isFinished() || isCancelRequested()) {
            log("MarchCall.enqueue canceled before run:" + request);
            return false;
        }

        if (isPoolUnavailable(pool)) {
            MarchManager.unregisterCall(this);
            return false;
        }


        ExecutorService executorService = pool.getExecutorService();
        if (executorService == null) {
            MarchManager.unregisterCall(this);
            return false;
        }

        future = executorService.submit(localChain);

        return true;
    }

    /**
     * Synchronized so two deliveries cannot interleave. The result is stored and the chain
     * released before the finished and cancelled checks, so even a call that will not report still
     * lets go of its chain.
     */
    synchronized void complete(@NonNull MarchResult result) {
        if (fragmentManager != null && fragmentCallbacks != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }

        MarchManager.removeActivity(callId);
        this.result = result;

        MarchCallable localChain = chain;
        if (localChain != null) {
            localChain.release();
            chain = null;
        }

        if (isFinished() || isCancelRequested()) {
            return;
        }
        // Only enqueue leaves executed false; blocking callers read result themselves, so for them
        // it is only stored here.
        if (!executed) {
            MarchResponse marchResponse = new MarchResponse(request, this.result, this.result != null);
            if (callback != null) {
                callback.onResult(marchResponse);
            }
            this.result = null;
            markFinished();
        }
        future = null;
    }


    /**
     * The cancel flag is set before the future is interrupted, so the waiting loops and later
     * entry points see it. The chain is released and dropped so no later path can run it.
     */
    void cancel() {
        if (fragmentManager != null && fragmentCallbacks != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
        MarchManager.removeActivity(callId);

        result = null;
        markCancelled();
        Future<String> localFuture = future;
        if (localFuture != null) {
            localFuture.cancel(true);
            future = null;
        }
        MarchCallable localChain = chain;
        if (localChain != null) {
            localChain.release();
            chain = null;
        }
    }

    /**
     * Messages are prefixed with component id and call id to tell concurrent calls apart.
     */
    private void log(String message) {
        if (logEnabled) {
            MarchManager.log("MarchCall", componentId + ":" + callId + " ==> " + message);
        }
    }



}
