// Stand-in for the native player core's CPU probe (not served; native): answers from what the JVM
// and the Android build report.
package com.norvabex.player.nativemediaplayer;

import android.os.Build;

public class CpuInfos {

    public static String GetPlatform() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /** Maximum frequency in kHz; unknown here. */
    public static int GetCpuFreq() {
        return 0;
    }

    public static int GetCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Memory size in bytes, as far as the VM may use it. */
    public static long GetRamSize() {
        return Runtime.getRuntime().maxMemory();
    }

    public static boolean ifSupprotNeon() {
        return false;
    }

    public static boolean ifSupprotVfp() {
        return false;
    }
}
