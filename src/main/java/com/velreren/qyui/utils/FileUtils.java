package com.velreren.qyui.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File reading for the style engine.
 */
public class FileUtils {

    /**
     * The bytes of a raw resource; empty when it can't be read.
     */
    public static byte[] readFromRawFile(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            LogUtils.log("FileUtils", e);
            return new byte[0];
        }
    }
}
