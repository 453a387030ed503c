/*
 * Computes MD5 over a string's UTF-8 bytes or over a file's contents, and renders the 16-byte
 * digest through toHex. Null input, a missing algorithm or an unreadable file gives "" instead of
 * an exception.
 */
package com.velreren.baselib.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5Utils {

    /** The MD5 of the text's UTF-8 bytes; "" for null text. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        MessageDigest digest = newDigest();
        // newDigest gives null when the platform has no MD5, and that becomes "" here.
        if (digest == null) {
            return "";
        }
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The MD5 of the file's contents; "" when it can't be read. */
    public static String getFileMd5(File file) {
        MessageDigest digest = newDigest();
        // A directory or a missing path counts as unreadable.
        if (file == null || !file.isFile() || digest == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // Read in 8 KB chunks, so a large file never sits in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            // A read error partway through gives "" rather than a digest of the bytes read so far.
            return "";
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. The & 0xf drops sign extension, so
            // byte -1 gives f and f, making "ff"; Character.forDigit yields lower case.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
