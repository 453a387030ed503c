/*
 * Hands out one MmkvBackedStorage per preferences name and caches it in a static map guarded by
 * the class lock. MMKV initialization is requested on every call before the lookup.
 */
package com.iqiyi.datastorage;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class StorageManager {
    /**
     * Entries are only ever added, so each storage lives for the life of the process.
     */
    private static HashMap<String, SharedStorage> storages = new HashMap<>();

    static {
        new HashMap<>();
        new HashMap<>();
    }

    public static KeyValueStore getStorage(@NonNull String prefsName){
        return createStorage(prefsName);
    }

    private static SharedStorage createStorage(String prefsName) {
        // Runs before construction and outside the lock, so isMmkvReady can be true when a new
        // MmkvBackedStorage is built.
        initConfig();
        synchronized (StorageManager.class) {
            SharedStorage sharedStorage = storages.get(prefsName);
            // A repeated name returns the cached instance; only the first call for a name builds
            // one.
            if (sharedStorage == null) {
                sharedStorage = new MmkvBackedStorage(prefsName);
                storages.put(prefsName, sharedStorage);
            }
            return sharedStorage;
        }
    }

    private static void initConfig() {
        DataStorage.initMmkv();
    }

}
