/*
 * Static guards that throw on bad input. One turns a null into an IllegalStateException. The other
 * uses reflection to require an interface API type and a public, non-interface implementation that
 * is either top level or declared static.
 */
package com.iqiyi.cable.util;

import java.lang.reflect.Modifier;

public class Preconditions {

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkImplementation(Class<?> apiClass, Class<?> implimentClass) {
        if (!apiClass.isInterface()) {
            throw new IllegalArgumentException(apiClass.getName() + " should be interface");
        }
        if (implimentClass.isInterface()) {
            throw new IllegalArgumentException(implimentClass.getName() + " should not be interface");
        }
        if ((implimentClass.getModifiers() & Modifier.PUBLIC) == 0) {
            throw new IllegalArgumentException(implimentClass.getName() + " should be public");
        }
        // Top-level classes pass here. Anonymous, member and local classes must also carry the
        // static modifier, or they reach the throw below.
        if (!(implimentClass.isAnonymousClass() || implimentClass.isMemberClass() || implimentClass.isLocalClass())) {
            // top level class
            return;
        }
        if ((implimentClass.getModifiers() & Modifier.STATIC) != 0) {
            // static nested class
            return;
        }
        throw new IllegalArgumentException(implimentClass.getName() + " should be static");

    }
}
