package com.iqiyi.dataloader.utils;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each cache key was last written (markUpdated, after a save to the database) and
 * tells the cache readers to skip an entry that is older than the request's max age. A key this
 * process has not seen written is read: nothing is known against it.
 */
public class CacheGate {
    private static final ConcurrentHashMap<String, Long> updatedAt = new ConcurrentHashMap<>();

    private CacheGate() {
    }

    public static void markUpdated(String key) {
        if (key != null) {
            updatedAt.put(key, SystemClock.elapsedRealtime());
        }
    }

    /** True when the entry of key was written more than maxAgeSeconds ago; 0 or less: no limit. */
    public static boolean shouldSkip(String key, int maxAgeSeconds) {
        if (key == null || maxAgeSeconds <= 0) {
            return false;
        }
        Long at = updatedAt.get(key);
        return at != null && SystemClock.elapsedRealtime() - at > maxAgeSeconds * 1000L;
    }
}
