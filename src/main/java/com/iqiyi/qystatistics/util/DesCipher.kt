/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as hex text through NameFormatter. Each call builds a new key spec, key factory and
 * cipher from the UTF-8 bytes of the key and the shared iv field, so no cipher state is kept
 * between calls. On any exception the error goes to QyLogger and the input string comes back
 * unchanged, so a caller cannot tell a failure from a result by its type.
 */
package com.iqiyi.qystatistics.util

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * DES 加密工具类
 */
internal object DesCipher {

    // 固定 IV
    private val iv = "".toByteArray(Charsets.UTF_8)

    /**
     * 加密数据
     *
     * @param key 密钥
     * @param data 待加密数据
     * @return 加密后的十六进制字符串
     */
    fun encrypt(key: String, data: String): String {
        // Empty input skips the cipher entirely and is returned as it is.
        return if (data.isNotEmpty()) {
            try {
                val keyBytes = key.toByteArray(Charsets.UTF_8)
                val keySpec = DESKeySpec(keyBytes)
                val keyFactory = SecretKeyFactory.getInstance("DES")
                val secretKey = keyFactory.generateSecret(keySpec)
                val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
                val ivSpec = IvParameterSpec(iv)
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, secretKey, ivSpec)
                val dataBytes = data.toByteArray(Charsets.UTF_8)
                val encryptedBytes = cipher.doFinal(dataBytes)
                // The ciphertext bytes are turned into hex text so that decrypt can read them back
                // through hexToBytes.
                NameFormatter.toHexString(encryptedBytes)
            } catch (e: Exception) {
                QyLogger.logError(e)
                data
            }
        } else {
            data
        }
    }

    /**
     * 解密数据
     *
     * @param key 密钥
     * @param data 待解密数据（十六进制编码）
     * @return 解密后的字符串
     */
    fun decrypt(key: String, data: String): String {
        return if (data.isNotEmpty()) {
            try {
                val keyBytes = key.toByteArray(Charsets.UTF_8)
                val keySpec = DESKeySpec(keyBytes)
                val keyFactory = SecretKeyFactory.getInstance("DES")
                val secretKey = keyFactory.generateSecret(keySpec)
                val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
                val ivSpec = IvParameterSpec(iv)
                // Mode 2 is Cipher.DECRYPT_MODE, so data must be hex text of the kind encrypt
                // produces.
                cipher.init(2, secretKey, ivSpec)
                val encryptedBytes = NameFormatter.hexToBytes(data)
                val decryptedBytes = cipher.doFinal(encryptedBytes)
                // The plaintext bytes are read as UTF-8, which matches how encrypt encoded them.
                String(decryptedBytes, Charsets.UTF_8)
            } catch (e: Exception) {
                QyLogger.logError(e)
                // On failure, such as a padding error from doFinal, the still-encoded input is
                // returned.
                data
            }
        } else {
            data
        }
    }

    /**
     * 使用默认密钥加密数据
     *
     * @param data 待加密数据
     * @return 加密后的十六进制字符串
     */
    fun encryptDefault(data: String): String = encrypt("", data)

    /**
     * 使用默认密钥解密数据
     *
     * @param data 待解密数据（十六进制编码）
     * @return 解密后的字符串
     */
    fun decryptDefault(data: String): String = decrypt("", data)
}
