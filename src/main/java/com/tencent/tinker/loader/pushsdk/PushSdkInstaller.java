/*
 * Installs a push SDK from a directory holding a "lib" folder of native libraries and a "dex"
 * folder of dex files into the app's PathClassLoader. The result is recorded in the static flags
 * of PushSdkLoadResult. Each method returns early on failure and leaves its flag unset. The two
 * methods do not call each other.
 */
package com.tencent.tinker.loader.pushsdk;

import android.app.Application;
import android.util.Log;

import com.tencent.tinker.loader.TinkerDexLoader;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;

public class PushSdkInstaller {
    private static final String TAG = "SdkInstaller";

    public static void installPushLibrary(Application app, String sdkPath) {
        File libPath = new File(sdkPath, "lib");

        ClassLoader classLoader = app.getClassLoader();
        // This cast is outside the try block, so if the app class loader is not a PathClassLoader
        // the ClassCastException reaches the caller.
        PathClassLoader pathClassLoader = (PathClassLoader) classLoader;

        try {
            // Any Throwable from adding the library path is printed and swallowed, so isLibSuccess
            // stays false.
            LibraryLoader.installNativeLibraryPath(pathClassLoader, libPath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        PushSdkLoadResult.isLibSuccess = true;
    }

    public static void installPushSdk(Application app, String sdkPath) {

        File sdkDexPath = new File(sdkPath, "dex");
        // listFiles returns null when the dex folder is missing or is not a directory; the null
        // check below treats that like an empty folder.
        File sdkDex[] = sdkDexPath.listFiles();

        File optimizeDir = PushSdkFileUtils.getSdkDexOptPath(app);

        ArrayList<File> legalFiles = new ArrayList<>();
        if (sdkDex != null && sdkDex.length > 0) {
            for (File element : sdkDex) {

                if (element.exists()) {
                    Log.i(TAG, "patch:" + element.getName());
                    legalFiles.add(element);
                }
            }
        }
        // Returns with isSdkSuccess unchanged when there is nothing to load.
        if (legalFiles.isEmpty()) {
            Log.e(TAG, "no sdk loaded");
            return;
        }

        // This loader is only null-checked and logged; the dex files are installed through
        // DexLoader with the Application.
        PathClassLoader application = (PathClassLoader) TinkerDexLoader.class.getClassLoader();
        if (application != null) {
            Log.i(TAG, "classloader: " + application.toString());
            try {
                DexLoader.installDex(app, optimizeDir, legalFiles);
            } catch (Throwable throwable) {
                Log.e(TAG, "error loading dex");
                throwable.printStackTrace();
                return;
            }
        } else {
            Log.e(TAG, "classloader is null");
            return;
        }

        // Set only after installDex returns without throwing.
        PushSdkLoadResult.isSdkSuccess = true;

        Log.i(TAG, "after loaded classloader: " + app.getClassLoader().toString());
    }
}
