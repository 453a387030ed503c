/*
 * Keeps an ordered list of lifecycle observers and forwards each host lifecycle event to them in
 * the order they were added. Destroy is the terminal event: each observer is removed right after
 * its onDestroy, so the list ends empty.
 */
package org.velreren.video.module.splashscreen;

import com.velreren.baselib.utils.ExternalLogger;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.v2.exception.MMRuntimeException;

public class LifecycleObservable {

    /**
     * Duplicates are allowed, so an observer added twice gets every event twice; no locking is
     * done anywhere in this class.
     */
    private List<LifecycleObserver> mLifecycleObserverList = new ArrayList<>();

    public void addObserver(LifecycleObserver observer) {
        if (observer != null) {
            mLifecycleObserverList.add(observer);
        } else {
            // A null observer is reported instead of stored, so the notify loops never meet null.
            ExternalLogger.reportError(new MMRuntimeException("invalid observable"), "Lifecycle addObserver");
        }
    }

    public void notifyCreated() {
        // Iterates the live list, so an observer that adds or removes observers from its callback
        // makes the ArrayList iterator throw ConcurrentModificationException.
        for(LifecycleObserver observer : mLifecycleObserverList) {
            observer.onCreate();
        }
    }

    public void notifyDestroyed() {
        // iterate over a copy, observers are removed from the list inside the loop
        for(LifecycleObserver observer : new ArrayList<>(mLifecycleObserverList)) {
            observer.onDestroy();
            removeObserver(observer);
        }
    }

    public void notifyPaused() {
        for(LifecycleObserver observer : mLifecycleObserverList) {
            observer.onPause();
        }
    }

    public void notifyRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for(LifecycleObserver observer : mLifecycleObserverList) {
            observer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void notifyResumed() {
        for(LifecycleObserver observer : mLifecycleObserverList) {
            observer.onResume();
        }
    }

    public void notifyStarted() {
        for(LifecycleObserver observer : mLifecycleObserverList) {
            observer.onStart();
        }
    }

    public void notifyStoped() {
        for(LifecycleObserver observer : mLifecycleObserverList) {
            observer.onStop();
        }
    }

    /**
     * Removes only the first equal entry; an observer that is not in the list is ignored.
     */
    public void removeObserver(LifecycleObserver observer) {
        mLifecycleObserverList.remove(observer);
    }
}
