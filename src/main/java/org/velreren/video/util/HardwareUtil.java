/*
 * Gathers device hardware and environment attributes as strings or byte counts. Each attribute
 * comes from its own static method with no shared state, so the methods can be called in any
 * order. Several methods prefer an Android API and fall back to reading /proc files or Build
 * fields when the API level is too low or the value looks unusable. Sensor and CPU details are
 * reduced to MD5 digests through MD5Util, and file readers are closed with FileUtil.closeQuietly
 * in finally blocks.
 */
package org.velreren.video.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TimeZone;

import org.velreren.video.security.MD5Util;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class HardwareUtil {
    // Puts a "#" after every ABI name, so arm64-v8a and armeabi-v7a give "arm64-v8a#armeabi-v7a#".
    // Below API 21 only CPU_ABI and a non-empty CPU_ABI2 are used.
    public static String getCpuAbi() {
        StringBuilder cpuAbi = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 21) {
            for (String abi : Build.SUPPORTED_ABIS) {
                cpuAbi.append(abi).append("#");
            }
        } else {
            cpuAbi.append(Build.CPU_ABI).append("#");
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                cpuAbi.append(Build.CPU_ABI2).append("#");
            }
        }
        return cpuAbi.toString();
    }

    // Returns total RAM in bytes, or 0 when neither source gives a value.
    public static long getTotalMemory(Context context) {
        long memorySize = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(info);
            memorySize = info.totalMem;
        }
        // Values of 1048576 bytes (1 MiB) or less count as unusable, including the 0 left when the
        // API level is below 16.
        if (memorySize > 1048576) {
            return memorySize;
        }
        // Fall back to /proc/meminfo when the system value is missing or implausibly small
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/proc/meminfo")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else if (line.startsWith("MemTotal")) {
                    // MemTotal is reported in kB. For example, "MemTotal:   3875836 kB" splits
                    // into ["MemTotal:", "3875836", "kB"], and 3875836 * 1024 gives 3968856064
                    // bytes.
                    memorySize = Long.valueOf(line.split("\\s+")[1]) * 1024;
                    break;
                }
            }
            return memorySize;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or parse failure it returns whatever memorySize held, which is the small
            // system value or 0.
            return memorySize;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return memorySize;
        } finally {
            FileUtil.closeQuietly(reader);
        }
    }

    // Uses the primary external storage directory's total space and asks StorageUtil only when
    // that directory is null. Returns 0 when both give nothing.
    public static long getTotalSdcard(Context context) {
        File extsdcard = Environment.getExternalStorageDirectory();
        if (extsdcard != null) {
            return extsdcard.getTotalSpace();
        }
        StorageUtil.StorageItem sdcardItem = StorageUtil.getFirstStorage(context);
        if (sdcardItem != null) {
            return sdcardItem.getTotalSize();
        }
        return (long) 0;
    }

    public static String getCurrentTimeZone() {
        // Short standard-time name of the default zone, since daylight saving is off and 0 is
        // TimeZone.SHORT.
        return TimeZone.getDefault().getDisplayName(false, 0);
    }

    // Formats the full physical pixel size as "width*height", such as "1080*2340". getRealMetrics
    // counts system bars, while the getMetrics fallback may leave them out.
    public static String getResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(metrics);
        } else {
            try {
                // Below API 17 it tries getRealMetrics through reflection. Any exception falls
                // back to the app-visible display metrics.
                Method realMetricsMethod = display.getClass().getDeclaredMethod("getRealMetrics", DisplayMetrics.class);
                realMetricsMethod.setAccessible(true);
                realMetricsMethod.invoke(display, metrics);
            } catch (Exception e) {
                display.getMetrics(metrics);
            }
        }
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getSensorsMd5(Context context) {
        String sensorsStr;
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        StringBuilder sensorList = new StringBuilder();
        if (sensorManager != null) {
            // -1 is Sensor.TYPE_ALL. Every sensor's toString text is joined with "#" and hashed,
            // so the digest changes whenever the sensor order or a description changes.
            List<Sensor> sensors = sensorManager.getSensorList(-1);
            for (Sensor s : sensors) {
                sensorList.append(s.toString()).append("#");
            }
        }
        sensorsStr = sensorList.toString();
        if (!TextUtils.isEmpty(sensorsStr)) {
            return MD5Util.toMd5(sensorsStr);
        }
        // Returns an empty string unhashed when there is no sensor manager or no sensors.
        return sensorsStr;
    }

    public static String getCpuHardware() {
        BufferedReader reader = null;
        String cpuHardware = "";
        try {
            reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else if (line.contains("Hardware")) {
                    String[] parts = line.split(":");
                    if (parts.length > 1) {
                        cpuHardware = parts[1].trim();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(reader);
        }
        if (TextUtils.isEmpty(cpuHardware)) {
            return Build.HARDWARE;
        }
        return cpuHardware;
    }

    // Hashes all of /proc/cpuinfo, read in 4096-char chunks. On IOException it hashes whatever was
    // read so far, which is an empty string if the file never opened.
    public static String getCpuInfoMd5() {
        BufferedReader reader = null;
        StringBuilder cpuInfoBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
            char[] cbuf = new char[4096];
            while (true) {
                int readed = reader.read(cbuf);
                if (readed == -1) {
                    break;
                }
                cpuInfoBuilder.append(cbuf, 0, readed);
            }
            return MD5Util.toMd5(cpuInfoBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
            String md5 = MD5Util.toMd5(cpuInfoBuilder.toString());
            return md5;
        } finally {
            FileUtil.closeQuietly(reader);
        }
    }
}
