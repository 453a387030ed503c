/*
 * Null-tolerant size checks for collections, lists, maps and arrays, where null always counts as
 * empty or too short and the threshold variants test size strictly below atLeast.
 */
package com.velreren.baselib.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmptyUtils {
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isSizeBelow(collection, 1);
    }

    /**
     * For example a collection of two elements with atLeast 3 gives true, and with atLeast 2 gives
     * false.
     */
    public static boolean isSizeBelow(Collection<?> collection, int atLeast) {
        return collection == null || collection.size() < atLeast;
    }

    public static <T> boolean isArrayTooShort(T[] collection, int atLeast) {
        return collection == null || collection.length < atLeast;
    }

    public static boolean arrayLengthBelow(Object[] collection, int atLeast) {
        return collection == null || collection.length < atLeast;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    public static boolean isSizeBelow(Map<?, ?> map, int atLeast) {
        return map == null || map.size() < atLeast;
    }
}
