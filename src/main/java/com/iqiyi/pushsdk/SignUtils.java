package com.iqiyi.pushsdk;

import java.security.MessageDigest;

/**
 * The push SDK's request signature: the MD5 of the joined parameters with the secret appended, as
 * 32 lowercase hex characters (an empty string when it can't be computed).
 */
public class SignUtils {

    public static String sign(String input) {
        if (input == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
