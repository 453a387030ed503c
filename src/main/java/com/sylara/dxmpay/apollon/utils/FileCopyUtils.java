/*
 * Both methods read in 4096-unit chunks until read returns -1 and close the source in a finally
 * block, even when a read or write throws; the output stream is flushed but left open for the
 * caller.
 */
package com.sylara.dxmpay.apollon.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Copies a stream or reader whole; the source is closed afterwards.
 */
public class FileCopyUtils {
    private static final int BUFFER_SIZE = 4096;

    /** The bytes copied. */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        // The total of every chunk written; for example, reads of 4096 and then 100 bytes give
        // 4196.
        int count = 0;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
            }
            out.flush();
        } finally {
            in.close();
        }
        return count;
    }

    public static String copyToString(Reader in) throws IOException {
        // A StringWriter needs no closing, so only the reader is closed.
        StringWriter out = new StringWriter();
        try {
            char[] buffer = new char[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toString();
    }
}
