/*
 * Public entry point for frozen-frame monitoring, gated on API level 16, where `Choreographer`
 * frame callbacks exist. `start` decides once whether this process is monitored and then starts
 * the singleton `FrozenFrameMonitorImpl` on the main thread. `enter` and `leave` forward page open
 * and close events to it. Every call swallows any `Throwable`, so monitoring failures never reach
 * the host app.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.velreren.qyapm.agent.android.QyApm;

import java.util.Random;

public class FrozenFrameMonitor {
    private static Random random = new Random();
    /**
     * Fixed once at class load; later calls check this instead of asking the platform again.
     */
    static final boolean frozenFrameMonitorSupport;

    static {
        frozenFrameMonitorSupport = (Build.VERSION.SDK_INT >= 16) ? true : false;
    }

    /**
     * Forwards a page-enter event; the implementation ignores it until `start` has run.
     */
    public static void enter(String traceName){
        try {
            if (frozenFrameMonitorSupport) {
                FrozenFrameMonitorImpl.enter(traceName);
            }
        } catch (Throwable t) {
        }
    }

    public static void leave(String traceName){
        try {
            if (frozenFrameMonitorSupport) {
                FrozenFrameMonitorImpl.leave(traceName);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * In debug builds monitoring is always on. Otherwise the agent must be started, both switches
     * set and the user sampled in. For example, with a rate of 5 and a base of 100, `rand` falls
     * in 0..99 and only 0..4 pass, roughly 5% of users. A rate of 0 skips sampling entirely.
     */
    public static void start(){
        try {
            boolean monitorActive = false;
            if(QyApm.isDebug()){
                monitorActive = true;
            }else {
                if(QyApm.isStarted()
                    && QyApm.isQyapmSwitch()
                    && QyApm.isFrozenFrameMonitorSwitch() ){
                    if(0 != QyApm.getFrozenFrameMonitorUserSamplingRate()){
                        // `nextInt` throws for a base of zero or less; the catch below absorbs it
                        // and monitoring stays off.
                        int rand = random.nextInt(QyApm.getFrozenFrameMonitorUserSamplingRateBase());
                        if(rand < QyApm.getFrozenFrameMonitorUserSamplingRate()){
                            monitorActive = true;
                        }
                    }
                }
            }

            if(monitorActive){
                if (frozenFrameMonitorSupport) {
                    // `Choreographer.getInstance()` returns the Choreographer of the calling
                    // thread's Looper. Posting here makes `start` run on the main thread, and if
                    // this is the first access to the singleton, it is built there too.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            FrozenFrameMonitorImpl.getInstance().start();
                        }
                    });
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Applies the same API-16 condition as the flag, read directly from `Build`.
     */
    public static void stop(){
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                FrozenFrameMonitorImpl.getInstance().stop();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
