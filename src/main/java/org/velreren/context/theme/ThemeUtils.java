package org.velreren.context.theme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's theme state.
 */
public class ThemeUtils {

    /** Whether the app runs in night (dark) mode, as its resources' configuration says. */
    public static boolean isAppNightMode(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
