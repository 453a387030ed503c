/*
 * Runs a per-second countdown on the handler's thread and reports each remaining value to a
 * listener held weakly, so the handler does not keep that listener reachable. Some other caller
 * sends message 1 to start it, and each tick posts the next one a second later. Message 2 resets
 * the count to 60, cancels the pending tick and reports that the countdown finished.
 */
package com.iqiyi.pbui.lite;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountDownHandler extends Handler {

    /**
     * Seconds still to count. It starts at 60 and goes back to 60 after the countdown finishes or
     * is stopped; setRemainingSeconds can change it before a start.
     */
    private int remainingSeconds = 60;

    private WeakReference<CountDownListener> listenerRef;

    public CountDownHandler(CountDownListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void setRemainingSeconds(int seconds) {
        remainingSeconds = seconds;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: { // one second elapsed
                if (remainingSeconds > 0) {
                    if (listenerRef.get() != null) {
                        // The count is decremented before it is reported, so a start from 60
                        // reports 59 first and 0 last. If the listener has been collected, no next
                        // tick is posted and the countdown stops without a finish callback.
                        listenerRef.get().onCountDownTick(--remainingSeconds);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    if (listenerRef.get() != null)
                        listenerRef.get().onCountDownFinished();
                    // Resets the count so the next message 1 counts a full 60 seconds again.
                    remainingSeconds = 60;
                }
                break;
            }
            case 2: { // reset and stop the count down
                remainingSeconds = 60;
                // Drops any queued tick so that a stop takes effect at once.
                removeMessages(1);
                if (listenerRef.get() != null)
                    listenerRef.get().onCountDownFinished();
            }
        }
        super.handleMessage(msg);
    }

    public interface CountDownListener {

        void onCountDownTick(int seconds);

        /** The count reached 0 or was stopped; a page with nothing to re-enable leaves it. */
        default void onCountDownFinished() {
        }
    }
}
