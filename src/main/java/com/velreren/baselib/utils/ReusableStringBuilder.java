/*
 * Hands out one StringBuilder that is cleared on each recycle call and shrunk back once it has
 * grown past twenty times its initial capacity, optionally counting per-name usage in a static
 * map.
 */
package com.velreren.baselib.utils;

import java.util.HashMap;
import java.util.Map;

public class ReusableStringBuilder {
    private static Map<String, DebugInfo> usageStats;

    private final StringBuilder buffer;
    private int initialCapacity;
    private int maxCapacity;
    private String name;
    private boolean statsEnabled = false;

    public ReusableStringBuilder(int initialCapacity, String name) {
        this.initialCapacity = initialCapacity;
        this.maxCapacity = initialCapacity * 20;
        this.buffer = new StringBuilder(initialCapacity);
        this.name = name;

        if (statsEnabled && usageStats == null) {
            usageStats = new HashMap<>();
        }
    }

    public StringBuilder recycle() {
        if (statsEnabled) {
            // Stats are gathered only when statsEnabled is true, summing the buffer lengths left
            // by earlier use under this builder's name.
            DebugInfo debugInfo = usageStats.get(name);
            if (debugInfo != null) {
                debugInfo.usageCount++;
                debugInfo.length += buffer.length();
            } else {
                debugInfo = new DebugInfo();
                debugInfo.usageCount = 1;
                debugInfo.length = buffer.length();
                usageStats.put(name, debugInfo);
            }
        }

        // Shrink the backing storage if it has grown far beyond the initial size
        if (buffer.capacity() > maxCapacity) {
            // trimToSize shrinks capacity toward the current length, so setting the length to
            // initialCapacity first leaves the buffer near its starting size; with initial 64, a
            // buffer grown past 1280 drops back to about 64.
            buffer.setLength(initialCapacity);
            buffer.trimToSize();
        }
        buffer.setLength(0);
        return buffer;
    }

    private static class DebugInfo {
        int length;
        int usageCount;

        @Override
        public String toString() {
            return "DebugInfo{" +
                    "len=" + length +
                    ", usageCount=" + usageCount +
                    '}';
        }
    }
}
