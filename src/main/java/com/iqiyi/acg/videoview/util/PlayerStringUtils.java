package com.iqiyi.acg.videoview.util;

import android.content.Context;

import com.velreren.baselib.utils.app.ResourceUtils;

import org.teldetix.video.mode.PlayerSettings;

/**
 * The player's strings by resource name, read from the app's resources; an unknown name, or no
 * player context yet, gives an empty text.
 */
public class PlayerStringUtils {

    private PlayerStringUtils() {
    }

    public static String getString(String name) {
        Context context = PlayerSettings.appContext;
        int id = ResourceUtils.getStringResId(name);
        if (context == null || id == 0) {
            return "";
        }
        return context.getString(id);
    }

    /** The named string formatted with the arguments, as String.format would. */
    public static String formatString(String name, Object... args) {
        Context context = PlayerSettings.appContext;
        int id = ResourceUtils.getStringResId(name);
        if (context == null || id == 0) {
            return "";
        }
        return context.getString(id, args);
    }
}
