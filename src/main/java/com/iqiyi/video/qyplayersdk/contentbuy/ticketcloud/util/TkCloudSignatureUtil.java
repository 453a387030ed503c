/*
 * Builds a SHA-1 request signature from a secret key and a string parameter map. sign keeps only
 * entries whose key and value are both non-null and non-empty, and sorts those keys by raw
 * character code. It then hashes secret + each uppercased key and value + secret. toUpperCase
 * folds only ASCII letters, sha1 produces the digest, and bytesToHex renders it as lowercase hex.
 * The class holds no state, so calls are independent; any null or empty input, or a missing SHA-1
 * algorithm, yields "" instead of a digest.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.ticketcloud.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TkCloudSignatureUtil {
    public static String sign(String secretKey, Map<String, String> paramsMap) {
        // A null secret, or a null or empty map, returns "" without hashing anything.
        if (secretKey != null && paramsMap != null && !paramsMap.isEmpty()) {
            List<String> sortList = new ArrayList();
            for (String key : paramsMap.keySet()) {
                if (key != null) {
                    if (!key.equals("")) {
                        String val = paramsMap.get(key);
                        // Entries with a null or "" value are left out of the signature entirely,
                        // so {"a":"","b":"1"} signs the same as {"b":"1"}.
                        if (!(val == null || val.equals(""))) {
                            sortList.add(key);
                        }
                    }
                }
            }
            // Orders by UTF-16 code unit, and a proper prefix sorts first: "ab" comes before
            // "abc", and "Z" (90) before "a" (97). The order is decided on the original keys,
            // while the signed text uses their uppercased form.
            Collections.sort(sortList, new Comparator<String>() {
                @Override
                public int compare(String left, String right) {
                    if (left != null && right != null) {
                        for (int i = 0; i < left.length(); i++) {
                            if (i >= right.length()) {
                                return 1;
                            }
                            int result = left.charAt(i) - right.charAt(i);
                            if (result > 0) {
                                return 1;
                            }
                            if (result < 0) {
                                return -1;
                            }
                        }
                        if (left.length() < right.length()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
            StringBuilder source = new StringBuilder();
            source.append(secretKey);
            for (String key : sortList) {
                // Example: secret "k" and {"b":"y","a":"x1"} give the source "kAX1BYk".
                source.append(toUpperCase(key));
                source.append(toUpperCase(paramsMap.get(key)));
            }
            source.append(secretKey);

            return sha1(source.toString());
        }
        return "";
    }

    private static String sha1(String text) {
        try {
            // getBytes() uses the platform default charset, so non-ASCII keys or values hash as
            // whatever bytes that charset produces.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            if (text != null) {
                return bytesToHex(md.digest(text.getBytes()));
            }
            return bytesToHex(md.digest(new byte[0]));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toUpperCase(String string) {
        if (string == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        for (char ch : string.toCharArray()) {
            // Only 'a'..'z' move down by 32, for example 'q' (113) becomes 'Q' (81). Digits,
            // symbols and non-ASCII letters pass through unchanged.
            if (ch >= 'a' && ch <= 'z') {
                ret.append((char) (ch - 32));
            } else {
                ret.append(ch);
            }
        }
        return ret.toString();
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (byte b : bytes) {
            // Maps the signed byte into 0..255, for example -1 becomes 255, which gives high 15
            // and low 15, written "ff". Each byte yields two characters, so a 20-byte SHA-1 digest
            // becomes 40 hex characters.
            int digital = (b + 256) % 256;
            int highValue = digital / 16;
            if (highValue >= 0 && highValue < 16) {
                hex.append("0123456789abcdef".charAt(highValue));
            }
            int lowValue = digital % 16;
            if (lowValue < 0) {
                lowValue += 16;
            }
            hex.append("0123456789abcdef".charAt(lowValue));
        }
        return hex.toString();
    }
}
