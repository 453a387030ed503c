/*
 * Mutable box holding one value of any type; it is null until set.
 */
package com.iqiyi.basepay.imageloader;

/**
 * 值类型
 * <p/>
 */
public class ValueHolder<T> {

    private T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
