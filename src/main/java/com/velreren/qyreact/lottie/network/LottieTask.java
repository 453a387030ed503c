/*
 * Starts the load once, on a shared thread pool, as soon as the task is built, stores the outcome,
 * then posts delivery to the main thread. Listeners added before that delivery are called from
 * notifyListeners. Listeners added after the outcome is stored are called at once on the caller's
 * thread and are also kept in their list.
 */
package com.velreren.qyreact.lottie.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A composition load run on a background thread; its listeners hear the result (or the failure)
 * on the main thread, also when they are added after it arrived.
 */
public class LottieTask<T> {
    /**
     * A cached pool shared by all tasks: it reuses idle threads and creates new ones when all of
     * them are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final List<LottieListener<T>> successListeners = new ArrayList<LottieListener<T>>();
    private final List<LottieListener<Throwable>> failureListeners = new ArrayList<LottieListener<Throwable>>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so the main thread and addListener see the outcome written on the worker thread.
     */
    private volatile LottieResult<T> result;

    public LottieTask(final Callable<LottieResult<T>> runnable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LottieResult<T> outcome;
                try {
                    outcome = runnable.call();
                } catch (Throwable e) {
                    outcome = new LottieResult<T>(e);
                }
                setResult(outcome);
            }
        });
    }

    private void setResult(LottieResult<T> outcome) {
        result = outcome;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners();
            }
        });
    }

    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        // The immediate call happens only when a value exists; a stored failure leaves success
        // listeners uncalled.
        if (result != null && result.getValue() != null) {
            listener.onResult(result.getValue());
        }
        successListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> removeListener(LottieListener<T> listener) {
        successListeners.remove(listener);
        return this;
    }

    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        if (result != null && result.getException() != null) {
            listener.onResult(result.getException());
        }
        failureListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> removeFailureListener(LottieListener<Throwable> listener) {
        failureListeners.remove(listener);
        return this;
    }

    private synchronized void notifyListeners() {
        LottieResult<T> outcome = result;
        if (outcome == null) {
            return;
        }
        if (outcome.getValue() != null) {
            // It iterates over a copy, so a listener may remove itself during its callback without
            // a ConcurrentModificationException.
            for (LottieListener<T> listener : new ArrayList<LottieListener<T>>(successListeners)) {
                listener.onResult(outcome.getValue());
            }
        } else {
            // An outcome with neither a value nor an exception counts as a failure and is reported
            // as IllegalStateException "no composition".
            Throwable failure = outcome.getException() != null ? outcome.getException()
                    : new IllegalStateException("no composition");
            for (LottieListener<Throwable> listener : new ArrayList<LottieListener<Throwable>>(failureListeners)) {
                listener.onResult(failure);
            }
        }
    }
}
