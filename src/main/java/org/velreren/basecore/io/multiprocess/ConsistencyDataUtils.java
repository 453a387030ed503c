package org.velreren.basecore.io.multiprocess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that every process of the app reads alike (the player kernel and HCDN library versions
 * among them), kept in one preferences file written through at once.
 */
public class ConsistencyDataUtils {
    private static final String FILE_NAME = "consistency_data";

    public static void setValue(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getValue(Context context, String key, String defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        return prefs(context).getString(key, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
