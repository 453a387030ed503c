package com.iqiyi.x_imsdk.core.db.utils.sqlite;

/**
 * One column and the value to set it to, for updates by condition.
 */
public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
