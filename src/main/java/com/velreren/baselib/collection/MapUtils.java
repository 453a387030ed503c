package com.velreren.baselib.collection;

import java.util.Map;

/**
 * Null-safe map reads.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** The value under key, or null for a null map or key. */
    public static <K, V> V getValue(Map<K, V> map, K key) {
        if (map == null || key == null) {
            return null;
        }
        return map.get(key);
    }
}
