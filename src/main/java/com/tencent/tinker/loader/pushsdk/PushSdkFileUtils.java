package com.tencent.tinker.loader.pushsdk;

import android.content.Context;

import java.io.File;

/**
 * Where the dynamically installed push SDK lives: its folder under the app's data folder, with the
 * extracted dex and lib folders, the info file that PushSdkInfo reads and writes, and the folder of
 * optimized dex files.
 */
public class PushSdkFileUtils {
    private static final String SDK_DIRECTORY_NAME = "pushsdk";
    private static final String SDK_INFO_NAME = "sdk.info";
    private static final String SDK_DEX_OPT_NAME = "odex";

    public static File getSdkDirectory(Context context) {
        return new File(context.getApplicationInfo().dataDir, SDK_DIRECTORY_NAME);
    }

    public static File getSdkInfoFile(String sdkDirectory) {
        return new File(sdkDirectory, SDK_INFO_NAME);
    }

    public static File getSdkDexOptPath(Context context) {
        return new File(getSdkDirectory(context), SDK_DEX_OPT_NAME);
    }
}
