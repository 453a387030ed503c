package com.velreren.baselib.privacy.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a location before it leaves the privacy layer: AES/CBC/PKCS5 with the key and IV the
 * app's configuration sets (setKey), Base64 without line breaks. With no key configured, or a
 * key of the wrong size, nothing is handed out: the answer is "".
 */
public class LocationCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile String sKey = "";
    private static volatile String sIv = "";

    public static void setKey(String key, String iv) {
        sKey = key == null ? "" : key;
        sIv = iv == null ? "" : iv;
    }

    public static String getKey() {
        return sKey;
    }

    public static String getIv() {
        return sIv;
    }

    public static String encrypt(String plain, String key, String iv) {
        if (plain == null || key == null || iv == null || key.isEmpty() || iv.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF8)));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
