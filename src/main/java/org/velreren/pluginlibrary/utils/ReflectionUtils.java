/*
 * Wraps a class or an object for reflection: the on factories build the wrapper, create picks a
 * declared constructor whose parameters accept the given arguments, calls it and wraps the new
 * instance, and get hands back the wrapped value cast to whatever the caller expects. Class lookup
 * failures, constructor failures and finding no matching constructor all end in ReflectException.
 */
package org.velreren.pluginlibrary.utils;

import java.lang.reflect.Constructor;

import org.velreren.pluginlibrary.exception.ReflectException;

/**
 * Fluent reflection over a class or an object: on(className) loads the class, create(args) calls
 * the constructor whose parameters take the given arguments, get() hands out the wrapped value.
 */
public class ReflectionUtils {
    private final Object mObject;
    private final boolean mIsClass;

    private ReflectionUtils(Object object, boolean isClass) {
        mObject = object;
        mIsClass = isClass;
    }

    public static ReflectionUtils on(String className) throws ReflectException {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectionUtils on(Class<?> clazz) {
        return new ReflectionUtils(clazz, true);
    }

    /**
     * Overloads are chosen by static type, so a Class held in an Object variable lands here and is
     * wrapped as an instance, making type() return Class itself.
     */
    public static ReflectionUtils on(Object object) {
        return new ReflectionUtils(object, false);
    }

    private Class<?> type() {
        return mIsClass ? (Class<?>) mObject : mObject.getClass();
    }

    /**
     * Calls the first declared constructor whose parameter count matches and whose parameter types
     * take the arguments (a null fits any object type).
     */
    public ReflectionUtils create(Object... args) throws ReflectException {
        Class<?> type = type();
        // getDeclaredConstructors returns constructors of every visibility in no particular order,
        // so when several accept the arguments, which one runs is not fixed.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length != args.length || !accepts(params, args)) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return on(constructor.newInstance(args));
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException("no constructor of " + type.getName() + " takes " + args.length + " arguments given");
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            // Example: for params (int, String), args (null, "a") fail because null cannot fill an
            // int, while args (5, "a") pass since box(int) is Integer and 5 arrives boxed as
            // Integer.
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }
}
