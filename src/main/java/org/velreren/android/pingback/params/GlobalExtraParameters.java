/*
 * Process-wide store of extra pingback parameters. Its static methods forward to one shared
 * ExtraParameters instance. Fixed string values and StringParamGetter callbacks are kept in
 * separate maps guarded by one read-write lock. append copies both into a pingback, fixed values
 * first. The getters are called at append time, so their values can change from one pingback to
 * the next. remove clears a key from both maps.
 */
package org.velreren.android.pingback.params;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.velreren.android.pingback.Pingback;

public class GlobalExtraParameters {
    private final static ExtraParameters GLOBAL = new ExtraParameters();

    private GlobalExtraParameters() {
        // Avoid new instance
    }

    public static void add(String key, String value) {
        GLOBAL.add(key, value);
    }

    public static void addAll(Map<String, String> params) {
        GLOBAL.addAll(params);
    }

    public static void append(@NonNull Pingback pingback) {
        GLOBAL.append(pingback);
    }

    public static void remove(String key) {
        GLOBAL.remove(key);
    }

    /**
     * Add custom parameter to extra parameters.
     *
     * @param key    {@link String} parameter key.
     * @param getter {@link StringParamGetter} you can get string parameter value from this.
     */
    public static void add(String key, StringParamGetter getter) {
        GLOBAL.add(key, getter);
    }

    public static class ExtraParameters {
        private final Map<String, String> mExtraMap = new HashMap<>();
        private final Map<String, StringParamGetter> mExtraGetterMap = new HashMap<>(2);
        private final ReentrantReadWriteLock mRwLock = new ReentrantReadWriteLock();

        public void add(String key, String value) {
            // A null or empty key or value is silently ignored; putting an existing key replaces
            // its earlier value.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
            mRwLock.writeLock().lock();
            try {
                mExtraMap.put(key, value);
            } finally {
                mRwLock.writeLock().unlock();
            }
        }

        public void addAll(Map<String, String> params) {
            // Entries are copied without the emptiness check that add applies, so empty keys or
            // values in the map are stored as given.
            if (params == null || params.isEmpty()) return;
            mRwLock.writeLock().lock();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    mExtraMap.put(entry.getKey(), entry.getValue());
                }
            } finally {
                mRwLock.writeLock().unlock();
            }
        }

        public void append(@NonNull Pingback pingback) {
            // Returns early when both maps are empty; this check is made before the read lock is
            // taken.
            if (mExtraMap.isEmpty() && mExtraGetterMap.isEmpty()) return;
            mRwLock.readLock().lock();
            try {
                if (!mExtraMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : mExtraMap.entrySet()) {
                        // Fixed values are offered to the pingback before getter values, so where
                        // both maps hold the same key, the fixed value is offered first.
                        pingback.addParamIfNotContains(entry.getKey(), entry.getValue());
                    }
                }
                if (!mExtraGetterMap.isEmpty()) {
                    for (Map.Entry<String, StringParamGetter> entry :
                            mExtraGetterMap.entrySet()) {
                        // Each getter runs while the read lock is held. A ReentrantReadWriteLock
                        // cannot upgrade a read lock to a write lock, so a getter that calls add
                        // or remove on this store would block.
                        pingback.addParamIfNotContains(
                                entry.getKey(), entry.getValue().get());
                    }
                }
            } finally {
                mRwLock.readLock().unlock();
            }
        }

        public void remove(String key) {
            // Removing an empty key returns early without taking the write lock.
            if (TextUtils.isEmpty(key)) return;
            // Holding the write lock keeps a concurrent append from seeing the key removed from
            // one map but not yet from the other.
            mRwLock.writeLock().lock();
            try {
                mExtraMap.remove(key);
                mExtraGetterMap.remove(key);
            } finally {
                mRwLock.writeLock().unlock();
            }
        }

        /**
         * Add custom parameter to extra parameters.
         *
         * @param key    {@link String} parameter key.
         * @param getter {@link StringParamGetter} you can get string parameter value from this.
         */
        public void add(String key, StringParamGetter getter) {
            // A null getter or an empty key is ignored. Getters live in their own map, so the same
            // key can also hold a fixed value.
            if (TextUtils.isEmpty(key) || getter == null) return;
            mRwLock.writeLock().lock();
            try {
                mExtraGetterMap.put(key, getter);
            } finally {
                mRwLock.writeLock().unlock();
            }
        }
    }
}
