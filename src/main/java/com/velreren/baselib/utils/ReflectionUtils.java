/*
 * Wraps either a Class, for static access, or any object, for instance access, and reads fields by
 * name through reflection, including non-public and inherited ones. Each field read returns a new
 * wrapper around the value read, so lookups can be chained, and get unwraps the held value.
 * Reflection and class-loading failures are rethrown as the unchecked ReflectException.
 */
package com.velreren.baselib.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public class ReflectionUtils {
    private final Object target;
    private final boolean staticAccess;
    private final Class<?> type;

    /**
     * Picked over the Object constructor when the argument is statically a Class, as in forClass,
     * so the class itself is both the target and the lookup type.
     */
    private ReflectionUtils(Class<?> type) {
        this.target = type;
        this.type = type;
        this.staticAccess = true;
    }

    public static ReflectionUtils forClass(Class<?> clazz) {
        return new ReflectionUtils(clazz);
    }

    private ReflectionUtils readField(String name) throws ReflectException {
        try {
            Field field = findField(name);
            // Field.get ignores its argument for static fields, which is what makes a Class target
            // work; for instance fields the target must be an instance of the declaring class.
            Object value = field.get(target);
            return ReflectionUtils.forObject(value);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field findField(String name) throws ReflectException {
        Class<?> type = resolveClass();

        try {
            // getField finds only public fields, inherited ones included; the fallback then tries
            // getDeclaredField on each superclass in turn, so a private field of a parent class is
            // still found.
            Field field = type.getField(name);
            return makeAccessible(field);
        } catch (NoSuchFieldException e) {
            // Fall back to declared (non-public) fields, walking up the class hierarchy
            do {
                try {
                    Field field = type.getDeclaredField(name);
                    return makeAccessible(field);
                } catch (NoSuchFieldException ignore) {
                    type = type.getSuperclass();
                }
            } while (type != null);

            // The exception kept from the first public lookup is the one wrapped when no class in
            // the chain declares the name.
            throw new ReflectException(e);
        }
    }

    private static Class<?> loadClass(String name) throws ReflectException {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectionUtils forName(String name) throws ReflectException {
        return forClass(loadClass(name));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReflectionUtils) {
            // Two wrappers are equal when their held values are equal, whether each was made for
            // static or instance access.
            return target.equals(((ReflectionUtils) obj).get());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        return target.toString();
    }

    public static ReflectionUtils forObject(Object value) {
        return new ReflectionUtils(value);
    }

    private static <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (!accessible.isAccessible()) accessible.setAccessible(true);

        if (accessible instanceof Member) {
            Member member = (Member) accessible;

            if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers()))
                return accessible;
        }
        return accessible;
    }

    private Class<?> resolveClass() {
        if (type != null) {
            return type;
        } else {
            return staticAccess ? (Class<?>) target : target.getClass();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    private ReflectionUtils(Object target) {
        this.target = target;
        this.type = target != null ? target.getClass() : null;
        this.staticAccess = false;
    }

    @SuppressWarnings("unchecked")
    public <T> T getField(String name) throws ReflectException {
        return (T) readField(name).get();
    }

    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(String message, Throwable throwable) {
            super(message, throwable);
        }

        public ReflectException(Throwable throwable) {
            super(throwable);
        }
    }
}
