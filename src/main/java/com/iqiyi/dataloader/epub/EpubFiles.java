/*
 * Builds per-book file paths under a shared root, reads whole files as UTF-8 text and extracts zip
 * archives into a directory. getEpubPath builds on getBookDir. readFileToString opens a file and
 * hands the stream to readStream, returning null on any error. unzip walks the archive entries and
 * uses isInsideDir to skip any entry whose resolved path leaves the target directory.
 */
package com.iqiyi.dataloader.epub;

import android.graphics.Canvas;
import android.support.annotation.RestrictTo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EpubFiles {

    // creates a Canvas once when the class is loaded
    static {
        new Canvas();
    }

    /**
     * Example: book 12 and collection 5 give the book directory followed by "5.epub", joined with
     * the platform separator.
     */
    public static String getEpubPath(long bookId, long collectionId) {
        return getBookDir(bookId) + File.separator + collectionId + ".epub";
    }

    public static String getBookDir(long bookId) {
        return SharedValue.value + File.separator + bookId;
    }


    /**
     * Returns null when the file cannot be opened, read or closed; a failure on close discards
     * content that was already read.
     */
    public static String readFileToString(String filePath) {
        InputStream inStream;
        try {
            inStream = new FileInputStream(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String content = null;
        try {
            content = readStream(inStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return content;
    }

    /**
     * Allocates a buffer of available() bytes, fills it with a single read call and decodes the
     * bytes as UTF-8; an IOException yields null.
     */
    public static String readStream(InputStream inStream) {
        String content;
        try {
            byte[] data = new byte[inStream.available()];
            inStream.read(data);
            content = new String(data, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }

    /**
     * Handles entries in archive order and overwrites existing files. The archive stream is closed
     * even when an exception propagates to the caller.
     */
    public static void unzip(String zipFile, String targetDir) throws Exception {
        ZipInputStream inputStream = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry zipEntry = null;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // An entry such as "../x" that resolves outside targetDir is skipped silently
                // instead of stopping the extraction.
                if (!isInsideDir(targetDir, new File(targetDir + File.separator + entryName))) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    //是目录
                    entryName = entryName.substring(0, entryName.length() - 1);
                    // Directory entry names end with a separator, which the line above strips
                    // before the folder is created.
                    File folder = new File(targetDir + File.separator + entryName);
                    folder.mkdirs();
                } else {
                    //是文件
                    File file = new File(targetDir + File.separator + entryName);
                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or have none.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    //把解压出来的文件写到指定路径
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[1024];
                        int len = 0;
                        // At the end of the current entry, not the whole archive, read returns -1,
                        // so this loop copies exactly one entry.
                        while ((len = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The added separator stops
     * a sibling such as /data/books2 from matching the base /data/books, and the base itself
     * counts as inside.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator)
                ? basePath : basePath + File.separator);
    }

}
