package org.velreren.pluginlibrary.utils;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Intent helpers of the plugin framework.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * The package (index 0) and class (index 1) an intent is for: its component's, else its
     * package and no class. A missing part is the empty string, never null.
     */
    public static String[] parsePkgAndClsFromIntent(Intent intent) {
        String[] result = {"", ""};
        if (intent == null) {
            return result;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            result[0] = component.getPackageName();
            result[1] = component.getClassName();
        } else if (intent.getPackage() != null) {
            result[0] = intent.getPackage();
        }
        return result;
    }
}
