package com.velreren.qyui.util;

/**
 * A keyed cache of the style engine (themes, theme styles).
 */
public interface ICache<K, V> {
    void clear();

    V get(K key);

    /** Stores the value; returns the one it replaced, or null. */
    V putCache(K key, V value);

    /** Removes the key; returns its value, or null. */
    V removeCache(K key);
}
