// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): patch file helpers.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

public class SharePatchFileUtil {

    /** Deletes a file if it is there; true when it is gone afterwards. */
    public static boolean safeDeleteFile(File file) {
        if (file == null) {
            return true;
        }
        return !file.exists() || file.delete();
    }

    /** The folder that holds the loaded patch: tinker under the app's data folder. */
    public static File getPatchDirectory(Context context) {
        return new File(context.getApplicationInfo().dataDir, "tinker");
    }

    /** The lock file that guards the patch info in the given folder. */
    public static File getPatchInfoLockFile(String patchDirectory) {
        return new File(patchDirectory, "info.lock");
    }

    /** Deletes a file or a folder with all it holds; true when it is gone afterwards. */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return file.delete();
    }

    /** Makes the folder a file is to be written into. */
    public static void ensureFileDirectory(File file) {
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Where the optimized form of a dex file goes: its name with .dex in the given folder. */
    public static String optimizedPathFor(File path, File optimizedDirectory) {
        String fileName = path.getName();
        if (!fileName.endsWith(".dex")) {
            int lastDot = fileName.lastIndexOf('.');
            fileName = (lastDot < 0 ? fileName : fileName.substring(0, lastDot)) + ".dex";
        }
        return new File(optimizedDirectory, fileName).getPath();
    }

    public static void closeQuietly(Object obj) {
        if (obj instanceof Closeable) {
            try {
                ((Closeable) obj).close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
