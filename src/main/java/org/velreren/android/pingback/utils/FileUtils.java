/*
 * Reads and writes text files for the pingback library: plain or gzip text from a file path or
 * from app assets, and a string written into a file whose directory may need creating. Each reader
 * opens a stream, passes it to readStream or readGzipStream, which copy characters through a 4 KB
 * buffer into a StringWriter using the default charset, and closes the stream in finally. Failures
 * are logged and reported as "", null or false rather than thrown. getBaseFilesDir gives the
 * "pingback" folder inside the app's files directory without creating it.
 */
package org.velreren.android.pingback.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.IOUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FileUtils {
    private static final String TAG = "FileUtils";

    private static final String DIR_NAME = "pingback";
    private static final int BUF_SIZE = 4 * 1024;

    private FileUtils() {
    }

    /**
     * Returns null for a null context; the result is only a path and the directory may not exist
     * yet.
     */
    @Nullable
    public static File getBaseFilesDir(Context context) {
        if (context == null) {
            return null;
        }
        File baseFilesDir = new File(context.getFilesDir(), DIR_NAME);
        return baseFilesDir;
    }

    public static String readFile(File file) {
        // A missing file or an open failure gives "", but a read error inside readStream makes it
        // return null, which is passed on.
        if(file == null || !file.exists()) {
            return "";
        }

        FileInputStream fis = null;
        String content = "";
        try {
            fis = new FileInputStream(file);
            content = readStream(fis);
        } catch (IOException e) {
            PingbackLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return content;
    }

    @Nullable
    public static String readFromAssets(Context context, String fileName) {
        InputStream is = null;
        String content;
        try {
            is = context.getAssets().open(fileName);
            content = readStream(is);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            PingbackLog.w(TAG, e);
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
        return content;
    }

    @Nullable
    public static String readGzip(String fileName) {
        InputStream is = null;
        String content;
        try {
            is = new FileInputStream(fileName);
            content = readGzipStream(is);
        } catch (IOException e) {
            PingbackLog.w(TAG, e);
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
        return content;
    }

    @Nullable
    public static String readGzipFromAssets(Context context, String fileName) {
        InputStream is = null;
        String content;
        try {
            is = context.getAssets().open(fileName);
            content = readGzipStream(is);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            PingbackLog.w(TAG, e);
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
        return content;
    }

    /**
     * The GZIPInputStream constructor reads the header, so a non-gzip or corrupt stream fails
     * here, is logged, and yields null.
     */
    private static String readGzipStream(@NonNull InputStream is) {
        GZIPInputStream gis = null;
        InputStreamReader reader = null;
        StringWriter writer = null;
        String content = null;

        long startTime = 0;
        // Timing is taken only in debug mode, measured in nanoseconds from before decompression to
        // after the text is built.
        if (PingbackLog.isDebug()) {
            startTime = System.nanoTime();
        }

        try {
            gis = new GZIPInputStream(is);
            reader = new InputStreamReader(gis);
            writer = new StringWriter();
            char[] tmp = new char[BUF_SIZE];
            int len;
            while (true) {
                len = reader.read(tmp);
                if (-1 == len) {
                    break;
                }
                writer.write(tmp, 0, len);
            }
            content = writer.toString();

            if (PingbackLog.isDebug()) {
                PingbackLog.v(TAG, "Unzip from assets costs  :", System.nanoTime() - startTime);
            }

        } catch (IOException e) {
            PingbackLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(gis);
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(writer);
        }
        return content;
    }

    /**
     * Returns null if reading fails midway, discarding any text already copied, so callers cannot
     * tell a failure from a missing result except by null.
     */
    private static String readStream(@NonNull InputStream is) {
        InputStreamReader reader = null;
        StringWriter writer = null;
        String content = null;
        try {
            char[] tmp = new char[BUF_SIZE];
            int len;
            writer = new StringWriter();
            reader = new InputStreamReader(is);
            while (true) {
                len = reader.read(tmp);
                if (-1 == len) {
                    break;
                }
                writer.write(tmp, 0, len);
            }
            content = writer.toString();
        } catch (IOException e) {
            PingbackLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(writer);
        }
        return content;
    }

    /**
     * Returns false for null arguments or any IO error; existing content is replaced because
     * FileWriter opens without append.
     */
    public static boolean writeFile(String sContent, File file) {
        if(sContent == null || file == null) {
            return false;
        }
        boolean result = false;

        BufferedReader reader = null;
        BufferedWriter writer = null;
        FileWriter fileWriter = null;

        try {
            // Missing parent directories are created; the results of mkdirs and createNewFile are
            // not checked, so a failure shows up when FileWriter opens the file.
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if(!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(file);
            reader = new BufferedReader(new StringReader(sContent));
            writer = new BufferedWriter(fileWriter);
            char[] buf = new char[BUF_SIZE];
            int len;
            while ((len = reader.read(buf)) != -1) {
                writer.write(buf, 0, len);
            }
            // Flushing before setting result means the buffered text reaching the file is part of
            // what counts as success.
            writer.flush();
            result = true;
        } catch (IOException e) {
            PingbackLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(fileWriter);
        }
        return result;
    }
}
