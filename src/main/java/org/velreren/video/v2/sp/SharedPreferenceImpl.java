/*
 * Stores preferences through Android SharedPreferences, with one private preferences file per
 * group name. Each typed getter first asks for the native type. If the key holds a different type,
 * the resulting ClassCastException triggers a second read as a string, which is then parsed;
 * anything that still fails returns the default. Writers store the native type, and on any
 * exception they store the value's string form instead, which the getters' fallback can parse.
 * Writes use apply, so they are queued for disk asynchronously.
 */
package org.velreren.video.v2.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceImpl implements ISharedPreference {
    /**
     * Each call opens a fresh Editor, so every put is applied on its own.
     */
    private SharedPreferences.Editor getEditor(Context context, String spName) {
        return getSharedPreferences(context, spName).edit();
    }

    private SharedPreferences getSharedPreferences(Context context, String spName) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(spName, 0);
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public boolean getBoolean(Context context, String spName, String key, boolean def) {
        try {
            return getSharedPreferences(context, spName).getBoolean(key, def);
        } catch (ClassCastException e) {
            // For example, a key saved as the string true makes getBoolean throw
            // ClassCastException, and this read then returns true. If the key holds yet another
            // type, such as an int, getString throws too and the method returns def.
            try {
                String string = getSharedPreferences(context, spName).getString(key, String.valueOf(def));
                if (string != null) {
                    return Boolean.parseBoolean(string);
                }
            } catch (Exception ignored) {
            }
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public Float getFloat(Context context, String spName, String key, float def) {
        try {
            // getFloat returns a primitive that is boxed for the Float return type, so the result
            // is never null.
            return Float.valueOf(getSharedPreferences(context, spName).getFloat(key, def));
        } catch (ClassCastException e) {
            try {
                String string = getSharedPreferences(context, spName).getString(key, String.valueOf(def));
                if (string != null) {
                    return Float.parseFloat(string);
                }
            } catch (Exception ignored) {
            }
            return Float.valueOf(def);
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public int getInt(Context context, String spName, String key, int def) {
        try {
            return getSharedPreferences(context, spName).getInt(key, def);
        } catch (ClassCastException e) {
            try {
                // This handles a value stored as text, so 42 gives 42. Text such as 4.2, or a
                // number beyond int range, throws NumberFormatException, which is caught below and
                // gives def.
                String string = getSharedPreferences(context, spName).getString(key, String.valueOf(def));
                if (string != null) {
                    return Integer.parseInt(string);
                }
            } catch (Exception ignored) {
            }
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public long getLong(Context context, String spName, String key, long def) {
        try {
            return getSharedPreferences(context, spName).getLong(key, def);
        } catch (ClassCastException e) {
            try {
                String string = getSharedPreferences(context, spName).getString(key, String.valueOf(def));
                if (string != null) {
                    return Long.parseLong(string);
                }
            } catch (Exception ignored) {
            }
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public String getString(Context context, String spName, String key, String def) {
        try {
            return getSharedPreferences(context, spName).getString(key, def);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putBoolean(Context context, String spName, String key, boolean value) {
        try {
            getEditor(context, spName).putBoolean(key, value).apply();
        } catch (Exception e) {
            // The retry writes the same value as text, which getBoolean can read back through its
            // string fallback.
            getEditor(context, spName).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putFloat(Context context, String spName, String key, float value) {
        try {
            getEditor(context, spName).putFloat(key, value).apply();
        } catch (Exception e) {
            getEditor(context, spName).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putInt(Context context, String spName, String key, int value) {
        try {
            getEditor(context, spName).putInt(key, value).apply();
        } catch (Exception e) {
            getEditor(context, spName).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putLong(Context context, String spName, String key, long value) {
        try {
            getEditor(context, spName).putLong(key, value).apply();
        } catch (Exception e) {
            getEditor(context, spName).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putString(Context context, String spName, String key, String value) {
        try {
            // Exceptions from the editor are printed, and the value is not stored.
            getEditor(context, spName).putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
