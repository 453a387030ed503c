package com.velreren.danmaku.core.model;

/**
 * A set of danmakus kept in show-time order.
 */
public interface DanmakuCollection {

    boolean isEmpty();

    int size();

    void clear();

    DanmakuItem first();

    DanmakuItem last();

    boolean remove(DanmakuItem item);

    DanmakuIterator iterator();

    /** The danmakus whose show time lies in [start, end). */
    DanmakuCollection getRange(long start, long end);
}
