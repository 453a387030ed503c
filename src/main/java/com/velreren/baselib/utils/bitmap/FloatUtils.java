package com.velreren.baselib.utils.bitmap;

/**
 * Float comparison with a small tolerance, for ratios and offsets that come out of arithmetic.
 */
public class FloatUtils {

    private static final float EPSILON = 0.000001f;

    public static boolean floatsEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
