package com.velreren.baselib.security;

import java.security.MessageDigest;

/**
 * A request header's signature: the MD5 of the signed text as hex, lower case when asked
 * (an empty string when it can't be computed).
 */
public class SignUtils {

    public static String sign(String text, boolean lowerCase) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(lowerCase ? "%02x" : "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
