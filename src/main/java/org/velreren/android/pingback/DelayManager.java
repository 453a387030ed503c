/*
 * Keeps an ascending list of wall-clock send times for delayed pingbacks and arms a time-up
 * message for the earliest one, on its own background HandlerThread. add folds a new time into the
 * head's or tail's 5 s window when it is close enough, and re-arms only when the head changes.
 * When the message fires, DelayHandler hands its time to the default manager. findMaxToDelete and
 * stripAndReset later drop the times already covered and arm the next one. add and stripAndReset
 * lock the instance while they touch the list.
 */
package org.velreren.android.pingback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Pingback的延迟发送的时间管理
 *
 * 主要功能：</br>
 *   1. 对所有延迟pingback按照 发送时间顺序 管理</br>
 *   2. 为了减少alarm次数，提供加窗的策略（相差MIN_INTERVAL之内的时间戳会合并为一个）</br>
 *   3. 实现延迟分发，定时到时触发</br>
 */
class DelayManager
{
    private static final String TAG = "PingbackManager.DelayManager";

    /**
     * 默认间隔，5s一个时间窗口
     */
    private static final long MIN_INTERVAL = 5 * 1000;

    private HandlerThread sHandlerThread;

    private Handler mHandler;
    private static final int MSG_TIME_UP = 1;


    /**
     * 已经被记录的 **DELAY策略Pingback** 发送时间，升序排列。
     */
    private LinkedList<Long> mTargetTimeList = new LinkedList<>();

    /**
     * The thread is started before getLooper is called, because its looper exists only once the
     * thread runs.
     */
    DelayManager()
    {
        sHandlerThread = new HandlerThread("pb-delay-handler", Process.THREAD_PRIORITY_BACKGROUND);
        sHandlerThread.start();
        mHandler = new DelayHandler(sHandlerThread.getLooper());
    }

