package com.velreren.baselib.privacy.model;

/**
 * What the privacy strategy reads of a cached system value to decide between the cache and a
 * live system call.
 */
public interface ICacheCommon {
    /** Which configured refresh interval applies. */
    int getIntervalLevel();

    /** The permission the live call needs, or empty. */
    String getPermission();

    /** When the cached value was read (ms). */
    long getTimeStamp();

    /** True when a live read needs the permission even if it is granted. */
    boolean readWithPermission();

    /** True when the value for this extra key is not cached yet. */
    boolean shouldRequestExtras(String key);
}
