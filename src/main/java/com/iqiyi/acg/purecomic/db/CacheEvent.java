/*
 * Immutable event carrying a single message string set at construction.
 */
package com.iqiyi.acg.purecomic.db;

public class CacheEvent {
    private String message;

    public CacheEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
