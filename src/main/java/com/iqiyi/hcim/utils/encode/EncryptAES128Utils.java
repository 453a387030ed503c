package com.iqiyi.hcim.utils.encode;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older message encryption (EncryptType AES128): AES/CBC/PKCS5 with a 16-byte key and IV
 * taken from the MD5 hex of the shared key, the cipher text in Base64. Like the AES-256 one, a
 * failed decryption hands back the input and a failed encryption gives null.
 */
public class EncryptAES128Utils {

    private EncryptAES128Utils() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest(key.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        byte[] keyBytes = hex.substring(0, 16).getBytes("UTF-8");
        byte[] ivBytes = hex.substring(16, 32).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }

    public static String decrypt(String encrypted, String key) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return encrypted;
        }
    }

    public static String encrypt(String source, String key) {
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key).doFinal(source.getBytes("UTF-8"));
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
