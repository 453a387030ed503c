package com.velreren.pool;

/**
 * Makes the objects of one pooled kind: create gives a new one; an object older than the expire
 * time (milliseconds, 0 for never) is not handed out again.
 */
public interface ObjectProvider<T> {
    long getExpireTime();

    T create();
}
