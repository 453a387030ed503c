/*
 * Static file helpers for checking files, deleting files and folder trees, renaming, copying,
 * reading files and assets into bytes or text, writing text, and building shareable content uris.
 * Streams are closed in finally blocks through silentlyCloseCloseable, so an error on close never
 * replaces a method's result. IOExceptions are logged through ExceptionUtils.printStackTrace and
 * answered with false or null.
 */
package org.velreren.basecore.io;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

/**
 * File helpers of the base library. Nothing here throws: a failure is logged and answered with
 * false, null or 0.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final int BUFFER = 8192;

    /**
     * Null is ignored, and IOException or RuntimeException from close is swallowed.
     */
    public static void silentlyCloseCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException e) {
                // ignored on purpose
            }
        }
    }

    public static boolean isFileExist(String path) {
        // This is false for a null or empty path and true for directories as well as files.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        // Null, missing paths and directories all give 0, so 0 does not tell an empty file from an
        // absent one.
        return file.isFile() ? file.length() : 0L;
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        // Only the last name part is searched, so "a.d/file" gives "". Examples: "b.tar.gz" gives
        // "gz", and ".rc" gives "rc" because its dot is at index 0.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** The file name in the app's private dir dirName (created when missing). */
    public static File getFile(Context context, String dirName, String fileName) {
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static boolean deleteFile(File file) {
        // A file that is already missing counts as deleted, but null gives false.
        return file != null && (!file.exists() || file.delete());
    }

    /** Deletes the file or the directory with everything in it. */
    public static boolean deleteFiles(File file) {
        if (file == null || !file.exists()) {
            // Unlike deleteFile, a missing file gives false here.
            return false;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            // Children are deleted first because File.delete removes only empty directories. When
            // listFiles returns null, the children are skipped and the directory's own delete
            // decides the result.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The loop keeps going after a failure, so as much as possible is removed, and
                    // any failure makes the whole result false.
                    ok &= deleteFiles(child);
                }
            }
        }
        return file.delete() && ok;
    }

    /** Renames from to to; an existing target is replaced only when overwrite is set. */
    public static boolean renameFile(File from, File to, boolean overwrite) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.exists()) {
            // A target that can't be deleted (for example a non-empty directory) makes the rename
            // fail.
            if (!overwrite || !to.delete()) {
                return false;
            }
        }
        return from.renameTo(to);
    }

    public static boolean copyToFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            // The input is opened and closed here; the stream variant closes only its output.
            return copyToFile(in, to);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(TAG, e);
            return false;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    /**
     * The caller owns in and must close it; an existing target is overwritten.
     */
    public static boolean copyToFile(InputStream in, File to) {
        FileOutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; a parent that can't be made shows up as an
                // exception from FileOutputStream, which gives false.
                parent.mkdirs();
            }
            out = new FileOutputStream(to);
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(TAG, e);
            return false;
        } finally {
            silentlyCloseCloseable(out);
        }
    }

    /**
     * This reads to the end of the stream; closing it is left to the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] file2Bytes(File file) {
        if (file == null || !file.isFile()) {
            // Null, missing paths and directories give null; otherwise the whole file is held in
            // memory.
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(TAG, e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    /** The file's text in the given charset (UTF-8 when null); null when it can't be read. */
    public static String file2String(File file, String charset) {
        byte[] bytes = file2Bytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charset == null ? Charset.forName("UTF-8") : Charset.forName(charset));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String fileToString(String path) {
        // The file is read as UTF-8.
        return path == null ? null : file2String(new File(path), null);
    }

    public static String readAssetsFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Assets are always decoded as UTF-8, and a missing asset gives null.
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(TAG, e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    public static boolean string2File(String data, String path) {
        // This overwrites any existing content.
        return string2File(data, path, false);
    }

    /** Writes (or appends) the text as UTF-8, creating the parent dirs. */
    public static boolean string2File(String data, String path, boolean append) {
        if (data == null || path == null) {
            return false;
        }
        OutputStreamWriter writer = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With append set, the text is added after the existing bytes; otherwise the file is
            // truncated.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(data);
            writer.flush();
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(TAG, e);
            return false;
        } finally {
            silentlyCloseCloseable(writer);
        }
    }

    /**
     * A content uri of the app's file provider (authority: package name + ".fileprovider") for the
     * path, or a file uri when no provider serves it.
     */
    public static Uri getFileProviderUriFormPathName(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        File file = new File(path);
        try {
            // The authority is the package name plus ".fileprovider", and the provider must have
            // it declared.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // configured roots, and that case falls back to a file uri.
            return Uri.fromFile(file);
        }
    }

    /** Lets every activity that can handle the intent read and write the uri. */
    public static void applyUriPermission(Context activity, Intent intent, Uri uri) {
        if (activity == null || intent == null || uri == null) {
            return;
        }
        // Only activities matching the intent under MATCH_DEFAULT_ONLY are granted; an empty list
        // grants nothing.
        List<ResolveInfo> infos = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            activity.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
