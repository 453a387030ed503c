package com.velreren.qytraffic.codec;

import android.util.Base64;

/**
 * Base64 for the traffic signatures: encode gives one line without breaks; decode accepts line
 * breaks and padding.
 */
public class Base64Util {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
