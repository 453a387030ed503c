package org.velreren.android.pingback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;

/**
 * Keeps a sorted list of wall-clock target times for delayed pingbacks and drives a single pending
 * MSG_TIME_UP alarm on a background handler thread; MSG_SWEEPING is scheduled separately and is
 * never cleared by cancel().
 */
class ScheduleManager {
    private static final String TAG = "PingbackManager.ScheduleManager";

    private static final int MSG_TIME_UP = 1;
    private static final int MSG_SWEEPING = 2;

    // 5s
    private static final long MIN_INTERVAL = 5 * 1000;

    private Handler mHandler;
    private LinkedList<Long> mTargetTimeList = new LinkedList<>();

    ScheduleManager() {
        HandlerThread thread = new HandlerThread("pb-delay-handler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mHandler = new DelayHandler(thread.getLooper());
    }

    private void cancel() {
        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, "Removing previous messages...");
        }
        mHandler.removeMessages(MSG_TIME_UP);
    }

    private void scheduleNextDeliverAt(long time) {
        long delta = time - System.currentTimeMillis();

        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, "Schedule next alarm: ", time, "(", delta, ")");
        }

        // The wall-clock delta is converted to the uptime clock, so a change of system time after
        // scheduling does not move the alarm; a past target gives a negative delta and fires at
        // once. The target is carried in msg.obj for the handler.
        mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_TIME_UP, time),
                SystemClock.uptimeMillis() + delta);
    }

    /**
     * Drop the targets of <code>mTargetTimeList</code> that are not later
     * than now + 500ms.
     *
     * @return the first remaining target, now + 500ms + 2s if all targets
     * were dropped, 0 if the list was already empty.
     */
    private long trimToNow() {
        // The 500ms slack treats targets about to fire as already due, so they are dropped rather
        // than scheduled a few milliseconds out.
        long targetTime, now = System.currentTimeMillis() + 500;
        while (!mTargetTimeList.isEmpty()) {
            targetTime = mTargetTimeList.getFirst();
            if (targetTime > now) {
                return targetTime;
            }

            mTargetTimeList.removeFirst();
            if (mTargetTimeList.isEmpty()) {
                // When every target was due, the alarm is still set 2s ahead so those overdue
                // targets get one delivery pass.
                return now + 1000 * 2;
            }
        }

        return 0;
    }

    /**
     * Add new target timestamp to the <code>mTargetTimeList</code>,
     * and reset the schedule.
     * <br/><strong>Only ensure thread safe for basic operations.</strong>
     *
     * @param newTargetTime new target timestamp.
     */
    public synchronized void add(long newTargetTime) {
        // -1 means "head unchanged"; only a positive value triggers an immediate reschedule.
        long reschedule = -1;

        if (mTargetTimeList.isEmpty()) {
            mTargetTimeList.addFirst(newTargetTime);
            reschedule = newTargetTime;
        } else {
            long oldHeadTime = mTargetTimeList.getFirst();
            long windLimit = oldHeadTime + MIN_INTERVAL;
            // Example with head 20000: 14000 becomes the new head, 20000 replaces it when within
            // 20001..25000, 30000 is appended. Times from 15000 to 20000 are silently dropped
            // because the head alarm already covers them.
            if (newTargetTime < oldHeadTime - MIN_INTERVAL) {
                // if the new time is 5s (more) earlier than the oldest,
                // add to head and reset alarm.
                mTargetTimeList.addFirst(newTargetTime);
                reschedule = newTargetTime;
            } else if (newTargetTime > oldHeadTime) {
                if (newTargetTime <= windLimit) {
                    // if the new time is later than the oldest and
                    // fits in 5s window, replace the head and reset alarm.
                    mTargetTimeList.removeFirst();
                    mTargetTimeList.addFirst(newTargetTime);
                    reschedule = newTargetTime;
                } else {
                    // A target beyond the head's 5s window does not move the earliest alarm, so
                    // the existing schedule is kept.
                    if (mTargetTimeList.size() == 1) {
                        mTargetTimeList.addLast(newTargetTime);
                        // no need to reset alarm.
                    } else {
                        long oldLastTime = mTargetTimeList.getLast();
                        long newWindLimit = oldLastTime + MIN_INTERVAL;

                        // This relies on the list being sorted; a time between the head window and
                        // 5s before the last entry is appended and the list is then re-sorted.
                        if (newTargetTime < oldLastTime - MIN_INTERVAL) {
                            // if the new time is 5s (more) earlier than the old last record
                            // and later than the head, insert
                            mTargetTimeList.addLast(newTargetTime);
                            Collections.sort(mTargetTimeList);
                            // no need to reset alarm.
                        } else if (newTargetTime > oldLastTime) {
                            if (newTargetTime <= newWindLimit) {
                                // if new time is later than old last record but within 5s of it
                                mTargetTimeList.removeLast();
                                mTargetTimeList.addLast(newTargetTime);

                                // no need to reset alarm.
                            } else {
                                mTargetTimeList.addLast(newTargetTime);
                                // Sorting keeps the head as the earliest target, which both
                                // trimToNow and stripAndReset rely on.
                                Collections.sort(mTargetTimeList);
                                // no need to reset alarm.
                            }
                        }
                    }
                }
            }
        }

        // With no new head, trimToNow may still find the current head already overdue and
        // reschedule past it.
        if (reschedule > 0) {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.v(TAG, "New targetTime added.");
            }

            cancel();
            scheduleNextDeliverAt(reschedule);
        } else {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.v(TAG, "No need to update alarm.");
            }

            reschedule = trimToNow();
            if (reschedule > 0) {
                cancel();
                scheduleNextDeliverAt(reschedule);
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(mTargetTimeList));
        }
    }

    void cancelAll() {
        cancel();
    }

    /**
     * Find the max targetTime for batch pingbacks and re-schedule alarm.
     *
     * @param pingbackList the batch pingbacks.
     */
    void findMaxToDelete(@NonNull List<Pingback> pingbackList) {
        // Only delayed pingbacks count; if none are delayed, max stays 0 and the alarm is left
        // untouched.
        long max = 0;
        for (Pingback p : pingbackList) {
            if (p.isDelay() && p.getSendTargetTimeMillis() > max) {
                max = p.getSendTargetTimeMillis();
            }
        }

        if (max > 0) {
            PingbackLog.v(TAG, "Update alarm to match the max targetTime: ", max);
            stripAndReset(max);
        }
    }

    @NonNull
    public Handler getHandler() {
        return mHandler;
    }

    public void scheduleNextDbSweeping() {
        mHandler.removeMessages(MSG_SWEEPING);
        mHandler.sendEmptyMessageDelayed(MSG_SWEEPING, PingbackConfig.getDbSweepDeliverInterval());
    }

    /**
     * Remove all targets not later than ts (or now, if later) and schedule
     * the alarm to the first remaining target.
     *
     * @param ts the target timestamp, usually the max targetTime of the
     *           batch pingbacks.
     */
    synchronized void stripAndReset(long ts) {
        // The alarm is cleared first, so an empty list leaves no MSG_TIME_UP pending.
        cancel();
        if (mTargetTimeList.isEmpty()) {
            return;
        }

        // 'ts' is not earlier than current time.
        long now = System.currentTimeMillis();
        // Clamping to now also drops targets that already expired, so no overdue alarm is
        // rescheduled.
        if (ts < now) {
            ts = now;
        }

        Iterator<Long> itr = mTargetTimeList.iterator();
        while (itr.hasNext()) {
            long time = itr.next();
            if (time > ts) {
                // Because the list is sorted, the first later target is the next alarm and
                // everything after it is kept.
                scheduleNextDeliverAt(time);
                break;
            }

            itr.remove();
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Current queued timestamp: ", String.valueOf(mTargetTimeList));
        }
    }

    private static final class DelayHandler extends Handler {
        @Nullable
        private PingbackManagerInternal getPingbackManager() {
            IPingbackManager pingbackManagerBase = PingbackManager.getDefault();
            if (pingbackManagerBase instanceof PingbackManagerInternal) {
                return (PingbackManagerInternal) pingbackManagerBase;
            }
            return null;
        }

        private void handleDelay(Message msg) {
            // only do delay pingback deliver if network is available
            if (!PingbackNetworkUtils.isNetAvailable(PingbackContextHolder.getContext())) {
                return;
            }

            Long scheduledTime = (Long) msg.obj;
            // A missing target time falls back to now, so delivery still proceeds.
            if (scheduledTime == null) {
                scheduledTime = System.currentTimeMillis();
            }

            PingbackManagerInternal pm = getPingbackManager();
            if (pm != null) {
                pm.handlePingbackScheduled(scheduledTime);
            }
        }

        private void handleSweeping() {
            // only do db sweeping if network is available
            if (!PingbackNetworkUtils.isNetAvailable(PingbackContextHolder.getContext())) {
                return;
            }

            PingbackManagerInternal pm = getPingbackManager();
            if (pm != null) {
                pm.handlePingbackDbSweeping();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_UP:
                    handleDelay(msg);
                    break;
                case MSG_SWEEPING:
                    handleSweeping();
                    break;
                default:
                    break;
            }
        }

        private DelayHandler(Looper loop) {
            super(loop);
        }
    }
}
