/*
 * Runs the connection heartbeat and the periodic upkeep tied to it. startPingTask picks a
 * schedule: a fixed 5 s loop when the config resource is "tv", a fixed 20 s loop when the business
 * is "cola", and otherwise a dynamic loop whose period follows HeartbeatState. Each tick pings
 * through the current HeartbeatState and records the heartbeat time, then handleOther uses the
 * ping count to trigger pingback upload, time sync and a connection-age check. The dynamic loop's
 * state (dynamicCommand, scheduledFuture, lastHeartbeatPeriod) is shared between the scheduler
 * thread and the onStateChanged callback. One-shot pings run on a separate cached pool.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.SystemClock;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 心跳
 */
public enum HCPing implements HeartbeatState.HeartbeatCallback{

    INSTANCE;

    /**
     * Tick run by the dynamic scheduler; assigned in startDynamicHeartbeatThread, and
     * cancelAndRestart schedules nothing while it is still null.
     */
    private Runnable dynamicCommand;
    private ScheduledExecutorService dynamicHeartbeatExecutor;
    private ScheduledExecutorService stableHeartbeatExecutor;
    /**
     * Period in seconds the dynamic loop was last set up with; each tick compares it with
     * HeartbeatState to notice a period change.
     */
    private long lastHeartbeatPeriod;
    /**
     * Handle of the current dynamic fixed-rate loop, cancelled before a new loop is scheduled so
     * the old one stops.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Both flags are set and cleared inside the same handleOther call; they only carry the
     * decision from the count checks to the action steps.
     */
    private boolean needSyncTime;
    private boolean needCheckDuration;

    private ExecutorService instantHeartbeatExecutor;

    /**
     * Registering in the constructor hooks the listener up the first time INSTANCE is touched,
     * before any loop is started.
     */
    HCPing(){
        HeartbeatState.setOnStateChangedListener(this);
    }

    /**
     * A period of zero or less is ignored outright, which also keeps scheduleAtFixedRate from
     * rejecting it, and the current loop keeps running. cancel(false) lets a tick already in
     * progress finish. If the executor or command do not exist yet, nothing new is scheduled.
     */
    private void cancelAndRestart(long initialDelay, long period) {
        if (period > 0) {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(false);
            }
            if (dynamicHeartbeatExecutor != null && dynamicCommand != null) {
                scheduledFuture = dynamicHeartbeatExecutor.scheduleAtFixedRate(dynamicCommand, initialDelay, period, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Pool for one-shot pings; threads are created on demand and named "Heartbeat-single", and the
     * pool is built lazily on first use.
     */
    private ExecutorService getInstantHeartbeatExecutor() {
        if (instantHeartbeatExecutor == null) {
            L.d("HCPing getInstantHeartbeatExecutor, new executor.");
            instantHeartbeatExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Heartbeat-single");
                }
            });
        }
        return instantHeartbeatExecutor;
    }

    /**
     * Guards against starting twice in quick succession. Example: stored create time 10,000 ms,
     * now 11,500 ms, so duration is 1,500 and the result is true. A negative duration, such as a
     * stored value larger than the elapsedRealtime clock after a reboot, counts as not crazy.
     */
    private boolean isDaemonCrazy(Context context) {
        long systemTime = SystemClock.elapsedRealtime();
        long lastServiceCreateTime = HCPrefUtils.getLastServiceCreateTime(context);
        long duration = systemTime - lastServiceCreateTime;
        return duration < TimeUnit.SECONDS.toMillis(2) && duration >= 0;
    }

