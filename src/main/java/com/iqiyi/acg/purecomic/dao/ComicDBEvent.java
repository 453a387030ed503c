package com.iqiyi.acg.purecomic.dao;

import com.iqiyi.acg.purecomic.db.CacheEvent;

/**
 * The pure comic database's event (CacheEvent) as the update manager reads it: its message is the
 * event's type ("ClearCache" when a write or read failed and the cache is to be cleared). Being a
 * CacheEvent, it reaches the subscribers of either name.
 */
public class ComicDBEvent extends CacheEvent {

    public ComicDBEvent(String type) {
        super(type);
    }

    public String getType() {
        return getMessage();
    }
}
