/*
 * Forwards each call unchanged to the base core library's FileUtils, so results and failure
 * handling are exactly those of FileUtils.
 */
package org.velreren.android.corejar.utils;

import org.velreren.basecore.io.FileUtils;

import java.io.Closeable;

/**
 * The core library's file helpers: the same as org.velreren.basecore.io.FileUtils.
 */
public class FileHelper {

    public static void silentlyCloseCloseable(Closeable closeable) {
        FileUtils.silentlyCloseCloseable(closeable);
    }

    public static boolean string2File(String data, String path, boolean append) {
        return FileUtils.string2File(data, path, append);
    }
}
