/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, with Base64 for the
 * ciphertext. The public encrypt and decrypt turn any key string into a 32-character hex key
 * through SHA256, and take the IV from characters 8 to 23 of that same hex, so a given key always
 * yields the same IV. They then go through the single static instance to the private instance
 * methods, which both call encryptDecrypt. main shows a round trip with a random IV from
 * generateRandomIV.
 */
package com.iqiyi.hcim.utils.encode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAES256Utils {
    /**
     * Created once in the static block; the class has no instance fields, so sharing it carries no
     * state.
     */
    private static EncryptAES256Utils instance;

    private EncryptAES256Utils() {}

    static {
        instance = new EncryptAES256Utils();
    }

    /**
     * Returns the hex-encoded SHA-256 hash of the input, cut to at most the given length.
     */
    private static String SHA256(String message, int length)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        int sublen;

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(message.getBytes("UTF-8"));
        byte[] byteData = md.digest();
        StringBuffer sb = new StringBuffer();
        for (byte b : byteData) {
            sb.append(String.format("%02x", b));
        }

        // A SHA-256 digest is 32 bytes, so sublen is 64; asking for 32 keeps the hex of the first
        // 16 digest bytes.
        sublen = sb.toString().length();

        return length > sublen ? sb.toString() : sb.toString().substring(0, length);
    }

    public static String decrypt(String encrypted, String key) {
        try {
            // get key from String data
            String valueOfEncrypted = EncryptAES256Utils.SHA256(key, 32);

            // iv is 16 chars taken from the key hash
            String iv = valueOfEncrypted.substring(8, 24);
            // Any exception from hashing, Base64 or the cipher is caught below, and the ciphertext
            // is returned as given.
            return instance.decrypt(encrypted, valueOfEncrypted, iv);

        } catch (Exception e) {
            e.printStackTrace();

            return encrypted;
        }
    }

    public static String encrypt(String source, String key) {
        try {
            // get key from String data
            String valueOfSource = EncryptAES256Utils.SHA256(key, 32);

            // iv is 16 chars taken from the key hash
            String iv = valueOfSource.substring(8, 24);
            return instance.encrypt(source, valueOfSource, iv);

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike decrypt, failure here gives null.
            return null;
        }
    }

    private enum EncryptMode {
        ENCRYPT, DECRYPT
    }

    private String encryptDecrypt(
            String input, String key,
            EncryptMode mode, String iv) throws UnsupportedEncodingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        // Key and IV are copied into fixed 32- and 16-byte arrays: shorter input is zero-padded
        // and longer input is cut. The 32 hex characters from SHA256 are ASCII, so they fill the
        // key exactly, which makes this AES-256.
        byte[] IKEY = new byte[32];
        byte[] iv16byte = new byte[16];
        int len = key.getBytes("UTF-8").length;

        if (key.getBytes("UTF-8").length > IKEY.length) {
            len = IKEY.length;
        }

        int ivlen = iv.getBytes("UTF-8").length;
        if (iv.getBytes("UTF-8").length > iv16byte.length) {
            ivlen = iv16byte.length;
        }

        System.arraycopy(key.getBytes("UTF-8"), 0, IKEY, 0, len);
        System.arraycopy(iv.getBytes("UTF-8"), 0, iv16byte, 0, ivlen);

        SecretKeySpec keySpec = new SecretKeySpec(IKEY, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv16byte);
        Cipher cipher;

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            // If the transformation is unavailable, the input is returned unchanged in either
            // mode.
            return input;
        }
        String output = "";
        // Only the two EncryptMode values exist, so exactly one of these branches runs.
        if (mode.equals(EncryptMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] results = cipher.doFinal(input.getBytes("UTF-8"));
            // Flag 0 is Base64.DEFAULT, which breaks long output into lines; Base64.decode below
            // accepts that form.
            output = Base64.encodeToString(results, 0);
        }
        if (mode.equals(EncryptMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decodedValue = Base64.decode(input.getBytes(), Base64.DEFAULT);
            byte[] decryptedVal = cipher.doFinal(decodedValue);
            // The decrypted bytes are turned into text with the platform default charset.
            output = new String(decryptedVal);
        }
        return output;
    }

    // iv 생성 함수
    private static String generateRandomIV(int length) {
        int i;
        SecureRandom sr = new SecureRandom();
        // Always draws 16 random bytes, giving 32 hex characters; length only cuts that string, so
        // any value above 32 returns all 32.
        byte[] iv = new byte[16];
        sr.nextBytes(iv);

        StringBuffer sb = new StringBuffer();
        for (byte b : iv) {
            sb.append(String.format("%02x", b));
        }

        i = sb.toString().length();

        return length > i ? sb.toString() : sb.toString().substring(0, length);
    }

    // example of using AES256 Encryption
    public static void main(String[] args) {
        String source = "This is the text to be encrypted.";
        String key = "my secret key";

        try {
            String iv;
            String output;
            String input;
            String valueOf16bytePwd;

            // get key from String data
            valueOf16bytePwd = EncryptAES256Utils.SHA256(key, 32);

            // random iv generation
            iv = EncryptAES256Utils.generateRandomIV(16);
            // encryptDecrypt copies the 16-character IV as 16 bytes, so decryption needs this same
            // iv.
            input = instance.encrypt(source, valueOf16bytePwd, iv);
            System.out.println("encrypted text=" + input);
            output = instance.decrypt(input, valueOf16bytePwd, iv);
            System.out.println("decrypted text=" + output);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String decrypt(String encrypted, String pwd,
                           String iv) throws InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        String decrypted = encryptDecrypt(encrypted, pwd,
                EncryptMode.DECRYPT, iv);
        return decrypted;
    }

    private String encrypt(String source, String pwd,
                           String iv) throws InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        String encrypted = encryptDecrypt(source, pwd,
                EncryptMode.ENCRYPT, iv);
        return encrypted;
    }
}
