/*
 * Initializes the MMKV library and hands out multi-process MMKV instances under a common root in
 * the app's files directory. initMMKV sets that root and installs a native library loader that
 * falls back to the app's native library directory. It also registers a handler that discards data
 * failing CRC or length checks and routes MMKV logs to Logger. sMMKVEnable records whether the
 * native library loaded; callers check sInitialized before calling initMMKV, and newInstance
 * returns null unless sMMKVEnable is set.
 */
package com.velreren.qyapm.agent.android.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velreren.qyapm.agent.android.log.Logger;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;

public class MMKVManager {
    /**
     * Stays false after the early returns for a null context or files directory, so a later caller
     * will retry initialization.
     */
    public static volatile boolean sInitialized = false;
    public static volatile boolean sMMKVEnable;

    /**
     * Set by initMMKV; newInstance appends a subdirectory to it, so initMMKV must run first.
     */
    private static String root;

    public static synchronized void initMMKV(final Context context) {
        if (context == null) {
            return;
        }
        final File rootDir = context.getFilesDir();
        if (rootDir == null) {
            return;
        }
        root = rootDir.getAbsolutePath() + "/mmkv";
        try {
            // sMMKVEnable becomes true only through the loader callback, either here or in the
            // file-path fallback.
            MMKV.initialize(root, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    try {
                        System.loadLibrary(libName);
                        sMMKVEnable = true;
                    } catch (UnsatisfiedLinkError e) {
                        // If loading by library name fails, the loader tries the full path inside
                        // the app's native library directory.
                        loadFromFilePath(libName, context);
                    }
                }
            });

            MMKV.registerHandler(new MMKVHandler() {
                @Override
                public MMKVRecoverStrategic onMMKVCRCCheckFail(String id) {
                    // Corrupt data is discarded rather than recovered, so a failed check empties
                    // that store instead of raising errors.
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public MMKVRecoverStrategic onMMKVFileLengthError(String id) {
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public boolean wantLogRedirecting() {
                    return true;
                }

                @Override
                public void mmkvLog(MMKVLogLevel level, String file, int line,
                                    String function, String message) {
                    Logger.d("MMKV, " + message);
                }
            });
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            sMMKVEnable = false;
        } catch (Exception e) {
            e.printStackTrace();
            sMMKVEnable = false;
        }

        // Marked initialized even after a failure, so the storages do not retry and instead see
        // MMKV as disabled.
        sInitialized = true;
        Logger.d("MMKV,mmkv enable=" + sMMKVEnable);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadFromFilePath(String libName, Context context) {
        try {
            // For a library name "foo", this loads <nativeLibraryDir>/libfoo.so.
            String soFilePath = context.getApplicationInfo().nativeLibraryDir + "/lib" + libName + ".so";
            Logger.d("MMKV, loadFromFilePath:" + soFilePath);
            System.load(soFilePath);
            sMMKVEnable = true;
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            sMMKVEnable = false;
        }
    }

    public static synchronized MMKV newInstance(String mmapID, String subDir) {
        String sd = root + subDir;
        MMKV mmkv;
        if (sMMKVEnable) {
            // Opens the store in multi-process mode with no crypt key, in root plus subDir; both
            // biz stores share "/apm-biz-trace" but use different IDs.
            mmkv = MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE, null,
                    sd);
        } else {
            mmkv = null;
        }
        return mmkv;
    }

}
