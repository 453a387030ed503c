package video.tracking.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in (IR video tracking SDK): the agent's settings in the app's preferences, as strings. */
public final class PrefsStore {
    private static final String FILE = "hvt_agent_standin";

    private PrefsStore() {
    }

    public static void put(Context context, String key, Object value) {
        sp(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    /** The stored value (a string), or the default when none is stored. */
    public static Object get(Context context, String key, Object defaultValue) {
        String value = sp(context).getString(key, null);
        return value != null ? value : defaultValue;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
