/*
 * Prototype for ObjectPool: the version decides replacement, and createInstance builds each
 * object.
 */
package com.velreren.pool;

public interface Poolable<T> {
    long getVersion();

    T createInstance();
}
