package com.iqiyi.acg.basewidget.auxiliary;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a text into pieces of a given length, in order; the last piece holds what is left (so
 * "123456789" in pieces of 4 is "1234", "5678", "9"). An empty text or a length below 1 gives no
 * pieces.
 */
public class TextSplitUtils {

    public static List<String> split(String text, int length) {
        List<String> pieces = new ArrayList<>();
        if (TextUtils.isEmpty(text) || length < 1) {
            return pieces;
        }
        for (int start = 0; start < text.length(); start += length) {
            pieces.add(text.substring(start, Math.min(text.length(), start + length)));
        }
        return pieces;
    }
}
