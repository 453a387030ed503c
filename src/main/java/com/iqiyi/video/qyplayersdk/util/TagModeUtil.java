/*
 * Counts play minutes in teens mode against a rest limit kept by a controller. When the count
 * reaches the limit, it resets the count, sets the limit to 0 and sends a local
 * REACH_PLAY_TIME_LIMIT broadcast. syncRestTime writes the remaining minutes back. While no
 * controller is set, or teens mode is off, every method does nothing and isTeensMode returns
 * false.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class TagModeUtil {
    /**
     * Starts at Integer.MAX_VALUE and is refreshed from the controller on each accumulate call.
     */
    private static int restTime = Integer.MAX_VALUE;
    private static int playTime = 0;
    private static String limitAction = "REACH_PLAY_TIME_LIMIT";

    private static TeensModeController teensModeController = null;

    /**
     * 累加青少年模式状态下使用APP的时长，以分钟为单位，为整数
     */
    public static void accumulatePlayTime(int offset) {
        if (!isTeensModeActive()) {
            return;
        }
        restTime = teensModeController.getRestLimitationTime();
        playTime = playTime + offset;
        DebugLog.d("PLAY_SDK", "{PlayDurationRecord}: updatePlayTimePerMinute", " sRestTime = ", restTime, ". sPlayTime = ", playTime);
        // Example: a limit of 40, a count of 38 and an offset of 2 reach 40, which is not below
        // the limit. The count then resets and the broadcast is sent.
        if (playTime < restTime) {
            return;
        }
        playTime = 0;
        teensModeController.updateRestLimitationTime(0);
        TagModeUtil.sendLimitBroadcast();
    }

    private static boolean isTeensModeActive() {
        return null != teensModeController && teensModeController.isTeensMode();
    }

    private static void sendLimitBroadcast() {
        Intent intent = new Intent();
        intent.setAction(limitAction);
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent);
    }

    public static void syncRestTime() {
        if (!isTeensModeActive()) {
            return;
        }
        // Writes back the minutes left, for example a limit of 40 minus 25 played gives 15.
        teensModeController.updateRestLimitationTime(restTime - playTime);
    }

    public static boolean isTeensMode() {
        return isTeensModeActive();
    }
}
