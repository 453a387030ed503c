/*
 * Holds one process-wide IPtrLog that callers install with setPtrLog and read back with getPtrLog;
 * it stays null until set.
 */
package org.velreren.basecore.widget.ptr.util;

import android.content.Context;

public class PtrLogUtils {

    public interface IPtrLog {
        String getContextLog(Context context);
    }

    private static IPtrLog sPtrLog;

    public static IPtrLog getPtrLog() {
        return sPtrLog;
    }

    public static void setPtrLog(IPtrLog sPtrLog) {
        PtrLogUtils.sPtrLog = sPtrLog;
    }
}
