package org.velreren.video.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the device-id library's stored records (the private ids file, the system-setting copy,
 * the shared storage file, the device info sent with the iqid request): text in, Base64 out.
 * The app's own keys are not part of this source; this build derives its keys locally (from the
 * labels below), so what it writes it reads back, and a record written by another build does not
 * decrypt (read as "", which the callers treat as no record).
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** The older storage format: ECB, no IV. */
    private static final String TRANSFORMATION_LEGACY = "AES/ECB/PKCS5Padding";

    private static final byte[] KEY = derive("org.velreren.video.security.data");
    private static final byte[] IV = derive("org.velreren.video.security.iv");
    private static final byte[] KEY_LEGACY = derive("org.velreren.video.security.legacy");

    private AESUtil() {
    }

    private static byte[] derive(String label) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("MD5").digest(label.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the text encrypted and Base64-encoded; "" for null or empty text, or when it fails
     */
    public static String encryptData(String data) {
        return encrypt(data, TRANSFORMATION, KEY, IV);
    }

    /**
     * @return the text that encryptData made of the given value; "" for null or empty input, or
     * for input that is not such a value
     */
    public static String decryptData(String data) {
        return decrypt(data, TRANSFORMATION, KEY, IV);
    }

    public static String encryptLegacy(String data) {
        return encrypt(data, TRANSFORMATION_LEGACY, KEY_LEGACY, null);
    }

    public static String decryptLegacy(String data) {
        return decrypt(data, TRANSFORMATION_LEGACY, KEY_LEGACY, null);
    }

    private static String encrypt(String data, String transformation, byte[] key, byte[] iv) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, transformation, key, iv);
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static String decrypt(String data, String transformation, byte[] key, byte[] iv) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, transformation, key, iv);
            byte[] out = cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String transformation, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        if (iv != null) {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        } else {
            cipher.init(mode, keySpec);
        }
        return cipher;
    }
}