    private void cancel()
    {
        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, "Removing previous messages...");
        }

        mHandler.removeMessages(MSG_TIME_UP);
    }

    private void scheduleNextDeliverAt(long targetTime)
    {
        // Handler times are measured in uptimeMillis, so the wall-clock gap is added to uptime. A
        // target already in the past gives a negative delay, and the message is due at once.
        long delay = targetTime - System.currentTimeMillis();
        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, "Schedule next alarm: ", targetTime, "(", delay, ")");
        }

        mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_TIME_UP,
                targetTime),
                SystemClock.uptimeMillis() + delay);
    }

    /**
     * 增加一个准备延迟发送的时间
     *
     * NOTICE: 该方法没有做重复判断（例如，相同时间戳的pb，做了多次），主要保证大致上有序执行。
     *
     * 加入新的时间戳到队列，并在队首变化时更新alarm时间
     *
     * @param targetTime 记录延迟发送时间
     */
    public synchronized void add(long targetTime)
    {
        // Example with head 100000: 92000 is below 95000, so it becomes the head and re-arms.
        // 97000 falls in the 5 s before the head and is dropped. 103000 is within 5 s after the
        // head, so it replaces the head and re-arms at 103000.
        if (mTargetTimeList.isEmpty()) {
            mTargetTimeList.addFirst(targetTime);
        } else {
            long minValue = mTargetTimeList.getFirst();
            long maxValue = minValue + MIN_INTERVAL;

            if (targetTime < minValue - MIN_INTERVAL) {
                mTargetTimeList.addFirst(targetTime);
            } else if (targetTime <= minValue) { // failed to be added at first, so should abandon it immediately.
                targetTime = -1;
            } else if (targetTime <= maxValue) { // update the first for alarm time.
                mTargetTimeList.removeFirst();
                mTargetTimeList.addFirst(targetTime);
            } else {
                // Past the head's window, targetTime ends as -1, so the head's alarm stays. With
                // only one entry, the new time is larger than it and can simply be appended.
                if (mTargetTimeList.size() == 1) {
                    mTargetTimeList.addLast(targetTime);
                } else {
                    // The same window test is applied to the tail. Much earlier times are appended
                    // and then sorted into place, times up to 5 s before the tail are dropped,
                    // times up to 5 s after it replace it, and later ones are appended.
                    minValue = mTargetTimeList.getLast();
                    maxValue = minValue + MIN_INTERVAL;
                    if (targetTime < minValue - MIN_INTERVAL) {
                        mTargetTimeList.addLast(targetTime);
                        Collections.sort(mTargetTimeList);
                    } else if (targetTime <= minValue) { // failed to be added at last, so should abandon it immediately.
                        targetTime = -1;
                    } else if (targetTime <= maxValue) { // update the last.
                        mTargetTimeList.removeLast();
                        mTargetTimeList.addLast(targetTime);
                    } else {// 相差MIN_INTERVAL之外的，加入后重新排序
                        mTargetTimeList.addLast(targetTime);
                        Collections.sort(mTargetTimeList);
                    }
                }
                // not the earliest one, the current alarm stays
                targetTime = -1;
            }
        }

        // Only a new or replaced head leaves targetTime positive. Cancelling first leaves a single
        // pending message, for the earliest entry.
        if (targetTime > 0) {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.v(TAG, "A new targetTime is added, updating alarm");
            }

            cancel();
            scheduleNextDeliverAt(targetTime);
        } else {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.v(TAG, "New targetTime is later than current alarm, no need to update");
            }
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(mTargetTimeList));
        }
    }

    void cancelAll()
    {
        cancel();
    }

    /**
     * 根据当前列表，更新标准时间戳的值
     *
     * @param inPingbackList
     *         待处理的pingback列表
     */
    void findMaxToDelete(@NonNull List<Pingback> inPingbackList)
    {
        // Picks the latest target among TIMING_DELAY pingbacks. If none is positive, the list and
        // the alarm stay as they are.
        long targetTime = 0;
        for (Pingback pb : inPingbackList) {
            if (pb.getTimingPolicy() == SendPolicy.TIMING_DELAY
                    && pb.getSendTargetTimeMillis() > targetTime) {
                targetTime = pb.getSendTargetTimeMillis();
            }
        }

        if (targetTime > 0) {
            PingbackLog.v(TAG, "Update alarm to match the max targetTime: ", targetTime);
            stripAndReset(targetTime);
        }
    }

    /**
     * 剔除准备处理的时间戳
     *
     * @param maxToRemove
     *         已经处理过的时间戳
     */
    synchronized void stripAndReset(long maxToRemove)
    {
        cancel();

        if (mTargetTimeList.isEmpty()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Times up to now also count as handled. Example: list [10, 20, 30], maxToRemove 12, now
        // 15 gives a bound of 15, so 10 is removed, 20 is armed, and 20 and 30 are kept.
        if (maxToRemove < currentTime) {
            maxToRemove = currentTime;
        }

        // Relies on ascending order: entries are removed from the front, and the loop stops at the
        // first later entry after arming it.
        for (Iterator<Long> iterator = mTargetTimeList.iterator(); iterator.hasNext(); ) {
            long targetTime = iterator.next();
            if (targetTime > maxToRemove) {
                scheduleNextDeliverAt(targetTime);
                break;
            } else {
                iterator.remove();
            }
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Current queued timestamp: ", String.valueOf(mTargetTimeList));
        }
    }

    private static final class DelayHandler extends Handler
    {
        private DelayHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_TIME_UP) {
                Long targetTime = (Long) msg.obj;
                // A message without a time falls back to the current time. The time is forwarded
                // only when the default manager is a PingbackManagerInternal.
                if (targetTime == null) {
                    targetTime = System.currentTimeMillis();
                }

                IPingbackManager pm = PingbackManager.getDefault();
                if (pm instanceof PingbackManagerInternal) {
                    ((PingbackManagerInternal) pm).handlePingbackScheduled(targetTime);
                }
            }
        }
    }
}
