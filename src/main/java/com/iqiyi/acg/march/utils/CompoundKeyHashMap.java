/*
 * Stores values under a key-and-param pair by wrapping each pair in a CompoundKeyImpl and using it
 * as the key of one HashMap. Each lookup or insert builds a fresh wrapper, and since the wrapper's
 * equals and hashCode combine both parts, equal pairs reach the same entry. entrySet, keys and
 * values return the HashMap's own views, so changes made through them reach the map.
 */
package com.iqiyi.acg.march.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundKeyHashMap<K, P, V> implements CompoundKeyMap<K, P, V> {
    private Map<CompoundKey<K, P>, V> map = new HashMap<>();

    private CompoundKey<K, P> newKey(K key, P param) {
        return new CompoundKeyImpl<>(key, param);
    }

    @Override
    public Set<Map.Entry<CompoundKey<K, P>, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public V get(K key, P param) {
        // A null key, or a param that is the very same object as key (compared with ==, not
        // equals), returns null without a lookup, so get(k, k) is null even after put(k, k, v).
        if (key == null) {
            return null;
        }
        if (param == key) {
            return null;
        }
        return map.get(newKey(key, param));
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<CompoundKey<K, P>> keys() {
        return map.keySet();
    }

    @Override
    public V put(K key, P param, V value) {
        return map.put(newKey(key, param), value);
    }

    @Override
    public V putIfAbsent(K key, P param, V value) {
        // Returns null when the value was inserted and the stored value otherwise; an entry
        // holding null counts as present, so it is not replaced.
        if (!map.containsKey(newKey(key, param))) {
            return map.put(newKey(key, param), value);
        }
        return map.get(newKey(key, param));
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Collection<V> values() {
        return map.values();
    }

    @Override
    public V get(K key, P param, V value) {
        // Same guards as get(key, param), but they yield value; a missing entry or a stored null
        // also yields value.
        if (key == null) {
            return value;
        }
        if (param == key) {
            return value;
        }
        V rst = get(key, param);
        return rst != null ? rst : value;
    }

    /**
     * Equality needs the exact class CompoundKeyImpl and equal parts, with a null part matching
     * only null.
     */
    static class CompoundKeyImpl<K, P> implements CompoundKey<K, P> {
        private K key;
        private P param;

        CompoundKeyImpl(K key, P param) {
            this.key = key;
            this.param = param;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            Class<?> cls = obj.getClass();
            if (CompoundKeyImpl.class != cls)
                return false;
            CompoundKeyImpl keyContext = (CompoundKeyImpl) obj;
            if (this.key == null) {
                if (keyContext.key != null)
                    return false;
            } else if (!this.key.equals(keyContext.key))
                return false;
            if (this.param == null) {
                if (keyContext.param != null)
                    return false;
            } else if (!this.param.equals(keyContext.param))
                return false;
            return true;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public P getParam() {
            return param;
        }

        @Override
        public int hashCode() {
            // Hash is 31 * (31 + hash(key)) + hash(param), with null counting as 0: key hash 2 and
            // param hash 3 give 31 * 33 + 3 = 1026.
            int prime = 31;
            int result = 1;
            result = prime * result + ((this.key == null) ? 0 : this.key.hashCode());
            result = prime * result + ((this.param == null) ? 0 : this.param.hashCode());
            return result;
        }
    }
}
