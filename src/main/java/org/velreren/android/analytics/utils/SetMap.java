package org.velreren.android.analytics.utils;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Multimap keyed by K where each key holds a HashSet of values. put() never stores an empty set,
 * and remove(key, value) drops a key once its set empties. removeValue() can still leave empty
 * sets behind.
 */
public class SetMap<K, V> {
    private HashMap<K, Set<V>> mContents;

    public SetMap() {
        this(5);
    }

    public SetMap(int capacity) {
        mContents = new HashMap<>(capacity);
    }

    /**
     * Removes all the mappings from this map.
     */
    public void clear() {
        mContents.clear();
    }

    /**
     * Returns a boolean indicating whether the specified key is in this set map.
     *
     * @param key
     *            the key to search for.
     * @return {@code true} if this map contains the specified key, {@code false}
     *         otherwise.
     */
    public boolean containsKey(K key) {
        return mContents.containsKey(key);
    }

    /**
     * Returns a collection containing the entries contained in this set map.
     * The returned collection is backed by this map, so it will change if
     * this set map changes. Only query operations that do not modify the map
     * should be performed on the returned collection.
     *
     * @return a collection containing the entries contained in this set map.
     */
    public Iterable<Map.Entry<K, Set<V>>> entrySet() {
        return mContents.entrySet();
    }

    /**
     * Returns the set of values mapped to the specified key. If the key is not
     * in the set map, and empty set will be returned.
     *
     * @param key
     *            the key of the mapping value to entry.
     *
     * @return the set of values mapped to the specified key, or an empty set if none exist.
     */
    @NonNull
    public Set<V> get(K key) {
        // A null key is answered without touching the map, so callers never get null back.
        if (key == null) {
            return Collections.emptySet();
        }

        Set<V> array = mContents.get(key);
        if (array == null) {
            // The empty set is immutable, so callers must add values through put() and not through
            // the returned set.
            return Collections.emptySet();
        }

        // This is the live stored set, so changing it changes the map directly.
        return array;
    }

    /**
     * Maps the specified value to the specified key. The value is appended to
     * the collection of values that are mapped to the key.
     *
     * @param key
     *            the key to map the value to.
     * @param value
     *            the value which will be appended to the list of values.
     * @return {@code true} if the value was successfully added, false otherwise
     */
    public boolean put(K key, V value) {
        // Null keys and values are rejected here. That is why get() can treat a null key as always
        // absent.
        if (key == null || value == null) {
            return false;
        }

        Set<V> array;
        if (mContents.containsKey(key)) {
            array = mContents.get(key);
        } else {
            array = new HashSet<V> ();
            mContents.put(key, array);
        }
        // Returns false when the value was already mapped to this key, because a HashSet keeps no
        // duplicates.
        return array.add(value);
    }

    /**
     * Removes the mapped value from the specified key.
     *
     * @param key
     *            the key of the mapping entry to remove.
     * @param value
     *            the target value to remove.
     */
    public void remove(K key, V value) {
        if (containsKey(key)) {
            Set<V> array = mContents.get(key);
            array.remove(value);
            // Drops the key as soon as its last value is removed, so containsKey() means at least
            // one value.
            if (array.isEmpty()) {
                mContents.remove(key);
            }
        }
    }

    /**
     * Removes the mapped key,values from the specified key.
     *
     * @param key
     *            the key of the mapping entry to remove.
     */
    public void removeKey(K key) {
        if (containsKey(key)) {
            mContents.remove(key);
        }
    }

    /**
     * Removes a value from this set map. The removed value is removed from each key's
     * collection of values it has been mapped to.
     *
     * @param value
     *            the value to remove from the key's list of values.
     */
    public void removeValue(V value) {
        // This loop does not remove keys whose sets become empty, so containsKey() may be true
        // afterwards while get() returns an empty set.
        Iterator<Set<V>> iter = mContents.values().iterator();
        while (iter.hasNext()) {
            Set<V> array = iter.next();
            array.remove(value);
        }
    }

    /**
     * Returns a collection of the collection of values, as in the map per key.
     *
     * @return a collection of the values from the set map.
     */
    public Collection<Set<V>> values() {
        return mContents.values();
    }
}
