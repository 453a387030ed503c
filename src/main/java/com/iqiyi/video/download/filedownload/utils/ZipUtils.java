/*
 * Extracts a zip archive into a directory named after the archive minus its extension, flattening
 * folders so every file lands directly in that directory. unzip derives the target path,
 * extractZip opens the archive and walks its entries, and extractEntry copies each entry in 8 KB
 * chunks. extractEntry reports 0, -1 or -2, and only -2 makes the whole extraction return false.
 */
package com.iqiyi.video.download.filedownload.utils;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    private static final String EXT = ".zip";
    private static final int BUFFER_SIZE = 8 * 1024;

    public static boolean unzip(String zipFile) {
        if (StringUtils.isNullOrEmpty(zipFile)) return false;
        return extractZip(zipFile, getUnzipDirPath(zipFile));
    }

    /**
     * 删除.zip获取新的目录路径
     */
    private static String getUnzipDirPath(String zipFile) {
        return buildDirPath(zipFile, true);
    }

    private static String buildDirPath(String dirPath, boolean append) {
        // Drops the last four characters without checking the suffix, so the path is expected to
        // end in .zip; with append true, dl/a.zip becomes dl/a plus the separator.
        return StringUtils.toStr(dirPath.substring(0, dirPath.length() - EXT.length()), "")
                + (append ? File.separator : "");
    }

    private static boolean extractZip(String zipFile, String unzipDir) {
        if (StringUtils.isNullOrEmpty(zipFile) || StringUtils.isNullOrEmpty(unzipDir)) return false;
        File f = new File(zipFile);
        if (!f.exists()) {
            return false;
        }
        File unzipDirFile = new File(unzipDir);
        // mkdir creates only the final level, so the archive's own directory must already exist.
        if (!unzipDirFile.exists()) {
            unzipDirFile.mkdir();
        }
        ZipFile zf = null;
        boolean flag = true;
        try {
            zf = new ZipFile(f);
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                int ret = 0;
                ret = extractEntry(zf, entry, unzipDir);
                // Only -2 clears the flag: nameless entries (-1) are skipped quietly, and
                // extraction carries on after a failed entry instead of stopping.
                if (ret < -1) {
                    flag = false;
                }
            }
        } catch (IOException e) {
            // An error opening or enumerating the archive returns false; the finally block still
            // closes the ZipFile.
            ExceptionPrinter.printStackTrace(e);
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
        }
        return flag;
    }

    /**
     * Returns 0 on success, -1 for an entry without a file name and -2 on failure.
     */
    private static int extractEntry(ZipFile zipFile, ZipEntry entry, String unzipDir) {
        if (entry == null) {
            return -2;
        }
        //优先考虑zip包标准，如果有文件去掉所在的目录
        String entryName = null;
        // Folders are dropped, so dir/sub/a.txt is written as a.txt; two entries with the same
        // final name write the same file, the later one overwriting the earlier because
        // FileOutputStream truncates.
        if (!TextUtils.isEmpty(entry.getName()) && entry.getName().contains("/")) {
            entryName = StringUtils.toStr(splitAtLastIndex(entry.getName(), "/", false), "");
        } else {
            entryName = entry.getName();
        }
        // A directory entry such as dir/ has nothing after its last slash and is reported as -1,
        // not as a failure.
        if (StringUtils.isNullOrEmpty(entryName)) return -1;

        BufferedInputStream is = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            is = new BufferedInputStream(zipFile.getInputStream(entry));
            File file = new File(unzipDir + entryName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos, BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            while ((read = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();
            return 0;
        } catch (IOException e) {
            ExceptionPrinter.printStackTrace(e);
            return -2;
        } finally {
            // Closing the buffered stream first flushes it into fos; fos is then closed a second
            // time, which has no further effect on a FileOutputStream.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
        }
    }

    private static String splitAtLastIndex(String source, String splitto, boolean nferIncluded) {
        return splitAtLastIndex(source, splitto, nferIncluded, false);
    }

    private static String splitAtLastIndex(String source, String splitto, boolean nferIncluded,
            boolean infirst) {
        if (StringUtils.isNullOrEmpty(source)) return null;
        int index = source.lastIndexOf(splitto);
        // An index below 1 means there is no separator or only one at position 0, and both give
        // null; for a/b.txt the index is 1.
        if (index < 1) return null;
        String part = null;
        // infirst picks the part before the separator and nferIncluded keeps the separator, so
        // a/b.txt yields b.txt or /b.txt for the part after, and a or a/ for the part before.
        if (infirst) {
            part = source.substring(0, nferIncluded ? index + 1 : index);
        } else {
            part = source.substring(nferIncluded ? index : index + 1);
        }
        return part;
    }

}
