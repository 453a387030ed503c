/*
 * Computes MD5 digests as lower-case hex through one shared encoder, toHex. md5 hashes the whole
 * string at once, while md5Sum streams the file in 8 KB blocks; both turn any failure into an
 * empty string.
 */
package com.velreren.baselib.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex: of a string's UTF-8 bytes, or of a file's content ("" when the
 * file can't be read).
 */
public class MD5Algorithm {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 fixes the bytes, so the same text hashes alike whatever the
            // device's default charset.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5Sum(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Feeds only the n bytes read this time, because a short last block leaves stale bytes
            // at the buffer's end.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. The mask drops the sign bits that a
            // negative byte brings, so 0xAB (-85) becomes "ab".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
