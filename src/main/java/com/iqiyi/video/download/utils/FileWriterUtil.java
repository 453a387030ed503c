package com.iqiyi.video.download.utils;

import java.io.File;

/** Appends text to a log file of the download engine. */
public class FileWriterUtil {

    public static boolean writeToFile(String path, String text) {
        if (path == null || text == null || text.isEmpty()) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return DownloadObjectChecker.writeToFile(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text, file);
    }

    /** The same append (the name the file task uses). */
    public static boolean write(String path, String text) {
        return writeToFile(path, text);
    }
}
