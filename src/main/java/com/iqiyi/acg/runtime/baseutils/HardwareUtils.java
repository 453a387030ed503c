package com.iqiyi.acg.runtime.baseutils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

import org.velreren.context.QyContext;
import org.velreren.context.utils.DeviceUtils;

/**
 * Device helpers: device id, CPU core count and memory status.
 */

public class HardwareUtils {
    private static final String TAG = "DeviceUtils";

    public static int LEVEL_UNKNOWN = 0;
    public static int LEVEL_MODERATE = 1;
    public static int LEVEL_POOR = 2;

    public static String getDeviceId() {
        String deviceId = QyContext.getQiyiId(QyContext.sAppContext);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceIdV2();
        }
        Logger2.debug(TAG, "deviceId = " + deviceId);
        return deviceId;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, 1 on API 10 and below, or -1 if failed to get result
     */

    public static int getCpuCount() {
        // Check if Gingerbread or below
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        int mCpuCount = -1;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(CPU_DIR_FILTER);
            if (files != null) {
                mCpuCount = files.length;
            }
        } catch (SecurityException e){
            return mCpuCount;
        }catch (NullPointerException e){
            return mCpuCount;
        }
        // Return the number of cores (virtual CPU devices)
        return mCpuCount;
    }

    /** Filter to only use things like "cpu[0..9]" */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    private static String getDeviceIdV2() {
        return DeviceUtils.getQyIdV2(QyContext.sAppContext);
    }

    /**
     * Gets the total memory from /proc/meminfo, unit is Mb.
     *
     * @return total memory in Mb, or 0 on failure
     */
    public static int getTotalMemoryMb() {
        int mem = 0;
        BufferedReader localBufferedReader = null;
        try {
            String totalString = "/proc/meminfo";
            String line;
            localBufferedReader = new BufferedReader(new FileReader(totalString), 8);
            line = localBufferedReader.readLine();
            if (line != null) {
                line = line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim();
                mem = (int) (Integer.parseInt(line) / 1024L);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            try {
                if (localBufferedReader != null)
                    localBufferedReader.close();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
        return mem;
    }

    public static int getMemoryStatus() {
        boolean bLowMemory = isLowMemoryDevice();
        Runtime runtime = Runtime.getRuntime();
        long freeMem = runtime.freeMemory() / (1024 * 1024);
        long usedMem = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        long usedMinimalBound = bLowMemory ? 200 : 400;
        long freeMaximum = bLowMemory ? 20 : 40;
        long totalMinimalBound = bLowMemory ? 150 : 300;

        Log.e(TAG, "isInPoorMemoryStatus -- usedMem = " + usedMem + ", freeMem = " + freeMem);

        if (usedMem + freeMem >= totalMinimalBound) {
            /**
             * The free memory is less than freeMaximum and the used memory is greater than usedMinimalBound
             */
            if (freeMem <= freeMaximum && usedMem >= usedMinimalBound) {
                return LEVEL_POOR;
            } else if (freeMem > freeMaximum && usedMem < usedMinimalBound) {
                return LEVEL_UNKNOWN;
            } else if (freeMem <= freeMaximum || usedMem >= usedMinimalBound) {
                return LEVEL_MODERATE;
            }
        }

        return LEVEL_UNKNOWN;
    }

    /**
     * Checks whether the device is a low memory device or not.
     */
    public static boolean isLowMemoryDevice() {
        boolean bRes = (getTotalMemoryMb() <= 4096);
        // Android below 6.0 is treated as a low memory device.
        boolean bOldAndroid = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        return bRes || bOldAndroid;
    }

    /**
     * Checks whether the device is Samsung below 5.0.
     */
    public static boolean isSamsungOldDevice() {
        boolean bSamsung = Build.MANUFACTURER != null && Build.MANUFACTURER.trim().equalsIgnoreCase("samsung");
        boolean bAndroid4 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
        Logger2.debug(TAG, "isSamsung: " + bSamsung + ", isJbMr2: " + bAndroid4);

        return bSamsung && bAndroid4;
    }
}
