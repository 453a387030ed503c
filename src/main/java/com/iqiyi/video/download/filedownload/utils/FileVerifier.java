package com.iqiyi.video.download.filedownload.utils;

import android.text.TextUtils;

/**
 * Checks a finished file against the sign its download settings carry, by the settings' verify
 * way: 1 is the file's MD5 (hex). A way it does not know, or a file or sign that is missing, fails.
 */
public class FileVerifier {

    public static boolean verify(int verifyWay, String path, String sign) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(sign)) {
            return false;
        }
        if (verifyWay == 1) {
            return com.velreren.qyhotfix.download.FileVerifier.verify(path, sign);
        }
        return false;
    }
}
