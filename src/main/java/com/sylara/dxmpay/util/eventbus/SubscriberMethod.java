package com.sylara.dxmpay.util.eventbus;

import java.lang.reflect.Method;

/**
 * A subscriber's event method with the event type it takes; methodKey (class, name and event
 * type) identifies it.
 */
final class SubscriberMethod {
    final Method method;
    final Class<?> eventType;
    final String methodKey;

    SubscriberMethod(Method method, Class<?> eventType) {
        this.method = method;
        this.eventType = eventType;
        this.methodKey = method.getDeclaringClass().getName() + "#" + method.getName() + "(" + eventType.getName() + ")";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SubscriberMethod && methodKey.equals(((SubscriberMethod) other).methodKey);
    }

    @Override
    public int hashCode() {
        return methodKey.hashCode();
    }
}
