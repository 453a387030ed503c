/*
 * Describes a typed key-value store in which every call names both a preference group (spName) and
 * a key, every read supplies a default to fall back on, and a Context is passed on each call
 * rather than held.
 */
package org.velreren.video.v2.sp;

import android.content.Context;

public interface ISharedPreference {
    boolean getBoolean(Context context, String spName, String key, boolean def);

    Float getFloat(Context context, String spName, String key, float def);

    int getInt(Context context, String spName, String key, int def);

    long getLong(Context context, String spName, String key, long def);

    String getString(Context context, String spName, String key, String def);

    void putBoolean(Context context, String spName, String key, boolean value);

    void putFloat(Context context, String spName, String key, float value);

    void putInt(Context context, String spName, String key, int value);

    void putLong(Context context, String spName, String key, long value);

    void putString(Context context, String spName, String key, String value);
}
