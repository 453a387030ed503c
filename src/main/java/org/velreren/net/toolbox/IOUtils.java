package org.velreren.net.toolbox;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the network library.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /** Closes each stream given (nulls skipped), ignoring a failure to close. */
    public static void closeSilent(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is done with either way
            }
        }
    }
}
