package com.iqiyi.acg.runtime.baseutils.display;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen a view is shown on has a display cutout (notch), as the system reports it
 * from Android 9 on.
 */
public class ConsoleConfig {

    public static boolean isConsole(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean hasCutout(View view) {
        return isConsole(view);
    }
}
