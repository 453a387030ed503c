package com.renberia.sdk.styles;

import android.util.SparseIntArray;

/**
 * The colour style of danmaku text: maps a sent colour to the colour it is shown in under the
 * current style. A colour with no mapping is shown as sent.
 */
public class ColorStyleProvider {

    private static final ColorStyleProvider INSTANCE = new ColorStyleProvider();

    private final SparseIntArray colors = new SparseIntArray();

    public static ColorStyleProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void setColor(int sent, int shown) {
        colors.put(sent, shown);
    }

    public synchronized void clear() {
        colors.clear();
    }

    public synchronized int colorFor(int color) {
        return colors.get(color, color);
    }
}
