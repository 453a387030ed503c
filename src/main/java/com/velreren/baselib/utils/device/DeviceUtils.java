package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

/**
 * Whether the device runs a 64-bit ABI (the kernel library request asks for 64-bit libraries then).
 */
public class DeviceUtils {

    public static boolean is64BitDevice(Context context) {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
