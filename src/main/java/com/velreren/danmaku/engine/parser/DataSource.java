package com.velreren.danmaku.engine.parser;

/**
 * Where a parser reads danmakus from.
 */
public interface DataSource<T> {

    T data();

    void release();
}
