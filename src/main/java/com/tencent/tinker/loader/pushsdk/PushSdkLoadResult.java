/*
 * Static success flags that PushSdkInstaller sets to true; both start false.
 */
package com.tencent.tinker.loader.pushsdk;

public class PushSdkLoadResult {
    public static boolean isLibSuccess = false;
    public static boolean isSdkSuccess = false;
}
