package com.velreren.baselib.utils.device;

import android.os.Build;

import java.util.Locale;

/**
 * The SoC maker as the codec report names it: MediaTek chips ("mt..." hardware or board names).
 */
public class ChipUtils {

    public static boolean isMtk() {
        String hardware = Build.HARDWARE != null ? Build.HARDWARE.toLowerCase(Locale.US) : "";
        String board = Build.BOARD != null ? Build.BOARD.toLowerCase(Locale.US) : "";
        return hardware.startsWith("mt") || board.startsWith("mt");
    }
}
