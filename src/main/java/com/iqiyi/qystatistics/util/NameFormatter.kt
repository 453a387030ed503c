/*
 * Converts between strings, UTF-8 bytes and lowercase hex text, and trims dotted class names to
 * their last part. The hex writers share the hexChars table and split each byte into its high and
 * low nibbles; hexToBytes reverses this through hexDigitValue. Failures are logged through
 * QyLogger and answered with the input or an empty value rather than thrown.
 */
package com.iqiyi.qystatistics.util

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object NameFormatter {

    private val dotPattern = "\\.".toRegex()
    private val hexChars = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    fun toHexString(bs: ByteArray?): String {
        if (bs == null) return ""
        val sb = StringBuilder(bs.size * 2)
        // Each byte becomes two lowercase digits. Masking with 0xF0 and 0x0F removes the sign
        // extension of negative bytes, so -1 gives "ff" and 0x1f gives "1f"; a null array gives
        // "".
        bs.forEach { b ->
            sb.append(hexChars[(b.toInt() and 0xF0) shr 4])
            sb.append(hexChars[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    fun decodeUtf8(encode: ByteArray): String {
        return try {
            String(encode, charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            QyLogger.logError(e)
            String(encode, charset = Charsets.UTF_8)
        }
    }

    fun urlEncode(string: String): String {
        if (string.isEmpty()) return string
        return try {
            // The string is round-tripped through UTF-8 bytes and then percent-encoded by
            // URLEncoder in UTF-8; any exception returns the original string unchanged.
            URLEncoder.encode(decodeUtf8(toUtf8Bytes(string)), "UTF-8")
        } catch (e: Exception) {
            QyLogger.logError(e)
            string
        }
    }

    fun getLastSegment(activityName: String): String {
        if (activityName.isEmpty()) return activityName
        // Returns the last non-empty part between dots: "com.example.MainActivity" gives
        // "MainActivity", "a.b." gives "b", and a string made only of dots is returned unchanged.
        return activityName.split(dotPattern)
            .lastOrNull { it.isNotEmpty() }
            ?: activityName
    }

    fun toUtf8Bytes(str: String): ByteArray =
        try {
            str.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            QyLogger.logError(e)
            str.toByteArray(charset = Charsets.UTF_8)
        }

    fun toHexStringWithSeparator(bs: ByteArray?, separator: Char): String {
        if (bs == null) return ""
        // One separator goes between each pair of bytes, so n bytes need 3n-1 chars, and the
        // separator is skipped once the builder reaches that length. For example, {0x1f, 0xa0}
        // with ':' gives "1f:a0" with capacity 5. An empty array gives capacity -1, which maxOf
        // clamps to 0.
        val capacity = bs.size * 2 + bs.size - 1
        val sb = StringBuilder(maxOf(capacity, 0))
        bs.forEach { b ->
            sb.append(hexChars[(b.toInt() and 0xF0) shr 4])
            sb.append(hexChars[b.toInt() and 0x0F])
            if (sb.length != capacity) {
                sb.append(separator)
            }
        }
        return sb.toString()
    }

    fun hexToBytes(hex: String?): ByteArray {
        if (hex == null) return ByteArray(0)
        val len = hex.length
        // Odd-length input is not decoded; its raw bytes are returned instead.
        if (len % 2 != 0) return hex.toByteArray()
        val output = ByteArray(len / 2)
        val bcs = hex.toByteArray()
        var i = 0
        while (i < len) {
            // Each pair of characters fills byte i/2, with the first digit shifted left by four,
            // so "1f" gives 0x1f.
            output[i shr 1] =
                (((hexDigitValue(bcs[i]) shl 4) + hexDigitValue(bcs[i + 1])).toByte())
            i += 2
        }
        return output
    }

    /**
     * Only lowercase a–f and 0–9 are recognised; every other byte, uppercase letters included,
     * counts as 0.
     */
    private fun hexDigitValue(b: Byte) =
        when (b) {
            in 'a'.toByte()..'f'.toByte() -> (b - 'a'.toByte() + 10)
            in '0'.toByte()..'9'.toByte() -> (b - '0'.toByte())
            else -> 0
        }
}
