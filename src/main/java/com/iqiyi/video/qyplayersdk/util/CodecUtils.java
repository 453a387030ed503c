package com.iqiyi.video.qyplayersdk.util;

import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * The player's decoder choice: whether the loaded core can decode in hardware.
 */
public class CodecUtils {

    /** Hardware decoding is there when the big core runs and reported it (never on the system core). */
    public static boolean isSupportHardwareCodec() {
        return DLController.getInstance().isSupportHardwareCodec();
    }
}
