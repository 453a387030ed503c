package com.velreren.financesdk.forpay.util.debug;

/**
 * Debug switches of the card scanner, read from the scan screen's intent: dump the preview frames
 * and the recognition results. Cleared when the screen finishes.
 */
public final class ScanDebugFlags {

    private static boolean dumpFrame;
    private static boolean dumpResult;

    private ScanDebugFlags() {
    }

    public static void setDumpFrame(boolean dump) {
        dumpFrame = dump;
    }

    public static void setDumpResult(boolean dump) {
        dumpResult = dump;
    }

    public static boolean isDumpFrame() {
        return dumpFrame;
    }

    public static boolean isDumpResult() {
        return dumpResult;
    }

    public static void reset() {
        dumpFrame = false;
        dumpResult = false;
    }
}
