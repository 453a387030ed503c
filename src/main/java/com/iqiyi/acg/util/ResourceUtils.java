/*
 * Looks up player resources by name: PlayerResourceIds turns a name into an id, and a context
 * resolves that id to a string, drawable or dimension. Each method without a context uses the
 * application context captured when the class loads. Each WithContext method falls back to that
 * context on null, and returns an empty string, null or 0 when it is null too.
 */
package com.iqiyi.acg.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayerSettings;

public class ResourceUtils {
    /**
     * Read once at class load, so PlayerSettings.appContext must be set before this class is first
     * used.
     */
    private static Context appContext = PlayerSettings.appContext;

    public static Drawable getDrawable2(String drawableName) {
        return getDrawableWithContext(appContext, drawableName);
    }

    public static String getString(String stringName, Object... formatArgs) {
        return getStringWithContext(appContext, stringName, formatArgs);
    }

    public static String getStringByName(String name) {
        return getStringByNameWithContext(appContext, name);
    }

    public static String getStringWithContext(Context context, String stringName, Object... formatArgs) {
        if (context == null) {
            context = appContext;
        }

        if (context != null) {
            return context.getString(PlayerResourceIds.getStringId(stringName), formatArgs);
        }
        return "";
    }

    public static Drawable getDrawableWithContext(Context context, String drawableName) {
        if (context == null) {
            context = appContext;
        }

        if (context != null) {
            return context.getResources().getDrawable(PlayerResourceIds.getDrawableId(drawableName));
        }
        return null;
    }

    public static String getStringByNameWithContext(Context context, String name) {
        if (context == null) {
            context = appContext;
        }

        if (context != null) {
            return context.getString(PlayerResourceIds.getStringId(name));
        }
        return "";
    }

    public static int getDimensionPixelSize(String name) {
        return getDimensionPixelSizeWithContext(appContext, name);
    }

    public static int getDimensionPixelSizeWithContext(Context context, String name) {
        if (context == null) {
            context = appContext;
        }

        if (context != null) {
            // getDimension returns a float and the cast truncates it, so 12.8 px becomes 12.
            return (int) context.getResources().getDimension(PlayerResourceIds.getDimenId(name));
        }
        return 0;
    }

}
