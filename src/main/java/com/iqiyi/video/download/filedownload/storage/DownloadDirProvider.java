package com.iqiyi.video.download.filedownload.storage;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;

import java.io.File;

/**
 * Folders of the file download engine under the app's download dir (FileDownloadHelper's): the
 * dir itself for an empty name, else that sub folder, made when missing; the path ends in a
 * separator, so a file name can follow it.
 */
public class DownloadDirProvider {

    public static String getDirPath(Context context, String subDir) {
        File dir = FileDownloadHelper.getDownloadDir(context);
        if (!TextUtils.isEmpty(subDir)) {
            dir = new File(dir, subDir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
