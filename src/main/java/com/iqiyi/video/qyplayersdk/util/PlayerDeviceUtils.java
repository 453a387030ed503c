package com.iqiyi.video.qyplayersdk.util;

import android.content.res.Configuration;

import org.teldetix.video.mode.PlayerSettings;

/**
 * The device class the play request reports: a pad when the screen is large (sw600dp and up),
 * else a phone.
 */
public class PlayerDeviceUtils {

    public static boolean isPad() {
        if (PlayerSettings.appContext == null) {
            return false;
        }
        Configuration configuration = PlayerSettings.appContext.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
