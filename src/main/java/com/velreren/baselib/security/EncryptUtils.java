package com.velreren.baselib.security;

/**
 * Masks a device id before it goes into a request: its MD5, so the id itself is not sent ("" for
 * no id).
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return MD5Algorithm.md5(text);
    }
}
