/*
 * Holds the static state of app-wide storage: it sets up MMKV once, tracks whether it may be
 * written and whether disk space is low, and returns namespaced key-value stores. initMmkv checks
 * free space before starting MMKV under a lock. A failure to load the native library marks MMKV as
 * failed, and isMmkvReady and isWritable report the combined flags. getStorage delegates to a
 * factory that falls back to shared preferences when none was set.
 */
package com.iqiyi.datastorage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Application level unified data storage center.
 */
public class DataStorage {
    public static Context getContext() {
        return appContext;
    }

    @SuppressLint("UsableSpace")
    protected static void initMmkv() {
        // This unlocked fast path depends on initialized being volatile; the check is repeated
        // under the lock.
        if (initialized || appContext == null) {
            return;
        }
        synchronized (StorageManager.class) {
            if (initialized) {
                return;
            }
            if(appContext != null) {
                // The flag is set before MMKV starts, so a failed initialization is not attempted
                // again and leaves enabled false.
                initialized = true;
                mmkvFailed = false;
                writable = true;
                // Checking space first lets a nearly full disk mark storage as not writable even
                // when MMKV itself starts.
                checkFreeSpace();
                StorageUtils.logDebug("MMKV", "mmkv need check = ", dangerousSpace, "; writeable = " + writable);
                try {
                    MMKV.initialize(appContext.getFilesDir().getAbsolutePath() + "/mmkv",
                            new MMKV.LibLoader() {
                                @Override
                                public void loadLibrary(String libName) {
                                    try {
                                        System.loadLibrary(libName);
                                    } catch (Throwable e) {
                                        // When the normal library lookup throws, loading falls
                                        // back to an explicit file path in the app's native
                                        // library directory.
                                        loadLibrary2(libName);
                                    }
                                }
                            });

                    MMKV.registerHandler(new MMKVHandler() {
                        @Override
                        public boolean wantLogRedirecting() {
                            return true;
                        }

                        @Override
                        public void mmkvLog(MMKVLogLevel level, String file, int line, String func, String message) {
                            StorageUtils.logDebug("MMKV", message);
                        }

                        @Override
                        public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                            // On a CRC or file-length error, this handler tells MMKV to discard
                            // that instance's data rather than attempt recovery.
                            return MMKVRecoverStrategic.OnErrorDiscard;
                        }

                        @Override
                        public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                            return MMKVRecoverStrategic.OnErrorDiscard;
                        }
                    });
                } catch (UnsatisfiedLinkError | NullPointerException e) {
                    ExceptionUtils.printStackTrace(e);
                    mmkvFailed = true;
                }
                enabled = !mmkvFailed;
                StorageUtils.logDebug("MMKV", "mmkv enable = ", enabled);
            }
        }
    }

    public static boolean isMmkvReady() {
        // Readiness needs both a successful initialization and a root directory reported by MMKV.
        return enabled && MMKV.getRootDir() != null;
    }

    public static boolean isWritable() {
        return writable && isMmkvReady();
    }


    /**
     * With 120,000,000 usable bytes, storage stays writable but is marked dangerous; below
     * 50,000,000 it becomes unwritable. Once writable is false, later calls return at once.
     */
    public static void checkFreeSpace() {
        if (!writable) {
            return;
        }
        File filesDir = appContext.getFilesDir();
        if (filesDir == null) {
            writable = false;
            return;
        }
        long usableSpace = filesDir.getUsableSpace();
        if (usableSpace < SpaceThresholds.lowSpaceBytes) {
            StorageUtils.logDebug("DataStorageHelper", "not enough space!");
            writable = false;
        } else if (usableSpace < SpaceThresholds.dangerSpaceBytes) {
            StorageUtils.logDebug("DataStorageHelper", "dangerous space!");
            dangerousSpace = true;
        }
    }

    /**
     * When no factory has been set, a shared-preferences factory is created on first use and kept
     * for later calls.
     */
    public static KeyValueStore getStorage(String namespace) {
        if (storageFactory == null) {
            storageFactory = new SharedPrefsStorageFactory();
        }
        return storageFactory.getStorage(namespace);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibrary2(String name) {
        try {
            // For a library named foo, this loads nativeLibraryDir + "/libfoo.so".
            String libPath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + name + ".so";
            DebugLog.v("MMKV", "loadFromFilePath:" + libPath);
            System.load(libPath);
        } catch (UnsatisfiedLinkError e) {
            ExceptionUtils.printStackTrace(e);
            mmkvFailed = true;
        }
    }

    private static StorageFactory storageFactory;
    private static Context appContext;

    private static volatile boolean initialized;
    private static boolean writable;
    private static boolean dangerousSpace;
    private static boolean enabled;
    private static boolean  mmkvFailed;
}
