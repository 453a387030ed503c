package com.bun.miitmdid.core;

/**
 * Stand-in for the OAID (MSA) SDK (not served): the init results.
 */
public final class ErrorCode {
    /** The device's maker has no id service the SDK knows. */
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    /** The device gives no ids. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** The SDK could not be loaded through reflection. */
    public static final int INIT_HELPER_CALL_ERROR = 1008615;

    private ErrorCode() {
    }
}
