/*
 * Reads a whole file into a byte array in 8 KB chunks and closes the stream in the finally block.
 * Any IOException, including a missing file, gives null instead of partial content.
 */
package com.velreren.xlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A log file's content. */
final class XlogFileBytes {
    private XlogFileBytes() {
    }

    /** The file's bytes; null when it can't be read. */
    static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is presized to the file's current length so the usual case needs no
            // regrowth. Math.max keeps the capacity from going negative.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, file.length()));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
