/*
 * Holds one optional value that may be null; isEmpty is true when no value was given or the value
 * given was null.
 */
package com.iqiyi.acg.runtime.basemodel;

public class ComicOptional<T> {
    private T value = null;

    public ComicOptional() {
    }

    public ComicOptional(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
