/*
 * Tracks one confirm loop: its ScheduledFuture, the receive time it counts from, and a stage whose
 * period sets how often the request is resent. DualConfirmManager calls updateState on each tick,
 * reads isStateChanged to decide whether to reschedule, and reads period() from getState. The
 * stage stays as it is while less than 30 minutes have passed.
 */
package com.iqiyi.impushservice.dual;

import com.iqiyi.commom.log.ImLogger;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @brief: 调度线程封装
 */
public class ImPushDualScheduledFuture {
    private ScheduledFuture<?> future = null;
    private ScheduledState state;
    /**
     * Milliseconds since the epoch at which the message was first received; for restored records
     * it comes from PushPrefs.
     */
    private long startTime;
    private boolean stateChanged = false;

    public ImPushDualScheduledFuture(long time) {
        startTime = time;
        state = ScheduledState.INIT;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public ScheduledState getState() {
        return state;
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    /**
     * For example, 45 minutes after start moves INIT to OVER_THIRTY_MINUTES and raises the flag. A
     * tick at 55 minutes sets the same stage and leaves the flag false. At 24 hours or more the
     * stage becomes END.
     */
    public void updateState(long time) {
        long overTime = time - startTime;

        ImLogger.debugTagged("ImPushDualScheduledFuture", "pushMesssage: " + future.toString() + ", overtime: " + TimeUnit.MILLISECONDS.toMinutes(overTime) + "minutes" + ", in thread:" + android.os.Process.myTid());

        // The flag describes only this call, so a change is reported on a single tick.
        stateChanged = false;

        // toDays truncates, so END begins at a full 24 hours.
        if (TimeUnit.MILLISECONDS.toDays(overTime) >= 1) {
            //超过一天
            setState(ScheduledState.END);
        } else if (TimeUnit.MILLISECONDS.toMinutes(overTime) >= 120) {
            // [2hours, 1day)
            setState(ScheduledState.OVER_TWO_HOURS);
        } else if (TimeUnit.MILLISECONDS.toMinutes(overTime) >= 30) {
            // [30min, 2hours)
            setState(ScheduledState.OVER_THIRTY_MINUTES);
        }
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    /**
     * Setting the current stage again does not raise the flag.
     */
    private void setState(ScheduledState current) {
        if (!this.state.equals(current)) {
            stateChanged = true;
            this.state = current;
        }
    }

    public enum ScheduledState implements Periodic {
        //初始间隔：随机 3~10 分钟
        INIT {
            @Override
            public int period() {
                // nextInt(10) gives 0 to 9, and the modulo turns 8 and 9 into 0 and 1, so the
                // result is 3 to 10; for example, 9 becomes 1 and then 4. Every call draws a new
                // value.
                return new Random().nextInt(10) % 8 + 3;
            }
        },
        //间隔 10min
        OVER_THIRTY_MINUTES {
            @Override
            public int period() {
                return 10;
            }
        },
        //间隔 1hour
        OVER_TWO_HOURS {
            @Override
            public int period() {
                return 60;
            }
        },
        END {
            @Override
            public int period() {
                // END has no positive period; a task reaching it is ended, not rescheduled.
                return -1;
            }
        };
    }

    // 单位：分钟
    public interface Periodic {
        int period();
    }
}
