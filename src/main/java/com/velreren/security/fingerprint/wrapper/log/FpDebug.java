package com.velreren.security.fingerprint.wrapper.log;

/**
 * A debug log of the fingerprint module: a tag and values, written only while debugging.
 */
public interface FpDebug {
    void log(String tag, Object... values);

    boolean isDebug();
}
