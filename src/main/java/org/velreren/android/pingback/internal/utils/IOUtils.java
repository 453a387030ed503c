package org.velreren.android.pingback.internal.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the pingback library.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Closes the stream, if any, ignoring the error closing may raise.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is being given up
        }
    }
}
