/*
 * Reports a file's length in bytes and turns byte counts into short size strings. isFileSizeWithin
 * gets the length from getFileSize, which opens the file and asks its channel for the size.
 * formatFileSize works on its own and only formats the number it is given.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtils {

    /**
     * 获取文件大小
     */
    private static long getFileSize(File file) {
        // The size stays 0 when the file is null, missing or cannot be opened, so callers cannot
        // tell those cases from an empty file.
        long size = 0;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.getChannel().size();
            } catch (IOException e) {
                Logger2.logException(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
            }
        }
        return size;
    }

    /**
     * 判断文件大小是否不超过指定大小（文件不存在时按 0 计）
     */
    public static boolean isFileSizeWithin(File file, long fileSizeLimit) {
        long fileSize = getFileSize(file);
        return fileSize <= fileSizeLimit;
    }

    /**
     * Picks the unit by thresholds that grow by a factor of 1024 and divides by it; e.g. 1536 with
     * pattern "0.0" gives 1.5 and "1.5KB". A zero size or an empty pattern gives "0B".
     */
    public static String formatFileSize(long fileSize, String formatPattern) {
        if (fileSize == 0 || TextUtils.isEmpty(formatPattern))
            return "0B";
        DecimalFormat df = new DecimalFormat(formatPattern);
        String fileSizeString;
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
