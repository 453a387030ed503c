package com.velreren.security.fingerprint.wrapper.log;

/**
 * The debug log an app hands to the fingerprint module (FpConfigure); debugging can be switched.
 */
public interface IFingerPrintDebugLog extends FpDebug {
    void setDebug(boolean debug);
}
