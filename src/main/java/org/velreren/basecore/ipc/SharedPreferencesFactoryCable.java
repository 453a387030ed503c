/*
 * Exposes preference reads (string, int, boolean) and string writes, each forwarding to the
 * preferences utility with the context from the service library. The static factories look up an
 * instance of this interface by process name, either for the main process or a named one.
 */
package org.velreren.basecore.ipc;

import com.iqiyi.cable.Cable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class SharedPreferencesFactoryCable implements ISharedPreferencesFactoryCable {
    private static final String TAG = "SharedPreferencesFactoryCable";

    /**
     * The app's package name is passed as the process name, so this targets the process named
     * after the package.
     */
    public static ISharedPreferencesFactoryCable mainProcess() {
        return Cable.getService(ISharedPreferencesFactoryCable.class, SharedPreferencesFactoryCable.class,
                Cable.getContext().getPackageName());
    }

    public static ISharedPreferencesFactoryCable process(String  processName) {
        return Cable.getService(ISharedPreferencesFactoryCable.class, SharedPreferencesFactoryCable.class,
                processName);
    }

    @Override
    public String get(String key, String defValue) {
        return SharedPreferencesFactory.get(Cable.getContext(), key, defValue);
    }

    @Override
    public void set(String key, String value) {
        // Logs the key and the raw value before each write.
        DebugLog.d(TAG, "[key=", key, ", value=", value, "]");
        SharedPreferencesFactory.set(Cable.getContext(), key, value);
    }

    @Override
    public String get(String key, String sharePreferenceName, String defValue) {
        // The utility takes the store name last, after the default, unlike this method's parameter
        // order.
        return SharedPreferencesFactory.get(Cable.getContext(), key, defValue, sharePreferenceName);
    }

    @Override
    public int get(String key, int defValue) {
        return SharedPreferencesFactory.get(Cable.getContext(), key, defValue);
    }

    @Override
    public void set(String key, String value, String sharePreferenceName) {
        DebugLog.d(TAG, "[key=", key, ", value=", value, ", sharedPreferencesName=", sharePreferenceName, "]");
        // Writes into the named store rather than the default one used by the two-argument set.
        SharedPreferencesFactory.set(Cable.getContext(), key, value, sharePreferenceName);
    }

    @Override
    public boolean get(String key, boolean defValue) {
        return SharedPreferencesFactory.get(Cable.getContext(), key, defValue);
    }
}
