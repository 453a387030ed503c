/*
 * Prefixes a pool name, so Serial becomes FileDownloader-Serial.
 */
package com.iqiyi.video.download.filedownload.executor;

public class ThreadNameFormatter {
    public static String formatThreadName(String name) {
        return "FileDownloader-" + name;
    }
}
