/*
 * Public entry point that passes log calls to the single Quill instance and gates them with
 * isPermit; uploadLog and writeLog skip that gate.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件记录
 */

public class QuillHelper {
    /**
     * A call that is not permitted gets an empty list, but a permitted call made before the store
     * exists can get null.
     */
    public static List<File> fileList() {
        return isPermit() ? Quill.instance.listLogFiles() : new ArrayList<File>();
    }

    public static void init(Context context) {
        try {
            if (isPermit()) {
                Quill.instance.init(context);
            }
        } catch (Exception e) {
            L.e("QuillHelper init", e);
        }
    }

    /**
     * True only for the isHotchat domain or a demo environment; any exception counts as not
     * permitted.
     */
    private static boolean isPermit() {
        try {
            return DomainManager.getInstance().isHotchat() || EnvironmentHelper.isDemo(HCSDK.INSTANCE.getSDKContext());
        } catch (Exception e) {
            return false;
        }
    }

    public static String read(String fileNameAbsPath) {
        if (isPermit()) {
            return Quill.instance.readLog(fileNameAbsPath);
        }
        return "";
    }

    public static void uploadLog(String time) {
        L.d("Q> upload log");
        Quill.instance.uploadLogsByDate(HCSDK.INSTANCE.getSDKContext(), time);
    }

    public static void write(String string) {
        L.d("Q> " + string);
        if (isPermit()) Quill.instance.append(string);
    }

    public static void writeLog(String string) {
        L.d("KEPLER > " + string);
        Quill.instance.append(string);
    }

}
