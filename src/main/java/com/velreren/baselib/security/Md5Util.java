package com.velreren.baselib.security;

/**
 * MD5 of a string as lower-case hex (the codec list's fingerprint).
 */
public class Md5Util {

    public static String md5(String text) {
        return MD5Algorithm.md5(text);
    }
}
