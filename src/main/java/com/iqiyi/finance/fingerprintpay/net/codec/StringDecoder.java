/*
 * Decodes response bytes into text for the parsers without letting charset or memory errors
 * escape.
 */
package com.iqiyi.finance.fingerprintpay.net.codec;

/**
 * 基础网络请求，数据的String解析器，
 * 避免每次重复捕获异常
 */
public class StringDecoder {

    /**
     * 按指定编码解码；编码不可用时使用默认编码，内存不足时返回null
     *
     * @param stringBytes 数据，为null时返回null
     * @param charset 服务器端返回的数据指定编码类型
     * @return 解码后的字符串
     */
    public static String decode(byte[] stringBytes, String charset) {
        if (stringBytes == null) {
            return null;
        }

        String res;
        try {
            // An unknown or null charset name throws here, so the bytes are decoded again with the
            // platform default charset.
            res = new String(stringBytes, charset);
        } catch (Exception e) {
            res = new String(stringBytes);
        } catch (OutOfMemoryError e) {
            res = null;
        }

        return res;
    }

}
