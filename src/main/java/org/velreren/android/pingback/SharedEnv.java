/*
 * Keeps one process-wide holder for shared pingback services, built lazily by getInstance with
 * double-checked locking. It holds a ScheduleManager, the PingbackMonitor singleton, and a data
 * source that stays null until setPingbackDataSource is called. sendQosPingback forwards to
 * QosMonitor at most once.
 */
package org.velreren.android.pingback;

import android.support.annotation.Nullable;

import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.qos.QosMonitor;

class SharedEnv {

    /**
     * volatile lets a thread that reads this outside the lock see a fully constructed instance.
     */
    private static volatile SharedEnv sInstance;

    public static SharedEnv getInstance() {
        if (sInstance == null) {
            synchronized (SharedEnv.class) {
                if (sInstance == null) {
                    sInstance = new SharedEnv();
                }
            }
        }
        return sInstance;
    }

    private SharedEnv() {
        // ScheduleManager starts its own background handler thread, so it is created only once
        // with the singleton.
        this.mScheduleManager = new ScheduleManager();
        this.mPingbackMonitor = PingbackMonitor.getInstance();
        this.mPingbackDataSource = null;
    }

    private ScheduleManager mScheduleManager;
    private PingbackMonitor mPingbackMonitor;
    private PingbackDataSource mPingbackDataSource;

    /**
     * This returns null until setPingbackDataSource has run, so callers must check.
     */
    @Nullable
    PingbackDataSource getPingbackDataSource() {
        return this.mPingbackDataSource;
    }

    PingbackMonitor getPingbackMonitor() {
        return this.mPingbackMonitor;
    }

    ScheduleManager getScheduleManager() {
        return this.mScheduleManager;
    }

    /**
     * The flag is set only after sendPingback returns, so if that call throws, the next call tries
     * again.
     */
    private static boolean mQosPingbackSent;

    /**
     * Send Qos pingback by lazy
     */
    synchronized void sendQosPingback() {
        if (!mQosPingbackSent) {
            QosMonitor.getInstance().sendPingback();
            mQosPingbackSent = true;
        }
    }

    void setPingbackDataSource(PingbackDataSource dataSource) {
        this.mPingbackDataSource = dataSource;
    }
}
