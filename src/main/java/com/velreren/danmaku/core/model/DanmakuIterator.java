package com.velreren.danmaku.core.model;

/**
 * Iterator over a danmaku collection.
 */
public interface DanmakuIterator {

    boolean hasNext();

    DanmakuItem next();

    void reset();

    void remove();
}
