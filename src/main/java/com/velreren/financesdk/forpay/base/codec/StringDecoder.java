/*
 * Turns a byte array into text in the named charset. Null input or running out of memory gives
 * null, and any other failure, such as an unknown or null charset name, falls back to the platform
 * default charset.
 */
package com.velreren.financesdk.forpay.base.codec;

public class StringDecoder {

    public static String decode(byte[] data, String encodeStyle) {
        if (data == null) {
            return null;
        }
        String result;
        try {
            result = new String(data, encodeStyle);
        } catch (OutOfMemoryError oom) {
            result = null;
        } catch (Exception e) {
            result = new String(data);
        }
        return result;
    }

}
