/*
 * Checks downloaded library packages. unzipAndVerfy compares the zip's MD5 with the value in
 * LibraryItem, unpacks it under a temporary name, checks the unpacked directory, then renames that
 * directory to its final name and deletes the zip. verify runs only the directory check, on an
 * already unpacked package. Both rely on checkLibraryNameAndMD5, which reads the per-file MD5 list
 * in md5.cfg only after its RSA signature in md5.cfg.sig passes, and which requires every library
 * name mapped to the zipId to be present with a matching MD5. When the directory check fails, both
 * reset the download path through LibsVerManager and delete the directory.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.RSAUtils;

/**
 * 库文件的校验工具类，为IDLFileVerifier的默认实现
 *
 */
public class DefaultLibsVerifier implements IDLFileVerifier {

    private static final String TAG = "IDLFileVerifier";

    /**
     * Added to the target directory name to form a temporary path, so unpacking leaves the final
     * directory alone until the check passes.
     */
    private static final String UNZIP_TEMP_SUFFIX = "_com_velreren_video_core_update_temp";

    /**
     * 对id下的内容进行校验，是md5校验并且是标记文件对应的库的名字
     *
     * @param itemDir
     * @param zipId
     * @return 是否符合规范
     */
    static boolean checkLibraryNameAndMD5(File itemDir, String zipId) {
        if (StringUtils.isEmpty(zipId) || !itemDir.exists() || !itemDir.isDirectory()) {
            return false;
        }

        //以库文件名校验为主
        String[] libraryNames = PlayKernelLibrarysMapping.getLibsArrayByZipId(zipId);
        // A zipId with no mapped names fails; the expected names come from this mapping, not from
        // the directory contents.
        if (StringUtils.isEmptyArray(libraryNames)) {
            return false;
        }
        File[] subFiles = itemDir.listFiles();
        if (subFiles == null || subFiles.length < 1) {
            return false;
        }

        //是否有md5.cfg(待校验)
        String md5pathName = itemDir.getAbsolutePath() + File.separator + "md5.cfg";
        File md5File = new File(md5pathName);

        if (!md5File.exists()) {
            return false;
        }

        //是否有md5.cfg.sig(签名文件)
        String md5SigFilePathName = itemDir.getAbsolutePath() + File.separator + "md5.cfg.sig";
        File sigFile = new File(md5SigFilePathName);
        if (!sigFile.exists()) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " the md5.sig file doesn't exist");
            return false;
        }

        //md5.cfg签名校验
        boolean verifyResult = RSAUtils.ismd5cfgFileUnmodified(md5pathName, md5SigFilePathName);
        //校验库
        if (verifyResult) {
            // A failed signature skips this block, so the method returns false without reading
            // md5.cfg.
            Properties mp = Tools.readPropertisFromFile(md5File);

            if (mp == null || mp.isEmpty()) {
                return false;
            }

            //将文件转换为map
            Map<String, File> map = new HashMap<String, File>();
            // Indexes the directory listing by file name; files not named in the mapping are
            // ignored, so extra files do not fail the check.
            for (File f : subFiles) {
                map.put(f.getName(), f);
            }

            File tempFile = null;
            for (String fileName : libraryNames) {
                // Names are trimmed before lookup; the first missing file or MD5 mismatch ends the
                // loop with a false result.
                tempFile = map.get(fileName.trim());
                if (tempFile == null) {
                    verifyResult = false;
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " doesn't exists : " + fileName);
                    break;
                }

                if (!Tools.checkOneFileOfDirmd5Value(mp, tempFile)) {
                    verifyResult = false;
                    break;
                }
            }
        }

        return verifyResult;
    }

    @Override
    public boolean unzipAndVerfy(String zipFilePath, LibraryItem libraryItem) {
        if (TextUtils.isEmpty(zipFilePath) || libraryItem == null) {
            return false;
        }

        boolean flag = false;
        File file = new File(zipFilePath);
        if (!file.exists()) {
            return false;
        }

        // The whole zip must match md5Value before anything is unpacked; on a mismatch the method
        // returns false and leaves the zip on disk.
        flag = Tools.checksumByMD5(file, libraryItem.md5Value);

        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy zip ", "zipId:", libraryItem.zipId, "，zipFilePath:", zipFilePath, "，flag:", flag);

        if (flag) {
            //注意zip与zip文件夹名字是有差别的
            String tempDir = Tools.zipPath2ZipDir(zipFilePath, false);
            // The temporary path is the zip's directory form plus UNZIP_TEMP_SUFFIX and ".zip";
            // the directory form of this path is what gets checked and then renamed.
            String tempZipPath = tempDir + UNZIP_TEMP_SUFFIX + ".zip";
            flag = Tools.unzipToSelfPath(zipFilePath, tempZipPath);

            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy unzipToSelfPath ", "zipId:", libraryItem.zipId, "，zipFilePath:", tempZipPath, "，flag: ", flag);
            if (flag) {
                // 将压缩包路径转化为目录路径
                tempDir = Tools.zipPath2ZipDir(tempZipPath);
                File itemDir = new File(tempDir);
                flag = DefaultLibsVerifier.checkLibraryNameAndMD5(itemDir, libraryItem.zipId);

                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy item ", "zipId:", libraryItem.zipId, "，zipFilePath:", tempZipPath, "，zipDir:", itemDir.getAbsolutePath(), "，flag:", flag);
                if (flag) {
                    tempDir = Tools.zipPath2ZipDir(tempZipPath, false);
                    String targetDir = Tools.zipPath2ZipDir(zipFilePath, false);
                    // The temporary directory is renamed to the directory form of the original zip
                    // path only after it passes the check. The zip is deleted only when the rename
                    // succeeds, and the rename result is returned.
                    flag = Tools.rename(tempDir, targetDir);

                    if (flag) {
                        Tools.deleteDirectory(file);
                    }
                    return flag;
                } else {
                    // A failed check resets the download path and removes the unpacked temporary
                    // directory; the zip itself is kept.
                    LibsVerManager.resetPathForDownload(PlayerSettings.appContext);
                    if (itemDir.exists()) {
                        Tools.deleteDirectory(itemDir);
                        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " delete dir:", itemDir.getAbsolutePath());
                    }
                }

            }

        }

        return false;

    }

    @Override
    public boolean verify(String dirPath, LibraryItem libraryItem) {
        if (TextUtils.isEmpty(dirPath) || libraryItem == null) {
            return false;
        }

        // zip包路径转化为目录路径
        File itemDir = new File(Tools.zipPath2ZipDir(dirPath));

        // dirPath goes through the one-argument zipPath2ZipDir, the same form unzipAndVerfy checks
        // after unpacking.
        boolean flag = DefaultLibsVerifier.checkLibraryNameAndMD5(itemDir, libraryItem.zipId);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " verify item ", "zipId:", libraryItem.zipId, "，zipFilePath:", dirPath, "，zipDir:", itemDir.getAbsolutePath(), "，flag:", flag);

        if (flag) {
            return true;
        } else {
            // On failure this runs the same cleanup as unzipAndVerfy: it resets the download path
            // and deletes the directory.
            LibsVerManager.resetPathForDownload(PlayerSettings.appContext);
            if (itemDir.exists()) {
                Tools.deleteDirectory(itemDir);
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " delete dir:", itemDir.getAbsolutePath());
            }
        }

        return false;
    }
}
