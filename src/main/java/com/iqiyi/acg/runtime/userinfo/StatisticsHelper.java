package com.iqiyi.acg.runtime.userinfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A presenter's in-memory cache of values by key, in front of the files that FileStore keeps.
 */
public class StatisticsHelper {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    /** The value kept under the key, or null. */
    public Object a(String key) {
        return key == null ? null : values.get(key);
    }

    /** Keeps the value under the key; a null key or value is not kept. */
    public void a(String key, Object value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }
}
