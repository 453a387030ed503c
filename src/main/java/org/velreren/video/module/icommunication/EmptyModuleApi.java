/*
 * Builds a java.lang.reflect.Proxy for any interface whose handler does no work. Object's own
 * methods get identity-based equals and hashCode and a label from toString. Every other method
 * calls onFail(null) on each Callback argument and returns defaultValue of its return type.
 */
package org.velreren.video.module.icommunication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Default implementation of a module api interface when no module of that name is registered in
 * any process: each call does nothing and answers the return type's neutral value (null, false,
 * 0); a Callback argument gets onFail.
 */
public class EmptyModuleApi {

    private EmptyModuleApi() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T newDefaultImplApi(final Class<T> serviceClz) {
        return (T) Proxy.newProxyInstance(serviceClz.getClassLoader(), new Class<?>[]{serviceClz},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // With identity equals, two empty apis of the same interface never compare
                        // equal.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return "EmptyModuleApi(" + serviceClz.getSimpleName() + ")";
                            }
                        }
                        // args is null for a method without parameters.
                        if (args != null) {
                            for (Object arg : args) {
                                if (arg instanceof Callback) {
                                    ((Callback<?>) arg).onFail(null);
                                }
                            }
                        }
                        // A proxy that returns null or the wrong wrapper for a primitive return
                        // type throws on unboxing, so each primitive gets a zero of its own boxed
                        // type.
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        // Object types get null; for void the value is ignored.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int is left, so it gets an Integer 0.
        return 0;
    }
}
