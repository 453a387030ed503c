package org.velreren.pluginlibrary.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * File helpers of the plugin library.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Closes the stream if there is one, ignoring a failure to close.
     */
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
