/*
 * Static helpers that turn files, strings and JSON text into bytes or objects, reporting failure
 * by returning null or logging instead of throwing. SignUtils.md5Hex in this package encodes its
 * input through stringToBytes, so the null-on-empty rule there decides md5Hex's early return.
 */
package com.iqiyi.commom.encode;

import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

    /**
     * A path that does not exist is a no-op.
     */
    public static void deleteFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null for a missing file; otherwise fills a buffer sized from file.length() cast to
     * int with one read call. Open or read errors are printed and the buffer is still returned as
     * it stands.
     */
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        if (!file.exists())
            return null;
        byte[] val = new byte[(int) file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(val);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return val;
    }

    /**
     * Null or empty input gives null, not an empty array; an encoding error is logged and also
     * leaves null.
     */
    public static byte[] stringToBytes(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        byte[] array = null;
        try {
            array = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ImLogger.debugTagged("DataUtil", "stringToByteAry UnsupportedEncodingException e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            ImLogger.debugTagged("DataUtil", "stringToByteAry Exception e = " + e);
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Malformed JSON gives null instead of an exception.
     */
    public static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String nullToEmpty(String val) {
        return val == null ? "" : val;
    }

}
