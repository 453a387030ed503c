/*
 * Computes MD5 digests as lowercase hexadecimal text, either of a string's UTF-8 bytes or of a
 * file's whole contents read as a stream. Both paths pass the raw 16-byte digest to the shared
 * nibble encoder, so a successful result is 32 characters. On failure the string path logs and
 * returns its input unchanged, while the file path logs and returns an empty string.
 */
package org.velreren.android.pingback.internal.utils;

import android.support.annotation.RestrictTo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.velreren.android.pingback.internal.logger.PingbackLog;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Md5 {
    private Md5() {
    }

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * The mask keeps a negative byte's sign extension out of the index: byte -93 (0xA3) gives (b
     * >> 4) & 0x0f = 10 and b & 0x0f = 3, producing "a3".
     */
    private static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Look up high nibble char
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            // Look up low nibble char
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5(String content) {
        return md5(content, true);
    }

    /**
     * Digits always come out lowercase from the table, so the uppercase form is made by converting
     * the finished string.
     */
    public static String md5(String content, boolean isLowCase) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Fixing UTF-8 keeps the hash independent of the platform's default charset.
            digest.update(content.getBytes("UTF-8"));
            byte[] hashArray = digest.digest();
            md5 = byteArrayToHex(hashArray);
            if(!isLowCase){
                md5 = md5.toUpperCase();
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            PingbackLog.e("PINGBACK_MD5", e);
            return content;
        }
        return md5;
    }

    /**
     * The DigestInputStream feeds every byte it reads into the digest, so the loop only drains the
     * file in 16 KiB chunks and the digest is taken once the stream ends.
     */
    public static String md5(File file) {
        MessageDigest digest;
        FileInputStream fis = null;
        DigestInputStream dis = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            dis = new DigestInputStream(fis, digest);
            final byte[] buffer = new byte[16 * 1024];
            while (true) {
                if (dis.read(buffer) <= 0) {
                    break;
                }
            }
            byte[] hashArray = digest.digest();
            return byteArrayToHex(hashArray);
        } catch (NoSuchAlgorithmException | IOException e) {
            PingbackLog.e("PINGBACK_MD5", e);
        } finally {
            IOUtils.closeQuietly(dis);
            IOUtils.closeQuietly(fis);
        }
        // Reached only after an exception, since the try block returns on success.
        return "";
    }
}
