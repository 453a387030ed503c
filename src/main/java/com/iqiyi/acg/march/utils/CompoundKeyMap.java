/*
 * Contract for a map addressed by two parts, a key and a param; each entry's key is exposed as a
 * CompoundKey pair, and CompoundKeyHashMap implements it over a HashMap.
 */
package com.iqiyi.acg.march.utils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface CompoundKeyMap<K, P, V> {
    Set<Map.Entry<CompoundKey<K, P>, V>> entrySet();

    V get(K key, P param);

    V get(K key, P param, V def);

    boolean isEmpty();

    Set<CompoundKey<K, P>> keys();

    V put(K key, P param, V value);

    V putIfAbsent(K key, P param, V value);

    int size();

    Collection<V> values();

    interface CompoundKey<K, P> {
        K getKey();

        P getParam();
    }
}
