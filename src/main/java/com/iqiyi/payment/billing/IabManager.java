/*
 * Runs in-app billing requests through one shared instance, and each request method first refuses
 * when the service is not connected or is busy. Accepted requests are wrapped in TaskRunner and
 * run on a lazily created cached thread pool, where they call IabRemote. Failures come back
 * through the dispatch helpers, which drop null listeners and run callbacks on the main thread.
 * launchPurchase records a pending request code, SKU and listener, which handleActivityResult
 * later matches against the incoming activity result.
 */
package com.iqiyi.payment.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.iqiyi.basepay.log.LogUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class IabManager {

    private Handler handler;
    private IabRemote remote;
    private ExecutorService executor;

    private boolean disposed;

    private boolean connected;

    private boolean busy;

    private IInAppBillingService service;

    private String pendingSku;
    private int pendingRequestCode;
    private LaunchListener pendingListener;
    private String pendingPayload;

    private IabManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once, with thread safety coming from class initialisation.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        final static IabManager INSTANCE = new IabManager();
    }

    public static IabManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isConnected() {
        return !disposed && connected && service != null;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean requestAction(final int requestCode, final String sku) {
        if (!isConnected() || isBusy()) {
            return false;
        }

        remote.queryPurchases(requestCode, sku);
        throw null;
    }

    /**
     * Wraps a task with start and end debug logs. An Exception from the task is logged and
     * swallowed, so the end log still prints and the pool thread carries on.
     */
    private class TaskRunner implements Runnable {

        String taskName;
        Runnable task;

        public TaskRunner(String taskName, Runnable task) {
            this.taskName = taskName;
            this.task = task;
        }

        @Override
        public void run() {
            LogUtil.logDebug("IabService", String.format("task %s start", taskName));
            try {
                task.run();

            } catch (Exception e) {
                LogUtil.logError(e);
            }
            LogUtil.logDebug("IabService", String.format("task %s end", taskName));
        }
    }

    /**
     * Creates the cached thread pool on first use, so threads are made on demand and reused when
     * idle. A rejected or failed submission is only logged, and that task never runs.
     */
    private void submitTask(String taskName, Runnable runnable) {
        try {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            TaskRunner runner = new TaskRunner(taskName, runnable);
            executor.submit(runner);

        } catch (Exception ex) {
            LogUtil.logError(ex);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // On the main looper the runnable runs inline, so a callback may fire before the
        // dispatching method returns; on any other thread it is posted through handler.
        if (Looper.myLooper() ==
                Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void queryPurchaseAsync(final String skuType, final ResultCallback<Purchase> callback,
                                   final PurchaseListener listener) {
        // The refusal calls the listener directly on the caller's thread with a default result.
        // Here listener must not be null, even though dispatchPurchaseResult tolerates null.
        if (!isConnected() || isBusy()) {
            listener.onPurchaseResult(PayResult.newBuilder()
                    .build());
            return;
        }

        submitTask("queryPurchaseAsync", new Runnable() {
            @Override
            public void run() {
                try {
                    remote.queryPurchaseHistory(skuType, callback);

                } catch (RemoteException e) {
                    LogUtil.logError(e);

                    // Background failures report a result whose data is the literal
                    // RemoteException or JSONException, matching the caught type, and it is
                    // delivered on the main thread.
                    dispatchPurchaseResult(listener, PayResult.newBuilder()
                            .setData("RemoteException")
                            .build());
                    return;

                } catch (JSONException e) {
                    dispatchPurchaseResult(listener, PayResult.newBuilder()
                            .setData("JSONException")
                            .build());
                    LogUtil.logError(e);
                    return;
                }
                throw null;
            }

        });

    }

    private void dispatchPurchaseResult(final PurchaseListener listener,
                                        final PayResult result) {
        if (listener == null) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(result);
            }
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsListener listener) {

        // Checks run in order: a refusal goes to onSkuError, and a null or empty SKU list is
        // answered at once with an empty list through onSkuDetails, with no task submitted. Both
        // fire synchronously on the caller's thread.
        if (!isConnected() || isBusy()) {
            listener.onSkuError(PayResult.newBuilder().build());
            return;

        } else if (skuList == null || skuList.isEmpty()) {
            listener.onSkuDetails(Collections.<SkuDetails>emptyList());
            return;
        }

        submitTask("querySkuDetails", new Runnable() {
            @Override
            public void run() {
                try {
                    remote.querySkuDetails(itemType, skuList);

                } catch (RemoteException e) {
                    LogUtil.logError(e);
                    dispatchSkuResult(listener, PayResult.newBuilder().build());
                    return;

                } catch (JSONException e) {
                    LogUtil.logError(e);
                    dispatchSkuResult(listener, PayResult.newBuilder().build());
                    return;
                }
                throw null;
            }
        });

    }

    private void dispatchSkuResult(final SkuDetailsListener listener, final PayResult payResult) {
        if (listener == null) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSkuError(payResult);
            }
        });
    }

    public void launchPurchase(final Activity activity, final int requestCode, final String sku,
                               final String developerPayload, final LaunchListener listener) {


        if (!isConnected() || isBusy()) {
            listener.onLaunchResult(PayResult.newBuilder().build());
            return;
        }

        submitTask("launchPurchase", new Runnable() {
            @Override
            public void run() {
                // The pending fields are written on the pool thread; handleActivityResult later
                // reads them to match and parse the purchase result.
                pendingRequestCode = requestCode;
                pendingSku = sku;
                pendingListener = listener;

                try {
                    remote.queryPurchaseHistory("inapp", new ResultCallback<Purchase>() {

                    });

                } catch (RemoteException|JSONException e) {
                    LogUtil.logError(e);
                    resetPending();
                    return;
                }
                throw null;
            }

            // Sends the pending listener a default result on the main thread, then clears all four
            // pending fields. This leaves pendingRequestCode at 0, so a later result with request
            // code 0 would still match.
            private void resetPending() {
                dispatchLaunchResult(pendingListener, PayResult.newBuilder().build());
                pendingSku = null;
                pendingRequestCode = 0;
                pendingListener = null;
                pendingPayload = null;
            }
        });
    }

    private void dispatchLaunchResult(final LaunchListener listener, final PayResult payResult) {
        if (listener == null) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onLaunchResult(payResult);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // A request code that differs from the pending one returns false so the caller can route
        // the result elsewhere; after resetPending, the pending code is 0.
        if (requestCode != pendingRequestCode) {
            return false;
        }

        if (isConnected()) {
            remote.parsePurchaseData(resultCode, pendingSku, intent, pendingPayload);
            throw null;

        } else {
            // When disconnected, the pending listener is called on the caller's thread with a null
            // result, so it must be set and must accept null; the method still returns true.
            pendingListener.onLaunchResult(null);
        }

        return true;
    }

    public void consumePurchaseAsync(final Purchase purchase, final ConsumeListener listener) {

        // Unlike the other refusals, this one goes through dispatchConsumeResult, so a null
        // listener is allowed and the callback runs on the main thread.
        if (!isConnected() || isBusy()) {
            dispatchConsumeResult(listener, PayResult.newBuilder().build());
            return;
        }

        submitTask("consumePurchase", new Runnable() {
            @Override
            public void run() {
                remote.consumePurchase(purchase);
                throw null;
            }
        });
    }

    private void dispatchConsumeResult(final ConsumeListener listener, final PayResult payResult) {
        if (listener == null) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResult(payResult);
            }
        });
    }

    public interface ConsumeListener {
        void onConsumeResult(PayResult result);
    }

    public interface PurchaseListener {
        void onPurchaseResult(PayResult result);
    }

    public interface LaunchListener {
        void onLaunchResult(PayResult result);
    }

    /**
     * onSkuDetails receives the empty list for an empty request; onSkuError receives refusals and
     * remote failures.
     */
    public interface SkuDetailsListener {

        void onSkuDetails(List<SkuDetails> skuDetails);

        void onSkuError(PayResult payResult);

    }

}
