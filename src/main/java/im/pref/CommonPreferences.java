/*
 * Wraps SharedPreferences access for one named file: a null context turns reads into the supplied
 * default and writes into no-ops. Each call reopens the preferences through openPreferences, which
 * uses the app's default file when the name is empty. Writes are committed with apply, which
 * returns before the data reaches disk.
 */
package im.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import im.util.Logger2;

public class CommonPreferences {

    protected String fileName;

    public CommonPreferences(String fileName) {
        this.fileName = fileName;
    }

    public long getLong2(Context context, String key, long dftVal) {
        if (context == null) {
            return dftVal;
        }
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong(key, dftVal);
    }

    public void putLong2(Context context, String key, long val) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putLong(key, val).apply();
    }

    public String getString2(Context context, String key, String dftVal) {
        if (context == null) {
            return dftVal;
        }
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, dftVal);
    }

    public void putString2(Context context, String key, String val) {
        if (context == null) {
            return;
        }
        // null is stored as an empty string.
        if (val == null) {
            val = "";
        }
        // The 256-character limit is enforced only when Logger2.isDebug() is true, where a
        // 257-character value throws; otherwise any length is stored.
        if (Logger2.isDebug() && !TextUtils.isEmpty(val) && val.length() > 256) {
            throw new IllegalArgumentException("the length of value exceed max limit: 256");
        }
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(key, val).apply();
    }

    public SharedPreferences getPreferences(Context context) {
        return openPreferences(context, fileName);
    }

    public SharedPreferences openPreferences(Context context, String name) {
        SharedPreferences sharedPreferences;
        if (TextUtils.isEmpty(name)) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

}
