/*
 * Registry shared across the process and fed by IMService. Connect and close events go to every
 * socket callback, while received data reaches only callbacks whose getBiz matches the packet's
 * biz. It also starts the separate push component by reflection when IMService runs in keep-alive
 * mode. Callbacks are held in a HashSet, so duplicates collapse into one and the notification
 * order is unspecified.
 */
package com.iqiyi.hcim.service;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public enum SocketBinder {

    INSTANCE,
    ;

    public interface Callback {

        void onDataReceived(byte[] data, long[] recvTime);

        void onSocketClosed();

        void onSocketClosedOnError(Throwable error);

        void onSocketConnected();

        /**
         * Routing key compared with the biz of each received packet; it does not filter connection
         * events.
         */
        int getBiz();
    }

    private Set<Callback> mCallbacks = new HashSet<>();

    /**
     * Loads the named class and invokes its public static startWork with the given parameter
     * types, passing null as the receiver. Any failure, whether a missing class, a missing method
     * or an exception thrown inside startWork, is logged and gives false.
     */
    private boolean invokeMethod(String clazz, Class[] paramTypes, Object[] params) {
        boolean success = false;
        try {
            Class<?> pushService = Class.forName(clazz);
            Method method = pushService.getMethod("startWork", paramTypes);
            method.invoke(null, params);
            success = true;
        } catch (Exception e) {
            L.w("SocketBinder invokeMethod: " + e);
        }
        return success;
    }

    /**
     * Used for connection events: applies the action to each callback on the caller's thread, and
     * one throwing callback stops the loop.
     */
    private void notifyIteration(CallbackAction<Callback> action) {
        Iterator<Callback> iterator = mCallbacks.iterator();
        while (iterator.hasNext()) {
            Callback callback = iterator.next();
            action.perform(callback);
        }
    }

    /**
     * Example: with callbacks reporting biz 1 and 2, data for biz 2 reaches only the second, and
     * data for a biz that no callback reports is dropped without any notice.
     */
    private void notifyIteration(int biz, CallbackAction<Callback> action) {
        Iterator<Callback> iterator = mCallbacks.iterator();
        while (iterator.hasNext()) {
            Callback callback = iterator.next();
            if (callback.getBiz() == biz) {
                action.perform(callback);
            }
        }
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /**
     * The same data and receive-time arrays are handed to every matching callback.
     */
    void notifyDataReceived(int biz, final byte[] data, final long[] recvTimes) {
        L.d("SocketBinder notifyDataReceived, callback size: " + mCallbacks.size());
        notifyIteration(biz, new CallbackAction<Callback>() {
            @Override
            public void perform(Callback callback) {
                callback.onDataReceived(data, recvTimes);
            }
        });
    }

    void notifySocketClosed() {
        L.d("SocketBinder notifySocketClosed, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<Callback>() {
            @Override
            public void perform(Callback callback) {
                callback.onSocketClosed();
            }
        });
    }

    void notifySocketClosedOnError(final Throwable error) {
        L.d("SocketBinder notifySocketClosedOnError, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<Callback>() {
            @Override
            public void perform(Callback callback) {
                callback.onSocketClosedOnError(error);
            }
        });
    }

    void notifySocketConnected() {
        L.d("SocketBinder notifySocketConnected, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<Callback>() {
            @Override
            public void perform(Callback callback) {
                callback.onSocketConnected();
            }
        });
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Calls startWork(Context, boolean) with the SDK context and true. It tries the
     * PushServiceManager class first and the ImPushServiceManager class only when that call fails;
     * if both fail, only the logged warnings remain.
     */
    public void startPushWork() {
        L.d("SocketBinder startPushWork");
        String clazz = "com.iqiyi.impushservice.manager" + ".PushServiceManager";
        Class[] params = new Class[]{Context.class, boolean.class};
        Object[] result = new Object[]{
                HCSDK.INSTANCE.getSDKContext(),
                true
        };

        if (!invokeMethod(clazz, params, result)) {
            clazz = "com.iqiyi.impushservice.manager" + ".ImPushServiceManager";
            invokeMethod(clazz, params, result);
        }
    }
}
