/*
 * Reads single extras from an Intent, turning any exception into a printed stack trace and a null
 * result.
 */
package org.velreren.video.module.utils;

import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.Serializable;

public final class IntentUtils {

    @Nullable
    public static Serializable getSerializableExtra(Intent intent, String key) {
        Serializable result = null;
        // A null intent and an extra that fails to unparcel both throw here and end as null, the
        // same as a missing key.
        try {
            result = intent.getSerializableExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        try {
            result = intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
