package com.velreren.baselib.utils.device;

import android.content.Context;

/**
 * The CPU's ABI as the play request reports it: 64-bit when the device supports a 64-bit ABI.
 */
public class CpuAbiUtils {

    public static boolean isCpu64Bit(Context context) {
        return DeviceUtils.is64BitDevice(context);
    }
}
