package com.iqiyi.acg.runtime.baseutils;

/**
 * Equality for values that may be null: two nulls are equal; otherwise both must be of the same
 * class and equal by that class's equals.
 */
public class ObjectUtils2 {

    public static boolean equalsSameType(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        return a.equals(b);
    }
}
