/*
 * Contract for configuring logging from a context, a log file path and an on/off flag.
 */
package com.iqiyi.pushsdk.log2;

import android.content.Context;

public interface LogConfig {
    void configure(Context context, String logFilePath, boolean logEnable);
}
