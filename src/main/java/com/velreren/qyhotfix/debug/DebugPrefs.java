/*
 * Stores and reads back a single merge-message string in a shared-preferences file opened in
 * multi-process mode. apply() writes asynchronously, and loadMergeMessage returns null when
 * nothing was saved.
 */
package com.velreren.qyhotfix.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugPrefs {
    private static final String ID_SWITCH = "tinker_debug_switch";

    private static final String KEY_TINKER_MERGE = "key_tinker_merge";

    public static void saveMergeMessage(Context context, String message) {
        final SharedPreferences.Editor argsEditor = context.getSharedPreferences(ID_SWITCH, Context.MODE_MULTI_PROCESS).edit();
        argsEditor.putString(KEY_TINKER_MERGE, message);
        argsEditor.apply();
    }

    public static String loadMergeMessage(Context context) {
        return context.getSharedPreferences(ID_SWITCH, Context.MODE_MULTI_PROCESS).getString(KEY_TINKER_MERGE, null);
    }
}
