/*
 * Computes the MD5 digest of a string's bytes and renders it as lowercase hex, two digits per
 * byte, giving 32 characters. Null input yields null bytes, and md5Hex then returns an empty
 * string.
 */
package im.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String data) {
        String hex = "";
        byte[] bytes = md5Bytes(data);

        if (bytes != null) {
            StringBuilder hs = new StringBuilder();
            String temp;

            for (int i = 0; i < bytes.length; i++) {
                // Long.toString drops leading zeros, so bytes below 0x10 get a padding 0; e.g.
                // 0x0A becomes "0a", not "a".
                if ((bytes[i] & 0xFF) < 0x10) {
                    hs.append("0");
                }
                temp = Long.toString(bytes[i] & 0xFF, 16);
                hs.append(temp);
            }
            hex = hs.toString();
        }
        return hex;
    }

    public static byte[] md5Bytes(String data) {
        if (data == null) {
            return null;
        }
        // getBytes uses the platform default charset, so non-ASCII input hashes by that encoding.
        byte[] bytes = data.getBytes();
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
