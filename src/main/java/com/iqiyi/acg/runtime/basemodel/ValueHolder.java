/*
 * Generic box holding one value fixed at construction; it has no setter, and the no-arg form holds
 * null.
 */
package com.iqiyi.acg.runtime.basemodel;

public class ValueHolder<T> {
    private T value;

    public ValueHolder() {
        value = null;
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
