/*
 * Adapts the static DebugLog utility to the ShareLogger interface, forwarding logging, debug-state
 * queries and debug toggles unchanged.
 */
package com.velreren.share.wrapper.debug;

import com.velreren.share.config.ShareLogger;

import org.velreren.android.corejar.debug.DebugLog;

class DebugLogAdapter implements ShareLogger {
    @Override
    public void log(String fmt, Object... args) {
        DebugLog.log(fmt, args);
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void setDebug(boolean debug) {
        DebugLog.setIsDebug(debug);
    }
}
