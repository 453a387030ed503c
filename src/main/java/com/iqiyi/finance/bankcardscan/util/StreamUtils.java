package com.iqiyi.finance.bankcardscan.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the card scan library.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** Closes the stream if there is one; a failure to close is of no use to the caller. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
