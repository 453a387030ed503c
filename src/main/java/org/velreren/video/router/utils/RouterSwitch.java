/*
 * Stores an integer routing flag in shared preferences and reports it as on only when the stored
 * value equals 1.
 */
package org.velreren.video.router.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public final class RouterSwitch {
    public static final String QYROUTER_DYNAMIC_SWITCH = "QYROUTER_DYNAMIC_SWITCH";

    private RouterSwitch() {
    }

    /**
     * An absent value reads as 0, so the switch stays off until 1 is saved. Any other number, such
     * as 2, also reads as off.
     */
    public static boolean enable(Context context) {
        return 1 == SharedPreferencesFactory.get(context, QYROUTER_DYNAMIC_SWITCH, 0);
    }

    public static void saveSwitchInfo(Context context, int data) {
        SharedPreferencesFactory.set(context, QYROUTER_DYNAMIC_SWITCH, data, true);
    }


}
