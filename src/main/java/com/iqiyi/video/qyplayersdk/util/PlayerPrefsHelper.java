/*
 * Reads and writes player preferences in shared preferences: a flag for silent ads and a check on
 * the user's decode setting.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayerPrefsHelper
{
    public static void setAdsSilence(Context context, boolean silence) {
        SharedPreferencesFactory.set(context, "KEY_PLAYER_ADS_SILENCE", silence);
    }

    public static boolean isAdsSilence(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_PLAYER_ADS_SILENCE", false);
    }

    /**
     * True only when the hardware codec is active and the stored USER_DECODE_TYPE is not 0. A
     * missing value (-1) also counts as set.
     */
    public static boolean isUserDecodeSet() {
        if (DLController.getInstance().isHardwareCodec()) {
            int decodeType = SharedPreferencesFactory.get(PlayerSettings.appContext, "USER_DECODE_TYPE", -1);
            return decodeType != 0;
        }
        return false;
    }
}
