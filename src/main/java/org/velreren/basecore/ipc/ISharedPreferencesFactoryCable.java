package org.velreren.basecore.ipc;

/**
 * SharedPreferencesFactory's values read and written in another process of the app, through
 * Cable.
 */
public interface ISharedPreferencesFactoryCable {
    String get(String key, String defValue);

    void set(String key, String value);

    String get(String key, String sharePreferenceName, String defValue);

    int get(String key, int defValue);

    void set(String key, String value, String sharePreferenceName);

    boolean get(String key, boolean defValue);
}
