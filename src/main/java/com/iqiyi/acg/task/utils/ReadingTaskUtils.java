/*
 * Measures how long the logged-in user reads each day and fires reading-task behaviors as the
 * total passes 10, 17 and 30 minutes. Totals persist in settings as one string of
 * userId:date:seconds records joined by underscores. loadReadingMarks parses that string into a
 * map from user ID to date:seconds, and pause stores the current total in the map and writes the
 * map back. start syncs the total for the current user and runs a timer that adds 5 seconds per
 * tick. stop and pause cancel that timer.
 */
package com.iqiyi.acg.task.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.componentmodel.task.ChannelCode;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.context.QyContext;

public enum ReadingTaskUtils {
    INSTANCE;

    private static final String KEY_READING_DATA_MARK = "reading_task_mark_data";
    private static final String FLAG_STR_SPLIT = "_";
    private static final String FLAG_STR_SPLIT_2 = ":";

    /**
     * Seconds read today by mLastUserID; it is written both by callers and by the timer thread.
     */
    private volatile long mReadingTotalTime = 0;
    /**
     * User whose total mReadingTotalTime holds; empty when nobody is logged in or no stored record
     * matched the current user.
     */
    private volatile String mLastUserID;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * User ID to "date:seconds", the form pause writes back.
     */
    private Map<String, String> mReadingDataMap;

    ReadingTaskUtils() {
        loadReadingMarks();
    }

