/*
 * Initialises the com.bun.miitmdid library entry for this process and reports whether it is
 * usable. It returns false when OaidUtil.DISABLE_OAID_SDK is set or the call throws.
 */
package org.velreren.video.util.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

public class OaidLoader {

    private static volatile boolean hasInitialized;

    public static boolean loadEntry(Context ctx) {
        if (OaidUtil.DISABLE_OAID_SDK) {
            return false;
        }
        if (hasInitialized) {
            return true;
        }
        // Catching Throwable also covers Errors such as a missing class or native library;
        // hasInitialized then stays false, so a later call tries again.
        try {
            JLibrary.InitEntry(ctx);
            hasInitialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
