/*
 * Posts messages to an Android Handler from java.util.Timer threads, either as a one-shot delayed
 * message or as a repeating countdown. All state is static, so there is at most one delay task and
 * one countdown task at a time. Starting either kind replaces the previous task of that kind, and
 * the cancel methods stop it and reset the shared counter. Both kinds post a Message with what set
 * to 4096, and only the countdown message also carries the remaining count in obj.
 */
package com.iqiyi.basepay.timer;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付定时器
 */

public class PayTimer {

    private static TimerTask delayTask;

    private static TimerTask countdownTask;

    private static Timer delayTimer;

    private static Timer countdownTimer;

    /**
     * Shared by both cancel methods, so cancelling either kind resets it to 0.
     */
    private static int countdown = 0;

    public static void cancelAll() {
        cancelDelay();
        cancelCountdown();
    }

    public static void cancelDelay() {
        try {
            // The timer is cancelled as well as the task, which stops its background thread; any
            // exception is logged rather than thrown.
            if (delayTask != null) {
                delayTask.cancel();
                delayTask = null;
                delayTimer.cancel();
                countdown = 0;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public static void cancelCountdown() {
        try {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
                countdownTimer.cancel();
                countdown = 0;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * The task calls sendMessage from the Timer thread, which queues the message on the handler's
     * own thread. A negative delay makes Timer.schedule throw IllegalArgumentException.
     */
    public static void sendDelayed(int delay, Handler handler) {
        if (delayTask != null) {
            delayTask.cancel();
            delayTask = null;
            delayTimer.cancel();
        }

        delayTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 4096;
                handler.sendMessage(message);
            }
        };

        Timer timer = new Timer();
        delayTimer = timer;
        timer.schedule(delayTask, delay);
    }

    public static void startCountdown(int delay, int period, int sumCountdown, Handler handler) {
        // Timer.schedule rejects a non-positive period, so such calls return without touching a
        // running countdown.
        if (period <= 0) {
            return;
        }

        countdown = sumCountdown;

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
            countdownTimer.cancel();
        }

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The count drops by one per tick, and the first tick comes after delay. With
                // sumCountdown 3 the messages carry 2, 1, 0, then -1 and onward, because nothing
                // here stops the timer at zero. The caller has to call cancelCountdown.
                countdown--;
                Message message = new Message();
                message.what = 4096;
                message.obj = countdown;
                handler.sendMessage(message);
            }
        };

        Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(countdownTask, delay, period);
    }

}