    /**
     * Loads a stored total only when the logged-in user differs from mLastUserID, so repeated
     * start calls for the same user keep the running count. A stored value counts only if it is
     * dated today: today's "D:420" restores 420 seconds, while any older date resets to 0. Being
     * logged out clears both fields.
     */
    private synchronized void syncUserReadingTime() {
        if (mReadingDataMap == null || mReadingDataMap.size() < 1) {
            loadReadingMarks();
        }
        String userId = UserInfoHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (!userId.equalsIgnoreCase(mLastUserID)) {
                String markData = mReadingDataMap.get(userId);
                if (!TextUtils.isEmpty(markData)) {
                    String[] split = markData.split(FLAG_STR_SPLIT_2);
                    // Map values have two parts, so split[0] is the date and split[1] the seconds.
                    if (split.length < 3 && DateUtils2.isToday(split[0])) {
                        mReadingTotalTime = Long.parseLong(split[1]);
                    } else {
                        mReadingTotalTime = 0;
                    }
                } else {
                    mReadingTotalTime = 0;
                }
                mLastUserID = userId;
            }
        } else {
            mLastUserID = "";
            mReadingTotalTime = 0;
        }
    }

    /**
     * Clearing both fields before any new schedule keeps at most one counting timer alive.
     */
    private synchronized void cancelTimers() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Rebuilds the map from settings and skips records with an empty user ID or fewer than three
     * parts. For the current user it also restores today's total. Example: "u1:D:300_u2:D:50",
     * with u1 logged in and D today, gives mLastUserID u1, a total of 300, and the map {u1=D:300,
     * u2=D:50}.
     */
    private synchronized void loadReadingMarks() {
        mReadingTotalTime = 0;
        mLastUserID = "";
        if (mReadingDataMap != null) {
            mReadingDataMap.clear();
        } else {
            mReadingDataMap = new HashMap<>();
        }

        String readingData = SettingsStore.getInstance(QyContext.sAppContext)
                .getString(KEY_READING_DATA_MARK);
        if (TextUtils.isEmpty(readingData)) return;
        String[] split = readingData.split(FLAG_STR_SPLIT);
        for (String s : split) {
            if (TextUtils.isEmpty(s)) continue;
            String[] split1 = s.split(FLAG_STR_SPLIT_2);
            if (split1.length < 3) continue;
            String userId = split1[0];
            if (TextUtils.isEmpty(userId)) continue;
            if (userId.equalsIgnoreCase(UserInfoHelper.getUserId())) {
                mLastUserID = userId;
                if (DateUtils2.isToday(split1[1])) {
                    mReadingTotalTime = Long.parseLong(split1[2]);
                }
            }
            // The user ID becomes the key, so only date and seconds are kept as the value.
            s = split1[1] + FLAG_STR_SPLIT_2 + split1[2];
            mReadingDataMap.put(userId, s);
        }
    }

    /**
     * Saves the current user's total under today's date. Other users' entries keep their stored
     * dates, so syncUserReadingTime later discards them as stale.
     */
    public synchronized void pause() {
        cancelTimers();
        if (mReadingDataMap == null) {
            loadReadingMarks();
        }
        if (!TextUtils.isEmpty(mLastUserID)) {
            mReadingDataMap.put(mLastUserID, DateUtils2.getToday() + FLAG_STR_SPLIT_2 + mReadingTotalTime);
        }
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = mReadingDataMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            builder.append(entry.getKey()).append(FLAG_STR_SPLIT_2).append(entry.getValue())
                    .append(FLAG_STR_SPLIT);
        }
        if (builder.length() > 0 && builder.lastIndexOf(FLAG_STR_SPLIT) == builder.length() - 1) {
            // 去除最后一个 FLAG_STR_SPLIT 字符
            builder.deleteCharAt(builder.length() - 1);
        }
        SettingsStore.getInstance(QyContext.sAppContext).putString(KEY_READING_DATA_MARK,
                builder.toString());
    }

    /**
     * Logged-out users get their total reset and no timer.
     */
    public synchronized void start() {
        cancelTimers();

        syncUserReadingTime();

        if (!UserInfoHelper.isLogin()) {
            return;
        }

        // Having already read more than 600 seconds today marks the deep ten-minute read as done,
        // even before any tick runs.
        if (mReadingTotalTime > 600) {
            DeepTaskState.readTenDone = true;
        }

        // 触发开始阅读行为
        AcgTaskManager.INSTANCE.triggerByBehavior("BEHAVIOR_START_READING", null);
        // 阅读10、30分钟任务和一次性阅读17分钟任务都无需执行，且已读满30分钟时，不再计时
        if (!AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_10, ChannelCode.TASK_READ_8_MIN)
                && !AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_30, ChannelCode.TASK_READ_30_MIN)
                && AcgTaskManager.INSTANCE.needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) <= 0
                && mReadingTotalTime >= 1800) {
            return;
        }

        // 累计阅读满10分钟、17分钟、30分钟时分别触发对应的阅读行为
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Offline ticks add nothing, so only time with a network connection counts.
                if (!NetUtils.isNetworkAvailable(QyContext.sAppContext)) return;

                // One tick stands for the 5-second period set in schedule below.
                mReadingTotalTime += 5; // 5s 即：5秒
                // This block and the 17-minute one fire on every tick past their threshold, for as
                // long as the task manager still reports the task as needed. Past 660 seconds the
                // trigger carries the silent flag.
                if (mReadingTotalTime > 600 &&
                        AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_10, ChannelCode.TASK_READ_8_MIN)) {
                    // 10 * 60 = 600
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_10");
                    if (mReadingTotalTime > 660) { // 11 * 60 = 660
                        bundle.putBoolean("KEY_EXECUTE_SILENTLY", true);
                    }
                    AcgTaskManager.INSTANCE.triggerByBehavior(bundle, null);
                }

                if (mReadingTotalTime > 1020 &&
                        AcgTaskManager.INSTANCE.needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) > 0) {
                    // 17 * 60 = 1020; 18 * 60 = 1080
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_17");
                    if (mReadingTotalTime > 1080) {
                        bundle.putBoolean("KEY_EXECUTE_SILENTLY", true);
                    }
                    AcgTaskManager.INSTANCE.triggerByBehavior(bundle, null);
                }

                // Past 1800 seconds the timer cancels itself after at most one more 30-minute
                // trigger. The 10- and 17-minute checks above still ran on this final tick.
                if (mReadingTotalTime > 1800) {
                    // 30 * 60 = 1800
                    if (AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_30, ChannelCode.TASK_READ_30_MIN)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_30");
                        if (mReadingTotalTime > 1860) {
                            bundle.putBoolean("KEY_EXECUTE_SILENTLY", true);
                        }
                        AcgTaskManager.INSTANCE.triggerByBehavior(bundle, null);
                    }
                    cancelTimers();
                }
            }
        };
        mTimer = new Timer();
        // First tick after 1 second, then one every 5 seconds. Counting from 0, ticks 1 to 120
        // reach 600, so BEHAVIOR_READING_10 first fires on tick 121 at 605.
        mTimer.schedule(mTimerTask, 1000, 5000);
    }

    /**
     * Unlike pause, nothing is written to settings.
     */
    public synchronized void stop() {
        cancelTimers();
    }
}
