/*
 * Null-tolerant string helpers: a loose emptiness test, element concatenation for arrays and
 * collections, and an empty-array check.
 */
package org.velreren.android.corejar.utils;

import java.util.Collection;

public class StringUtils {
    public static boolean isEmpty(String str) {
        // Any case of "null" counts as empty: "NULL" has length 4 and lowercases to "null", so it
        // returns true, while whitespace such as " " returns false.
        return str == null || "".equals(str) || "null".equals(str) || (str.length() == 4 && str.toLowerCase().equals("null"));
    }

    /**
     * Elements are joined with no separator and null elements become "null", so {"a", null, 1}
     * gives "anull1"; primitive arrays are not Object[] and fall through to String.valueOf.
     */
    public static String valueOf(Object obj) {
        int i = 0;
        StringBuilder stringBuilder;
        if (obj instanceof Object[]) {
            stringBuilder = new StringBuilder();
            Object[] array = (Object[]) obj;
            int length = array.length;
            while (i < length) {
                stringBuilder.append(String.valueOf(array[i]));
                i++;
            }
            return stringBuilder.toString();
        } else if (!(obj instanceof Collection)) {
            return String.valueOf(obj);
        } else {
            stringBuilder = new StringBuilder();
            for (Object item : (Collection) obj) {
                stringBuilder.append(String.valueOf(item));
            }
            return stringBuilder.toString();
        }
    }

    public static boolean isEmptyArray(Object obj) {
        // Reflection lets int[] and other primitive arrays be measured; a non-null non-array, such
        // as an empty list, returns false.
        return obj == null
                || (obj.getClass().isArray() && java.lang.reflect.Array.getLength(obj) == 0);
    }
}
