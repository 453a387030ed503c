package com.velreren.danmaku.engine.model;

/**
 * The collection the parsers fill: danmakus in show-time order.
 */
public interface DanmakuCollection extends com.velreren.danmaku.core.model.DanmakuCollection {

    void addItem(Danmaku danmaku);
}
