package com.velreren.share.wrapper.debug;

import com.velreren.share.config.ShareLogger;

public class DebugWrapper {

    /**
     * Starts as the DebugLog adapter so logging works before any replacement is installed.
     */
    private static ShareLogger impl = new DebugLogAdapter();

    /**
     * Query, whether to open a DEBUG state
     *
     * @return Determine if open the debug mode
     */
    public static boolean isDebug() {
        return impl.isDebug();
    }

    public static void setDebugImpl(ShareLogger impl) {
        // A null argument is ignored, so the current logger stays in place and impl is never null.
        if (impl != null) {
            DebugWrapper.impl = impl;
        }
    }

    /**
     * log打印
     */
    public static void log(String fmt, Object... args) {
        impl.log(fmt, args);
    }

    /**
     * 设置debug状态
     */
    public static void setDebug(boolean isDebug) {
        impl.setDebug(isDebug);
    }
}
