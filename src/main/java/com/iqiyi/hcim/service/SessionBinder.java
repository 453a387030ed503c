/*
 * Registry shared across the process that receives session start, stop and error events from
 * IMService and passes each one to every registered connection callback. Callbacks live in a
 * HashSet, so adding the same object twice still gives one notification, and the delivery order is
 * unspecified. Registration is public, but only classes in this package can trigger notifications.
 */
package com.iqiyi.hcim.service;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.L;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public enum SessionBinder {

    INSTANCE,
    ;
    /**
     * Membership follows the callbacks' equals and hashCode.
     */
    private Set<ImConnectionCallback> mCallbacks = new HashSet<>();

    /**
     * Applies the action to each callback in turn on the caller's thread; an exception from one
     * callback stops the loop for the rest, and IMService catches it.
     */
    private void notifyIteration(CallbackAction<ImConnectionCallback> action) {
        Iterator<ImConnectionCallback> iterator = mCallbacks.iterator();
        while (iterator.hasNext()) {
            ImConnectionCallback callback = iterator.next();
            action.perform(callback);
        }
    }

    public void addCallback(ImConnectionCallback callback) {
        mCallbacks.add(callback);
    }

    void notifySessionError(final ImConnectionCallback.Code code) {
        L.d("SessionBinder notifySessionError, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<ImConnectionCallback>() {
            @Override
            public void perform(ImConnectionCallback callback) {
                callback.onSessionError(code);
            }
        });
    }

    void notifySessionStarted(final ImLoginInfo info, final ImDevice device) {
        L.d("SessionBinder notifySessionStarted, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<ImConnectionCallback>() {
            @Override
            public void perform(ImConnectionCallback callback) {
                callback.onSessionStart(info, device);
            }
        });
    }

    void notifySessionStopped() {
        L.d("SessionBinder notifySessionStopped, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<ImConnectionCallback>() {
            @Override
            public void perform(ImConnectionCallback callback) {
                callback.onSessionStop();
            }
        });
    }

    public void removeCallback(ImConnectionCallback callback) {
        mCallbacks.remove(callback);
    }
}
