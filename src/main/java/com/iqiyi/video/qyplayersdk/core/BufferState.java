/*
 * Holds two buffering flags. waiting is only set and read back in this class. ready is checked by
 * BigCoreCallback.OnWaiting, which holds back buffering events until a non-waiting event clears
 * the flag. resetToReady sets both flags at once.
 */
package com.iqiyi.video.qyplayersdk.core;

public class BufferState {
    private boolean waiting;
    private boolean ready;

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void resetToReady() {
        waiting = false;
        ready = true;
    }

    public void onWaitingChanged(boolean state) {

    }

    public boolean isWaiting() {
        return waiting;
    }

    public void markReady() {
        ready = true;
    }
}
