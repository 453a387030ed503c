/*
 * Creates and names the SDK's directory tree under the app's external files directory. init checks
 * that external storage is mounted with enough free space, then makes a root folder and the
 * standard subfolders. The getters only build paths from the stored root and never touch the disk.
 * If init skipped creation or failed, rootDir stays null, and string concatenation makes the
 * getters' paths begin with null.
 */
package com.iqiyi.hcim.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.File;

public class SDKFiles {

    public static final String DIR_AUDIO = "audio";
    public static final String DIR_IMAGE = "image";
    public static final String DIR_UPDATE = "update";
    public static final String DIR_CRASH = "crash";
    public static final String DIR_LOG = "log";
    public static final String DIR_DATA = "data";
    public static final String DIR_AVATAR = DIR_IMAGE + File.separator + "avatar";
    public static final String DIR_VIDEO = "video";
    public static final String DIR_GIF = "gif";

    /**
     * These are the folders init creates; DIR_GIF is not among them. Avatar is nested under image,
     * and mkdirs creates missing parents either way.
     */
    private static final String[] DIR_ARRAY = {
            DIR_IMAGE, DIR_UPDATE, DIR_AUDIO, DIR_CRASH, DIR_LOG, DIR_DATA, DIR_AVATAR, DIR_VIDEO
    };

    /**
     * Created at class load; init stores rootDir on this one instance.
     */
    private static SDKFiles instance = new SDKFiles();
    // 私有存储空间路径
    private String rootDir;

    // 检查sd卡是否存在，还有空间
    @SuppressLint("NewApi")
    private String checkSdCard() {
        // Returns an empty string when storage may be used and a reason otherwise. Mounted with at
        // least 100 MB free passes and less fails. An error while measuring passes, and so does
        // any state other than mounted or removed.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir.exists()) {
                try {
                    StatFs sf = new StatFs(sdcardDir.getPath());
                    // StatFs has only the int-returning methods below API 18; the Long variants
                    // start at 18.
                    long blockSize = Build.VERSION.SDK_INT < 18 ? sf.getBlockSize() : sf.getBlockSizeLong();
                    long blockCount = Build.VERSION.SDK_INT < 18 ? sf.getAvailableBlocks() : sf.getAvailableBlocksLong();
                    // The product is a long, so large cards don't overflow. Blocks of 4096 bytes
                    // times 25600 free blocks give 104857600 bytes, or 100 MB, which passes.
                    long availCount = (blockSize * blockCount) / 1024 / 1024;
                    L.d("SDKFiles checkSdCard, free size：" + availCount);
                    if (availCount < 100) {
                        return "free size < 100";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            return "There is no sd card.";
        }
        return "";
    }

    public static SDKFiles getInstance() {
        return instance;
    }

    public static void init(Context context, String dirName) {
        try {
            // Folders are made only when checkSdCard returns an empty string; exceptions,
            // including those from a null external directory, are logged and not rethrown.
            if (TextUtils.isEmpty(instance.checkSdCard())) {
                instance.makeFilesDir(context, dirName);
            }
        } catch (Exception e) {
            L.e("SDKFiles init, error: " + e.getMessage());
        }
    }

    // SDK所有文件都放在这个目录下
    private void makeFilesDir(Context context, String dirName) throws NullPointerException {
        // getExternalFilesDir returns null when external storage is unavailable, and checkNotNull
        // is given that case before any path is built.
        File extDir = context.getExternalFilesDir(null);
        CodeUtils.checkNotNull(extDir, "get ext file dir failed.");

        // A null or empty dirName falls back to hermes, so the root becomes the external files
        // directory plus hermes.
        String prefix = TextUtils.isEmpty(dirName) ? "hermes" : dirName;
        File root = new File(extDir, prefix);
        rootDir = root.getAbsolutePath();

        for (String dir : DIR_ARRAY) {
            File fileDir = new File(rootDir, dir);
            // A folder that already exists counts as made; a failure is logged and the loop still
            // tries the remaining folders.
            boolean dirCreated = (fileDir.exists() || fileDir.mkdirs());
            if (!dirCreated) {
                L.e("SDKFiles makeFilesDir, make dirs failed.");
            }
        }
    }

    public File getAudioFile(String name) {
        return new File(getPublicAudioDirectory(), name);
    }

    public File getAvatarFile(String name) {
        return new File(getPublicAvatarDirectory(), name);
    }

    public File getCrashFile(String name) {
        return new File(getPublicCrashDirectory(), name);
    }

    public File getDataFile(String name) {
        return new File(getPublicDataDirectory(), name);
    }

    /**
     * type may be a nested path such as DIR_AVATAR; nothing is created on disk.
     */
    public File getFile(String type, String name) {
        return new File(rootDir + File.separator + type + File.separator + name);
    }

    public File getImageFile(String name) {
        return new File(getPublicImageDirectory(), name);
    }

    public File getLogFile(String name) {
        return new File(getPublicLogDirectory(), name);
    }

    public File getPublicAudioDirectory() {
        return new File(rootDir + File.separator + DIR_AUDIO);
    }

    public File getPublicAvatarDirectory() {
        return new File(rootDir + File.separator + DIR_AVATAR);
    }

    public File getPublicCrashDirectory() {
        return new File(rootDir + File.separator + DIR_CRASH);
    }

    public File getPublicDataDirectory() {
        return new File(rootDir + File.separator + DIR_DATA);
    }

    public File getPublicDirectory(String type) {
        return new File(rootDir + File.separator + type);
    }

    public String getPublicDirectoryPath(String type) {
        return rootDir + File.separator + type;
    }

    public File getPublicImageDirectory() {
        return new File(rootDir + File.separator + DIR_IMAGE);
    }

    public File getPublicLogDirectory() {
        return new File(rootDir + File.separator + DIR_LOG);
    }

    public File getPublicUpdateDirectory() {
        return new File(rootDir + File.separator + DIR_UPDATE);
    }

    public File getPublicVideoDirectory() {
        return new File(rootDir + File.separator + DIR_VIDEO);
    }

    public File getUpdateFile(String name) {
        return new File(getPublicUpdateDirectory(), name);
    }

    public File getVideoFile(String name) {
        return new File(getPublicVideoDirectory(), name);
    }


}
