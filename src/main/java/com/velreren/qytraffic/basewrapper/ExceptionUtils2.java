/*
 * Logs a throwable's message as an error when it has one, and prints its stack trace only while
 * TrafficLog is enabled; null is ignored.
 */
package com.velreren.qytraffic.basewrapper;

import com.velreren.qytraffic.network.TrafficLog;

public class ExceptionUtils2 {

    public static void logThrowable(Throwable th) {
        if (th != null && th.getMessage() != null) {
            TrafficLog.logErrorWithCaller("SettingFlow_ExceptionUtils", th.getMessage());
        }

        if (th != null && TrafficLog.isEnabled()) {
            th.printStackTrace();
        }

    }
}
