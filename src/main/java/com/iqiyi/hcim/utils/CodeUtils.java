/*
 * Small helpers for null checks, quiet stream closing, and reading an InputStream fully into bytes
 * or text; both readers close the stream they are given, whether reading succeeds or not.
 */
package com.iqiyi.hcim.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CodeUtils {

    /**
     * Returns the argument unchanged so the check can be used inline, e.g. this.x =
     * checkNotNull(x).
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static void closeStream(Closeable closeable) {
        // Null is accepted and ignored, and an IOException from close is printed rather than
        // thrown, so this can be called from finally blocks.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static byte[] parseInputStream2ByteArray(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];

        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            // On an IOException the method falls through to return null; the finally block closes
            // both streams in either case.
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(baos);
            closeStream(is);
        }

        return null;
    }

    public static String parseInputStream2String(InputStream is) {
        return parseInputStream2String(is, null);
    }

    public static String parseInputStream2String(InputStream is, String charsetName) {
        if (is == null) return null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            if (TextUtils.isEmpty(charsetName)) {
                // An empty or null charset name uses the platform default; an unknown name throws
                // an IOException subclass that is caught below, leaving an empty result.
                reader = new BufferedReader(new InputStreamReader(is));
            } else {
                reader = new BufferedReader(new InputStreamReader(is, charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // readLine strips line endings, so each line is rebuilt with a single "\n":
                // "a\r\nb" becomes "a\nb\n", and non-empty output always ends with a newline.
                builder.append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(reader);
            closeStream(is);
        }

        // After a read error the text gathered so far is returned, not null.
        return builder.toString();
    }

}
