/*
 * Computes a file's MD5 as lowercase hex by streaming it in 8 KB blocks, then compares that string
 * with an expected hex value.
 */
package com.velreren.qyhotfix.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded file against the MD5 signature that its patch info carries.
 */
public class FileVerifier {

    /** True when the file exists and its MD5 (hex, any case) equals the expected one. */
    public static boolean verify(String path, String md5) {
        // A null path, or a null or empty expected value, never matches, so callers get false
        // instead of an exception.
        if (path == null || md5 == null || md5.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        String actual = md5Of(file);
        // The expected value is trimmed and compared without regard to case; a null digest, from a
        // read or algorithm failure, counts as a mismatch.
        return actual != null && actual.equalsIgnoreCase(md5.trim());
    }

    static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff makes a negative byte such as -1 print as ff rather than as a
                // sign-extended value, so 16 digest bytes always give 32 hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