    /**
     * Count-based upkeep. Example: count 55 is a multiple of 5 and 11, so pingbacks upload and
     * time syncs. Count 115 (5 × 23) uploads and checks connection age. Count 0 triggers all
     * three.
     */
    private void handleOther() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        int currentCount = HeartbeatState.getPingCount();
        if (currentCount % 5 == 0) {
            PingbackStore.INSTANCE.batchUpload();
        }
        if (currentCount % 11 == 0) {
            needSyncTime = true;
        }
        if (currentCount % 23 == 0) {
            needCheckDuration = true;
        }
        if (needSyncTime) {
            StandardTimeUtils.sync(context);
            needSyncTime = false;
        }
        if (needCheckDuration) {
            checkConnDuration(context);
            needCheckDuration = false;
        }
    }

    /**
     * Runs only in the background. It forces a reconnect when the stored connect start is at least
     * a day old, or lies in the future on the elapsedRealtime clock (negative duration). Example:
     * started 30 hours ago, 30 h ≥ 24 h, so it restarts. Started 5 hours ago, so it returns.
     */
    private void checkConnDuration(Context context) {
        /* 判断前台 */
        if (HCTools.isRunningForeground(context)) {
            L.d("HCPing checkConnDuration, isRunningForeground, return.");
            return;
        }

        /* 判断时间 */
        long startTime = HCPrefUtils.getConnectStartTime(context);
        long duration = SystemClock.elapsedRealtime() - startTime;
        if (duration >= 0 && duration < TimeUnit.DAYS.toMillis(1)) {
            return;
        }

        QuillHelper.writeLog("HCPing checkConnDuration, will asyncRestart.");

        // The current connection is dropped before HCLogin is asked to restart.
        Connector.INSTANCE.disconnect();
        HCLogin.INSTANCE.asyncRestart();
    }

    /**
     * Builds the single-thread scheduler once. Each call replaces dynamicCommand and goes through
     * cancelAndRestart, so repeated calls replace the loop instead of adding one. If the state's
     * period is not positive, no loop is scheduled.
     */
    private void startDynamicHeartbeatThread(long initialDelay) {
        if (dynamicHeartbeatExecutor == null) {
            L.d("HCPing startDynamicHeartbeatThread, new executor.");
            dynamicHeartbeatExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "dynamic-heartbeat");
                }
            });
        }

        lastHeartbeatPeriod = HeartbeatState.getState().getPeriodSeconds();
        dynamicCommand = new Runnable() {
            @Override
            public void run() {
                try {
                    HeartbeatState state = HeartbeatState.getState();
                    // 周期变化时按新周期重新调度
                    if (lastHeartbeatPeriod != state.getPeriodSeconds()) {
                        // On a change this tick only reschedules and sends no ping; the new loop
                        // runs at once with zero delay and pings then. Example: period 30 to 60 s,
                        // this run reschedules (0, 60), and the immediate next run pings.
                        lastHeartbeatPeriod = state.getPeriodSeconds();
                        cancelAndRestart(0, state.getPeriodSeconds());
                    } else {
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        sendHeartbeat(context);
                        handleOther();
                    }
                } catch (Exception e) {
                    L.e("HCPing startHeartbeatLoop", e);
                }
            }
        };
        cancelAndRestart(initialDelay, lastHeartbeatPeriod);
    }

    /**
     * Fixed-period loop that ignores HeartbeatState's period. Its future is not stored, so
     * onStateChanged and cancelAndRestart never touch it.
     */
    private void startStableHeartbeatThread(long initialDelay, long period) {
        if (stableHeartbeatExecutor == null) {
            L.d("HCPing startDynamicHeartbeatThread, new executor.");
            stableHeartbeatExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "stable-heartbeat");
                }
            });
        }

        stableHeartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = HCSDK.INSTANCE.getSDKContext();
                    sendHeartbeat(context);
                    handleOther();
                } catch (Exception e) {
                    L.e("HCPing startStableHeartbeatThread", e);
                }
            }
        }, initialDelay, period, TimeUnit.SECONDS);
    }

    /**
     * Pings on the pool thread, and only when the app is in the foreground with the screen on;
     * otherwise it does nothing.
     */
    public void checkActive(final Context context) {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                L.d("HCPing checkActive.");
                if (HCTools.isRunningForeground(context) && HCTools.isScreenOn(context)) {
                    HeartbeatState.sendPingPacket();
                }
            }
        });
    }

    /**
     * Each call starts a new thread. Relogin happens only for state 6002. The last heartbeat time
     * is recorded in every case.
     */
    public void checkConnState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int connectState = ConnState.getInstance().getState();
                if (connectState == 6002) {
                    HCLogin.getInstance().relogin(null);
                }
                HCPrefUtils.setLastHeartbeatTime(HCSDK.getInstance().getSDKContext(), SystemClock.elapsedRealtime());
            }
        }, "HCPing-connState").start();
    }

    /**
     * Reschedules at once with zero delay, but lastHeartbeatPeriod is left unchanged. Example:
     * stored 30, new 60, so this reschedules (0, 60), the first tick sees 30 ≠ 60 and reschedules
     * again, and the run after that pings. Configurations that use the stable loop have no dynamic
     * executor, so this call has no effect there.
     */
    @Override
    public void onStateChanged(HeartbeatState state) {
        cancelAndRestart(0, state.getPeriodSeconds());
    }

    @Deprecated
    public void sendHeartbeat() {
        sendOnChildThread();
    }

    /**
     * Unlike sendHeartbeat(Context), this calls HeartbeatState.sendPingPacket and does not record
     * the last heartbeat time; it returns without waiting.
     */
    public void sendOnChildThread() {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HeartbeatState.sendPingPacket();
            }
        });
    }

    /**
     * A second call within 2 s of the stored create time returns before anything is scheduled. If
     * the guard itself throws, the error is logged and scheduling still goes ahead, with the
     * create time possibly not stored.
     */
    public void startPingTask() {
        try {
            Context context = HCSDK.INSTANCE.getSDKContext();
            if (isDaemonCrazy(context)) {
                L.d("HCPing startPingTask, crazy daemon...");
                return;
            }

            long systemTime = SystemClock.elapsedRealtime();
            HCPrefUtils.setLastServiceCreateTime(context, systemTime);
        } catch (Exception e) {
            L.e("HCPing startPingTask", e);
        }

        HCConfig config = HCSDK.INSTANCE.getConfig();
        String resource = config.getResource();
        String business = config.getBusiness();
        // Resource is checked first, so a "tv" resource with business "cola" still gets the 5 s
        // loop.
        if ("tv".equals(resource)) {
            startStableHeartbeatThread(5, 5);
        } else if ("cola".equals(business)) {
            startStableHeartbeatThread(20, 20);
        } else {
            startDynamicHeartbeatThread(5);
        }
    }

    /**
     * The last heartbeat time is stored only when ping() returns normally. Throwable is caught, so
     * even errors are logged rather than reaching the scheduler.
     */
    public void sendHeartbeat(Context context) {
        try {
            HeartbeatState.getState().ping();
            HCPrefUtils.setLastHeartbeatTime(context, SystemClock.elapsedRealtime());
        } catch (Throwable e) {
            L.e("HCPing sendHeartbeat", e);
        }
    }

}
