/*
 * Null counts as empty, so a caller can test an absent or empty collection or map in one call.
 */
package com.velreren.baselib.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks of collections and maps.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
